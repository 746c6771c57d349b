/*
 * Shows a paged, searchable list of health knowledge entries for a class picked in a spinner, with
 * name and date-range filters and deletion of the user's own entries. onCreateView inflates and
 * injects the views, then initData fills the spinner, attaches the item-click, load-more and
 * pull-to-refresh listeners and starts the first load. loadData reads the spinner's class and the
 * filter fields and calls findHealthKnowledge; its callback moves currentPage on and, depending on
 * isRefresh, replaces or extends knowledgeList. A delete goes from a row's action icon to the
 * action sheet, then a confirm dialog, then the delete service, and deletePosition carries the row
 * through these steps.
 */
package com.et.schcomm.ui.growup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import com.et.schcomm.BaseApplication;
import com.et.schcomm.BaseFragment;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.HealthModel;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.DateUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;
import com.pickerview.TimePopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 孩子成长页面---健康常识
 *
 */
@SuppressLint("ValidFragment")
public class HealthCommonSenseFragment extends BaseFragment
		implements SwipeRefreshLayout.OnRefreshListener, ActionSheet.ActionSheetListener {

	/**
	 * 班级下拉列表
	 */
	@InjectView(R.id.fragment_growup_health_coomon_sense_evaluate_spin)
	protected Spinner spinner;
	// 空白页面
	@InjectView(R.id.sv_no_content)
	protected LinearLayout noContentLayout;
	// 下拉刷新
	@InjectView(R.id.fragment_growup_health_coomon_sense_swipe_container)
	protected SwipeRefreshLayout swipe;

	/* 查询条件 */
	// 名称
	@InjectView(R.id.fragment_growup_health_coomon_sense_evaluate_name_et)
	protected EditText nameEt;
	// 开始时间
	@InjectView(R.id.fragment_growup_health_coomon_sense_evaluate_start_time_et)
	protected EditText startEt;
	// 结束时间
	@InjectView(R.id.fragment_growup_health_coomon_sense_evaluate_end_time_et)
	protected EditText endEt;

	// 健康常识列表
	@InjectView(R.id.fragment_growup_health_coomon_sense_list)
	protected AutoLoadListView list;

	// 页码
	private int currentPage = 1;
	// 是否刷新
	private boolean isRefresh = true;
	// 适配器
	protected ListAdapter mAdapter;

	/**
	 * Class id sent with each search; initSpinner sets it and it is read again from the spinner
	 * before every load, so a changed selection applies to the next request.
	 */
	private String classId;

	/**
	 * One date picker is shared by both date fields; which field a pick lands in depends on
	 * textView.
	 */
	private TimePopupWindow pwTime;

	/**
	 * Field that receives the next picked date; only the two focus handlers assign it.
	 */
	private TextView textView;

	/**
	 * Backing rows for mAdapter, also indexed by position for item clicks and deletion; a reply
	 * after a reset clears it, and later pages are appended to it.
	 */
	protected List<HealthModel> knowledgeList = new ArrayList<HealthModel>();

	/**
	 * The lint suppression on the class covers this constructor, which hands application, activity
	 * and context straight to BaseFragment.
	 */
	public HealthCommonSenseFragment(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(
				R.layout.fragment_growup_health_coomon_sense, container, false);
		// Injection must come before initData, because initData and loadData dereference the
		// injected views.
		ButterKnife.inject(this, mView);
		initData();
		return mView;
	}

	@Override
	protected void initData() {
		// initSpinner runs first so the spinner has a selection before loadData reads classId from
		// it.
		initSpinner();
		// 列表点击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes knowledgeList directly, the same list the adapter draws from,
				// and the entry goes to the add screen as a Parcelable with update set to true.
				HealthModel healthModel = knowledgeList.get(position);
				bundle.putParcelable("healthModel", healthModel);
				bundle.putBoolean("update", true);
				startActivity(HealthCommonSenseAddActivity.class, bundle);
			}
		});
		// 自动加载
		list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// Load-more does not reset currentPage or isRefresh, so after a non-empty first
				// page the reply is appended.
				loadData(false);
			}
		});
		swipe.setOnRefreshListener(this);
		swipe.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		// The adapter is created once here and never replaced; every later change to knowledgeList
		// is shown through notifyDataSetChanged.
		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);

		// 时间弹窗事件初始化
		pwTime = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);
		// The picked date is written into textView, the date field that last gained focus; a null
		// date clears that field.
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// 选择时间
				textView.setText(date == null ? "" : DateUtil
						.date2String(date));
			}

		});
		// Only this first load and the search button show the loading dialog; refresh and
		// load-more pass false.
		loadData(true);
	}

	// 点击事件
	@OnClick({ R.id.fragment_growup_health_coomon_sense_evaluate_start_time_et,
			R.id.fragment_growup_health_coomon_sense_evaluate_end_time_et,
			R.id.fragment_growup_health_coomon_sense_evaluate_search })
	protected void click(View view) {
		// Tapping a date field opens the picker at the bottom preset to the current date, while
		// the search button resets paging so the reply replaces the list.
		switch (view.getId()) {
		case R.id.fragment_growup_health_coomon_sense_evaluate_start_time_et:
			pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0,
					new Date());// 显示时间选择
			break;
		case R.id.fragment_growup_health_coomon_sense_evaluate_end_time_et:
			pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0,
					new Date());// 显示时间选择
			break;
		case R.id.fragment_growup_health_coomon_sense_evaluate_search:
			isRefresh = true;
			currentPage = 1;
			loadData(true);
			break;
		default:
			break;
		}
	}

	// 开始时间
	@OnFocusChange(R.id.fragment_growup_health_coomon_sense_evaluate_start_time_et)
	protected void startTimeFocusChange(EditText view, boolean hasFocus) {
		// Only gaining focus matters; pointing textView at startEt makes the picker's callback
		// fill this field.
		if (hasFocus) {
			pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0,
					new Date());
			textView = startEt;
		}
	}

	// 结束时间
	@OnFocusChange(R.id.fragment_growup_health_coomon_sense_evaluate_end_time_et)
	protected void endTimeFocusChange(EditText view, boolean hasFocus) {
		// Mirrors the start handler, making endEt the target of the next picked date.
		if (hasFocus) {
			pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0,
					new Date());
			textView = endEt;
		}
	}

	/**
	 * 初始化spinner数据
	 */
	private void initSpinner() {
		SysUser user = Session.getUser();
		// Type 2, marked as a parent, lists the user's students, each child's class id paired with
		// the child's name; any other type lists the user's own classes by id and name.
		if (user.getUserTypeId() == 2) {// 家长
			List<Student> students = user.getStudentList();
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			if (students != null && students.size() != 0) {
				for (Student stu : students) {
					SpinnerItem item = new SpinnerItem(stu.getClassesId(),
							stu.getStudentName());
					items.add(item);
				}
				ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
						BaseApplication.getInstance(), R.layout.spinner_item,
						R.id.spinner_text, items);
				spinner.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Passing false selects the first entry without animation, and classId is then
				// read back from that selection.
				spinner.setSelection(0, false);
				classId = getSelSpinnerVal(spinner);
			} else {
				// With no students the spinner gets no adapter; only this toast is shown.
				this.showCustomToast("获取小孩信息出错，请重试");
			}
		} else {// 教师或者园长
			List<Classes> classes = user.getClassesList();
			if (classes != null && classes.size() != 0) {
				ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
				for (Classes cla : classes) {
					SpinnerItem item = new SpinnerItem(cla.getClassesId(),
							cla.getClassesName());
					items.add(item);
				}
				ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
						BaseApplication.getInstance(), R.layout.spinner_item,
						R.id.spinner_text, items);
				spinner.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				spinner.setSelection(0, false);
				classId = getSelSpinnerVal(spinner);
			} else {
				this.showCustomToast("获取班级信息出错，请重试");
			}
		}

	}

	/**
	 * Re-reads the spinner so the request uses whichever class is selected now.
	 */
	private void initLoad() {
		classId = getSelSpinnerVal(spinner);
	}

	private void loadData(boolean showLoad) {
		initLoad();
		String stuName = nameEt.getText().toString().trim();
		String begin = startEt.getText().toString().trim();
		String end = endEt.getText().toString().trim();
		// The request goes out when either date is blank or DateUtil.contrastDate accepts the
		// pair; otherwise the toast reports a start date later than the end date.
		if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)
				|| DateUtil.contrastDate(begin, end)) {
			if (showLoad) {
				showLoadingDialog();
			}
			// The page number is sent, 10 rows per page, and only a successful reply advances it.
			// After a reset, this call requests page 1. When the date check fails, nothing is sent
			// and the counter stays put.
			requestWebService("IHealthKnowledgeService", "findHealthKnowledge",
					new Object[] { "", classId , "", stuName, begin, end, currentPage, 10 },
					onFindHealthCSListener);
			// The adapter set in initData stays, so the list keeps its scroll place. Rows appear
			// once the callback fills knowledgeList and notifies mAdapter.
			noContentLayout.setVisibility(View.GONE);

		} else {
			this.showCustomToast("开始时间不能大于结束时间");
			// Stopping the swipe indicator here matters because no callback will arrive to stop it
			// on this branch.
			swipe.setRefreshing(false);
		}
	}

	@Override
	public void onRefresh() {
		// Same reset as the search button, but with no dialog, since the swipe indicator already
		// shows progress.
		isRefresh = true;
		currentPage = 1;
		loadData(false);
	}

	private BaseWebservice.OnCallbackListener onFindHealthCSListener = new BaseWebservice.OnCallbackListener() {
		public void onCallback(Object result, int state) {
			// The dialog and the swipe indicator are stopped before the state is checked; states
			// -1 and 0 both report a network failure, 1 parses the reply, and any other state
			// shows nothing.
			dismissLoadingDialog();
			swipe.setRefreshing(false);
			switch (state) {
			case -1:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case 0:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case 1:
				try {
					// A null result or the literal text null is skipped without a message.
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<HealthModel>>() {
						}.getType();
						// typeOfDest tells getBeanList to decode the data into HealthModel items,
						// returned in a Result with a success flag and a message.
						Result<HealthModel> knowledgeInfo = WebserviceTools
								.getBeanList(jo, typeOfDest, false);
						if (knowledgeInfo.isSuccess()) {
							// An empty successful page also increments currentPage, so a later
							// load-more asks for the page after it.
							currentPage++;
							ArrayList<HealthModel> knowledgeList = knowledgeInfo
									.getData();
							// An empty first page shows the blank view and clears the old rows.
							// isRefresh stays true here, so the next response also replaces the
							// list. An empty later page falls through to loadKnowledgeList, which
							// marks the end.
							if (Tools.isEmpty(knowledgeList) && isRefresh) {
								noContentLayout.setVisibility(View.VISIBLE);
								HealthCommonSenseFragment.this.knowledgeList.clear();
								mAdapter.notifyDataSetChanged();
							} else {
								// The first non-empty reply after a reset drops the old rows and
								// sets isRefresh to false, so later pages are appended.
								if (isRefresh) {
									list.setVisibility(View.VISIBLE);
									noContentLayout.setVisibility(View.GONE);
									HealthCommonSenseFragment.this.knowledgeList.clear();
									isRefresh = false;
								}
								loadKnowledgeList(knowledgeList);
							}
						} else {
							// The server's message is shown when present, otherwise a generic one.
							if (Tools.isEmpty(knowledgeInfo.getMessage())) {
								showCustomToast("加载信息出错，请稍后再试");
							} else {
								showCustomToast(knowledgeInfo.getMessage());
							}
						}
					}
				} catch (Exception e) {
					// A reply that fails to parse is logged, and the list keeps its current rows.
					e.printStackTrace();
					dismissLoadingDialog();
				}
				break;
			default:
				dismissLoadingDialog();
				break;
			}
		}
	};

	protected void loadKnowledgeList(List<HealthModel> page) {
		// A page shorter than the 10 rows requested means there is no more: 7 rows sets TheEnd, 10
		// rows sets Idle so scrolling can load the next page, and an empty page also sets TheEnd.
		if (page.size() < 10) { // 全部加载完毕
			list.setState(LoadingFooter.State.TheEnd);
		} else { // 未加载完毕
			list.setState(LoadingFooter.State.Idle);
		}
		knowledgeList.addAll(page);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the sheet's only other button, Delete; on confirmation the row at
		// deletePosition is read and its hkId is sent.
		switch (index) {
		case 0:// 删除健康常识
			showAlertDialog("提示", "是否要删除该健康常识？", "是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							HealthModel healthModel = knowledgeList
									.get(deletePosition);
							delete(healthModel.getHkId());
						}
					}, "否",

					null);
			break;
		}
	}

	/**
	 * Position of the row whose action icon was tapped last. It is read when deletion is confirmed
	 * and again when the server reports success, so knowledgeList must not change in between.
	 */
	protected int deletePosition;

	/**
	 * Draws rows from knowledgeList; item ids are positions, so they shift when a row is removed.
	 */
	protected class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return knowledgeList.size();
		}

		@Override
		public Object getItem(int position) {
			return knowledgeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no view is recycled, and its child views are kept in a
			// ViewHolder tag for reuse.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_health_common_sense_item, null);
				holder = new ViewHolder();
				holder.photo = (ImageView) convertView.findViewById(R.id.health_photo);
				holder.action = (ImageView) convertView.findViewById(R.id.health_action);
				holder.title = (TextView) convertView.findViewById(R.id.health_title);
				holder.className = (TextView) convertView.findViewById(R.id.health_class_name);
				holder.time = (TextView) convertView.findViewById(R.id.health_time);
				holder.content = (TextView) convertView.findViewById(R.id.health_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HealthModel mContent = knowledgeList.get(position);
			holder.title.setText(mContent.getTitle());
			holder.className.setText(mContent.getReceiveClassesName());
			holder.time.setText(mContent.getCreTime());
			holder.content.setText(mContent.getContent());

			// The action icon shows only on rows the current user created when the delete
			// permission check on HEALTH_KNOWLEDGE passes; the else branch hides it again on
			// recycled views.
			if (Session.getUser().getUserId() == mContent.getUserId()
					&& checkMunuOperate("HEALTH_KNOWLEDGE", "DELETE")) {
				holder.action.setVisibility(View.VISIBLE);
				holder.action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showActionSheet();
						// deletePosition is set from this row's final position right after the
						// sheet opens, before any button on it can be pressed.
						deletePosition = position;
					}
				});
			} else {
				holder.action.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds one row's child views so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
			ImageView photo;
			ImageView action;
			TextView title;
			TextView className;
			TextView time;
			TextView content;
		}
	};

	private void delete(String hkId) {
		showLoadingDialog("正在删除");
		// Sends the user id as text, the user name and the entry's hkId, and the reply goes to
		// onDeleteListener.
		requestWebService("IHealthKnowledgeService", "deleteHealthKnowledge",
				new Object[] { Session.getUser().getUserId() + "" , Session.getUser().getUserName(), hkId},
				onDeleteListener);
	}

	private BaseWebservice.OnCallbackListener onDeleteListener = new BaseWebservice.OnCallbackListener() {
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
			switch (state) {
			case -1:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case 0:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case 1:
				try {
					swipe.setRefreshing(false);
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						// Unlike the search callback, success is read straight from the isSuccess
						// field of the JSON reply.
						if (jo.getBoolean("isSuccess") == true) {
							/**
							 * 数据更新
							 */
							dismissLoadingDialog();
							showCustomToast("删除成功");
							// The row is removed locally instead of reloading, so currentPage and
							// the other loaded rows stay as they are.
							knowledgeList.remove(deletePosition);
							mAdapter.notifyDataSetChanged();
						} else {
							dismissLoadingDialog();
							showCustomToast("删除失败，请重试");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoadingDialog();
				}
				break;
			default:
				dismissLoadingDialog();
				break;
			}
		}
	};

	/**
	 * Builds a sheet with one Delete button and Cancel that touching outside closes; this fragment
	 * gets the pressed index in onOtherButtonClick.
	 */
	public void showActionSheet() {
		ActionSheet.createBuilder(getActivity(),
				this.getActivity().getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles("删除")
				.setCancelableOnTouchOutside(true).setListener(this).show();

	}
}
