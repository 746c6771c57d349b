/*
 * Lists a school's daily food entries page by page and lets the user add, edit or delete them as
 * their menu permissions allow. initData starts at page 1 with a fresh adapter, and findDailyFood
 * sends a web service request whose reply reaches onFindFoodListener. That listener either shows
 * the empty panel or appends rows through loadDailyFood. Swipe refresh and the list's load-next
 * callback reuse the same request, with isRefresh deciding whether rows are replaced or appended.
 * An item tap stores its index in position, which the action sheet, the delete dialog and the
 * delete callback all read later.
 */
package com.et.schcomm.ui.school;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.DailyFood;
import com.et.schcomm.model.Result;
import com.et.schcomm.utils.DateUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolDailyFoodActivity extends BaseActivity implements ActionSheet.ActionSheetListener, SwipeRefreshLayout.OnRefreshListener {

	@InjectView(R.id.sv_no_content)
	LinearLayout sv_no_content;

	@InjectView(R.id.swipe_container)
	SwipeRefreshLayout swipe_container;

	@InjectView(R.id.headerview)
	HeaderView headerview;
	@InjectView(R.id.list)
	AutoLoadListView list;
	/**
	 * Backs ListAdapter; replaced by an empty list on every initData, and cleared on the first
	 * successful reply after a refresh.
	 */
	protected ListAdapter mAdapter;
	private List<DailyFood> dailyFoodList_;
	/**
	 * While true, a reply replaces the rows instead of appending, and an empty reply shows the
	 * no-content panel; it turns false once a non-empty page arrives.
	 */
	private boolean isRefresh = true;
	private int currentPage = 1;
	private int schoolId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_meal);
		ButterKnife.inject(this);
		setListener();
		initData();
	}

	protected void setListener() {
		// The add button opens the write screen with request code 0; a RESULT_OK return reloads
		// through onActivityResult.
		headerview.setOnAddClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(SchoolDailyFoodWriteActivity.class, 0);
			}
		});

		swipe_container.setOnRefreshListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				SchoolDailyFoodActivity.this.position = position;
				showAction();
			}
		});
		// Fetches whatever page currentPage now holds; because isRefresh is false by then, the
		// rows are appended.
		list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				findDailyFood();
			}
		});
	}

	/**
	 * Any RESULT_OK return, from add or from edit, reloads everything from page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			initData();
		}
	}

	@Override
	protected void initData() {
		if(!checkMunuOperate("FOOD","INSERT"))
			headerview.setShowAdd(false);
		currentPage = 1;
		// 可传相应颜色
		swipe_container.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// A new list and adapter drop rows from earlier loads; onFindFoodListener dismisses the
		// loading dialog shown next.
		dailyFoodList_ = new ArrayList<>();
		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);
		showLoadingDialog("正在加载...");
		findDailyFood();
	}

	private void showAction() {
		List<String> contentList = new ArrayList<>();
		// Entries follow permissions, so the sheet holds modify then delete, delete alone, or
		// modify alone; with neither permission no sheet opens.
		if (checkMunuOperate("FOOD", "UPDATE"))
			contentList.add("修改");
		if (checkMunuOperate("FOOD", "DELETE"))
			contentList.add("删除");
		if(contentList.size()==0)
			return;
		String[] content = contentList.toArray(new String[contentList.size()]);
		showActionSheet(content);


	}

	private void showActionSheet(String[] content) {

		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(content)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * Indexes follow the sheet built in showAction: without UPDATE permission the only entry,
	 * index 0, is delete; otherwise index 0 edits the tapped row, passed as "data", and index 1
	 * deletes.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if (index == 0) {
			if (!checkMunuOperate("FOOD", "UPDATE")) {
				showDeleteOperate();
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("data",dailyFoodList_.get(position));
				startActivityForResult(SchoolDailyFoodWriteActivity.class, bundle,
						0);
			}
		} else if (index == 1) {
			showDeleteOperate();
		}
	}

	private int position;

	private void findDailyFood() {
		// currentPage++ sends the current page and then advances it, e.g. page 1 is requested and
		// the next load asks for 2; a failed request steps it back. The page size 10 matches the
		// threshold in loadDailyFood.
		requestWebService("DailyFoodServiceImpl", "findDailyFood", new Object[]{Session.getUser().getSchoolId(), "", "", currentPage++, 10}, onFindFoodListener);
	}

	private void showDeleteOperate() {

		showAlertDialog("提示", "是否确定要删除该食谱", "确认", positiveClick, "取消",
				negativeClick);

	}

	DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Reads the row at position on confirm, so position must still match the row tapped
			// before the sheet opened.
			deleteDailyFood(dailyFoodList_.get(position));

		}
	};

	private void deleteDailyFood(DailyFood dailyFood) {
		showLoadingDialog("正在删除...");
		requestWebService("DailyFoodServiceImpl", "deleteDailyFoodLog", new Object[]{Session.getUser().getUserId(), Session.getUser().getUserName(), dailyFood.getFoodId()}, onDeleteFoodListener);
	}

	DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	private BaseWebservice.OnCallbackListener onDeleteFoodListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {

			// States -1 and 0 are both reported as a network failure; only state 1 parses a reply,
			// and every branch dismisses the loading dialog.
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
						if (result == null || result.equals("null")) {
							dismissLoadingDialog();
							break;
						}
						JSONObject jo = new JSONObject(result.toString());
						if (jo.getBoolean("isSuccess")) {
							dismissLoadingDialog();

							showCustomToast("删除成功");
							// Removes the row locally by the stored position instead of reloading,
							// so no new request is made.
							dailyFoodList_.remove(position);
							mAdapter.notifyDataSetChanged();
						} else {
							dismissLoadingDialog();
							showCustomToast("删除出错，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
						dismissLoadingDialog();
					}
					break;
				default:
					//error
					dismissLoadingDialog();
					break;
			}
		}
	};
	private BaseWebservice.OnCallbackListener onFindFoodListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
			swipe_container.setRefreshing(false);
			switch (state) {
				case -1:
					showCustomToast("网络连接失败");
					// Undoes the advance made in findDailyFood, so the same page is requested
					// again next time.
					currentPage--;
					break;
				case 0:
					showCustomToast("网络连接失败");
					currentPage--;
					break;
				case 1:
					try {
						if (result == null || result.equals("null"))
							break;
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<DailyFood>>() {
						}.getType();
				Log.e("jsondatafoods",result.toString());
						Result<DailyFood> dailyFoodInfo = WebserviceTools.getBeanList(jo,
								typeOfDest, false);
						if (dailyFoodInfo.isSuccess()) {
							ArrayList<DailyFood> dailyFoodList = dailyFoodInfo.getData();
							// An empty first page shows the no-content panel and clears the rows;
							// an empty later page falls through to loadDailyFood, whose size check
							// sets TheEnd.
							if(Tools.isEmpty(dailyFoodList)&& isRefresh){
								sv_no_content.setVisibility(View.VISIBLE);
								dailyFoodList_.clear();
								mAdapter.notifyDataSetChanged();
							}else{
								// The first non-empty page after a refresh replaces the old rows,
								// and isRefresh turns false so later pages append.
								if(isRefresh){
									sv_no_content.setVisibility(View.GONE);
									list.setVisibility(View.VISIBLE);
									dailyFoodList_.clear();
									isRefresh = false;
								}
								loadDailyFood(dailyFoodList);
							}
						} else {
							if (Tools.isEmpty(dailyFoodInfo.getMessage()))
								showCustomToast("加载学校信息出错，请稍后再试");
							else
								showCustomToast(dailyFoodInfo.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
						showCustomToast("加载学校信息出错，请稍后再试");
					}
					break;
				default:
					break;
			}
		}
	};

	protected void loadDailyFood(List<DailyFood> dailyFood_) {
		// A short page marks the end: 7 rows set TheEnd, while a full page of 10 leaves the footer
		// Idle for another load.
		if (dailyFood_.size() < 10)
			list.setState(LoadingFooter.State.TheEnd);
		else
			list.setState(LoadingFooter.State.Idle);
		dailyFoodList_.addAll(dailyFood_);
		mAdapter.notifyDataSetChanged();
	}

	protected class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dailyFoodList_.size();
		}

		@Override
		public Object getItem(int position) {
			return dailyFoodList_.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, caching its two TextViews in a
			// ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_meal_item, null);
				holder = new ViewHolder();

				holder.content = (TextView) convertView.findViewById(R.id.tv_meal_content);
				holder.time = (TextView) convertView.findViewById(R.id.tv_meal_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DailyFood result = (DailyFood) getItem(position);
			// Only the text before the first space of the food date is formatted and shown, so any
			// time part after it is dropped.
			String[] time=result.getFoodDate().split(" ");
			holder.time.setText(DateUtil.getTime(time[0]));
			holder.content.setText(result.getFoodDetail());
			return convertView;
		}

		class ViewHolder {
			TextView content;
			TextView time;

		}
	}

	/**
	 * Restarts at page 1 with isRefresh set so the reply replaces the rows; unlike initData, it
	 * keeps the existing list and adapter.
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		isRefresh = true;
		findDailyFood();
	}


}
