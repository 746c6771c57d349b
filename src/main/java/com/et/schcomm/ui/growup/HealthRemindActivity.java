/*
 * Lists health reminders fetched page by page from the IHealthRemindService web service, filtered
 * by an optional start and end date. onCreate injects the views and calls initData, which wires
 * the adapter, list events, time picker and, for user type 2, the spinner, then starts the first
 * load. loadData validates the dates and sends the query, and onFindRemindListener parses the
 * reply, advances currentPage and either replaces or appends to remindList. currentPage, isRefresh
 * and remindList are shared by these paths, so any full reload must first set isRefresh to true
 * and currentPage to 1, as search and pull-to-refresh do.
 */
package com.et.schcomm.ui.growup;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.Remind;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.DateUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;
import com.pickerview.TimePopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HealthRemindActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	@InjectView(R.id.headerView)
	protected HeaderView headerView;
	@InjectView(R.id.swipe_container)
	protected SwipeRefreshLayout swipe;
	@InjectView(R.id.list)
	protected AutoLoadListView list;
	@InjectView(R.id.sv_no_content)
	protected LinearLayout noContentLayout;
	/**
	 * Reads remindList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	protected ListAdapter mAdapter;
	/**
	 * Next page to request. loadData sends the current value and a successful reply increments
	 * it, so it must be set back to 1 before any reload.
	 */
	private int currentPage = 1;
	/**
	 * When true, the next successful reply replaces remindList instead of appending; the callback
	 * sets it to false once a non-empty first page arrives.
	 */
	private boolean isRefresh = true;
	protected List<Remind> remindList = new ArrayList<Remind>();
	@InjectView(R.id.remind_start_time_et)
	protected EditText startEt;
	@InjectView(R.id.remind_end_time_et)
	protected EditText endEt;
	@InjectView(R.id.remind_spin)
	protected Spinner spinner;
	/**
	 * One picker serves both date fields; textView decides which field receives the chosen date.
	 */
	private TimePopupWindow pwTime;
	/**
	 * Set by the focus handlers to whichever date field last gained focus.
	 */
	private TextView textView;
	protected int delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_remind);
		// Injection has to follow setContentView so the fields initData uses are already bound.
		ButterKnife.inject(this);

		initData();
	}

	@Override
	protected void initData() {
		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入新的界面
				Bundle bundle = new Bundle();
				// The chosen Remind is passed to the detail screen as a Parcelable under the key
				// remind.
				Remind remind = remindList.get(position);
				bundle.putParcelable("remind", remind);
				startActivity(HealthRemindDetailActivity.class, bundle);
			}
		});
		list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Requests the page in currentPage without a dialog; since isRefresh is false
				// after the first page, the reply is appended.
				loadData(false);
			}
		});
		// Parent users (type 2) get the add button and the child spinner, whose value is then used
		// by loadData.
		if (Session.getUser().getUserTypeId() == 2) {
			headerView.setShowAdd(true);
			spinner.setVisibility(View.VISIBLE);
			initSpinner();
		}

		swipe.setOnRefreshListener(this);
		swipe.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);

		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		// 时间选择后回调
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// A null date clears the field; otherwise the formatted date goes into the field
				// stored in textView.
				textView.setText(date == null ? "" : DateUtil.date2String(date));
			}
		});
		headerView.setOnAddClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(HealthRemindAddActivity.class);
			}
		});
		// The first load uses the initial values currentPage 1 and isRefresh true, so no reset is
		// needed here.
		loadData(true);
	}

	/**
	 * The date fields open the picker at the bottom starting from today; search restarts paging.
	 */
	@OnClick({ R.id.remind_start_time_et, R.id.remind_end_time_et, R.id.remind_search })
	protected void click(View view) {
		switch (view.getId()) {
			case R.id.remind_start_time_et:
				pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0, new Date());
				break;
			case R.id.remind_end_time_et:
				pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0, new Date());
				break;
			case R.id.remind_search:
				// Without this reset, search would fetch the next page and append it to the old
				// results.
				isRefresh = true;
				currentPage = 1;
				loadData(true);
				break;
			default:
				break;
		}
	}

	@OnFocusChange(R.id.remind_start_time_et)
	protected void startTimeFocusChange(EditText view, boolean hasFocus) {
		if (hasFocus) {
			pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0, new Date());
			// Stores the target only on focus gain, so onTimeSelect writes into this field.
			textView = startEt;
		}

	}

	@OnFocusChange(R.id.remind_end_time_et)
	protected void endTimeFocusChange(EditText view, boolean hasFocus) {
		if (hasFocus) {
			pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0, new Date());
			textView = endEt;
		}

	}

	/**
	 * Sends one page request with the current filters; showLoad only decides whether a loading
	 * dialog appears.
	 */
	private void loadData(boolean showLoad) {
		String begin = startEt.getText().toString().trim();
		String end = endEt.getText().toString().trim();
		// The order is checked only when both dates are filled; a failed check shows the toast,
		// sends no request, and stops the swipe indicator that would otherwise keep spinning.
		if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end) && !DateUtil.contrastDate(begin, end)) {
			showCustomToast("开始时间不能大于结束时间");
			swipe.setRefreshing(false);
		} else {
			if (showLoad) {
				showLoadingDialog("正在加载...");
			}
			Object[] object;
			if (Session.getUser().getUserTypeId() == 2) {//家长
				// User type 2 queries by spinner value instead of user id. The last two values are
				// the page number and the page size 10, which must match the threshold in
				// loadRemindList.
				object = new Object[] { "", "", getSelSpinnerVal(spinner), begin, end, currentPage,
						10 };
			} else {
				// Other users are queried by their own user id, leaving the spinner slot empty.
				object = new Object[] { "" + Session.getUser().getUserId(), "", "", begin, end,
						currentPage, 10 };

			}

			// The reply is handled asynchronously by onFindRemindListener.
			requestWebService("IHealthRemindService", "queryHealthRemind", object, onFindRemindListener);
		}

	}

	/**
	 * Builds spinner items from the user's students for type 2 or from their classes otherwise;
	 * both use the class id as the item value.
	 */
	private void initSpinner() {
		SysUser user = Session.getUser();
		if (user.getUserTypeId() == 2) {
			List<Student> students = user.getStudentList();
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			if (students != null && students.size() != 0) {
				for (Student stu : students) {
					SpinnerItem item = new SpinnerItem(Integer.valueOf(stu.getClassesId()),
							stu.getStudentName());
					items.add(item);
				}
				ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
						BaseApplication.getInstance(), R.layout.spinner_item,
						R.id.spinner_text, items);
				spinner.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Selects the first item without animation, so the first child's value is used by
				// default.
				spinner.setSelection(0, false);
			} else {
				showCustomToast("获取小孩信息出错，请重试");
			}
		} else {
			List<Classes> classes = user.getClassesList();
			if (classes != null && classes.size() != 0) {
				ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
				for (Classes cla : classes) {
					SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()),
							cla.getClassesName());
					items.add(item);
				}

				ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
						BaseApplication.getInstance(), R.layout.spinner_item,
						R.id.spinner_text, items);
				spinner.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				spinner.setSelection(0, false);
			} else {
				showCustomToast("获取班级信息出错，请重试");
			}
		}
	}

	/**
	 * State 1 carries a reply to parse; states 0 and -1 show a connection-failure toast, and other
	 * states only close the dialog.
	 */
	private BaseWebservice.OnCallbackListener onFindRemindListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
			swipe.setRefreshing(false);
			switch (state) {
				case 1:
					try {
						// A null result or the string null leaves the list unchanged and only the
						// dialog and swipe indicator are closed.
						if (result != null && !result.equals("null")) {
							JSONObject jo = new JSONObject(result.toString());
							Type type = new TypeToken<List<Remind>>() {
							}.getType();
							Result<Remind> remindInfo = WebserviceTools.getBeanList(jo, type, false);
							if (remindInfo.isSuccess()) {
								// The page advances only on success, so a failed request is
								// retried with the same page number.
								currentPage++;
								ArrayList<Remind> remindList = remindInfo.getData();
								// An empty reply counts as no content only during a refresh; an
								// empty later page falls to the else branch, where loadRemindList
								// receives zero items and marks the end of the list.
								if (Tools.isEmpty(remindList) && isRefresh) {
									noContentLayout.setVisibility(View.VISIBLE);
									HealthRemindActivity.this.remindList.clear();
									mAdapter.notifyDataSetChanged();
								} else {
									if (isRefresh) {
										list.setVisibility(View.VISIBLE);
										noContentLayout.setVisibility(View.GONE);
										HealthRemindActivity.this.remindList.clear();
										// Later pages for the same query now append.
										isRefresh = false;
									}
									loadRemindList(remindList);
								}
							} else {
								if (Tools.isEmpty(remindInfo.getMessage())) {
									showCustomToast("加载信息出错，请稍后再试");
								} else {
									showCustomToast(remindInfo.getMessage());
								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						dismissLoadingDialog();
					}
					break;
				case 0:
					dismissLoadingDialog();
					showCustomToast("网络连接失败");
					break;
				case -1:
					dismissLoadingDialog();
					showCustomToast("网络连接失败");
					break;
				default:
					dismissLoadingDialog();
					break;
			}
		}
	};

	/**
	 * A page shorter than the page size of 10 ends auto-loading: 7 items set TheEnd, while 10
	 * items set Idle and allow one more request, which returns empty and then sets TheEnd.
	 */
	protected void loadRemindList(List<Remind> page) {
		if (page.size() < 10) {
			list.setState(LoadingFooter.State.TheEnd);
		} else {
			list.setState(LoadingFooter.State.Idle);
		}
		remindList.addAll(page);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// No loading dialog is shown because the swipe layout already shows its own indicator.
		isRefresh = true;
		currentPage = 1;
		loadData(false);
	}

	protected class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return remindList.size();
		}

		@Override
		public Object getItem(int position) {
			return remindList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated once and then reused through the convertView passed back by
				// the list.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_health_remind_item, null);
				holder = new ViewHolder();
				holder.photo = (ImageView) convertView.findViewById(R.id.remind_photo);
				holder.time = (TextView) convertView.findViewById(R.id.remind_time);
				holder.name = (TextView) convertView.findViewById(R.id.remind_name);
				holder.content = (TextView) convertView.findViewById(R.id.remind_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Remind mContent = remindList.get(position);
			// Parents see the receiver name; other users see the student's name followed by 家长.
			if (Session.getUser().getUserTypeId() == 2) {
				holder.name.setText(mContent.getReceiver());
			} else {
				holder.name.setText(mContent.getStudentName() + "家长");
			}

			holder.time.setText(mContent.getCreTime());
			holder.content.setText(mContent.getContent());

			return convertView;
		}

		/**
		 * Cached on the row through setTag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView photo;

			TextView time;

			TextView name;
			TextView content;
		}
	}
}
