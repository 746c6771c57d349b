/*
 * Shows a paged list of class notices for the class picked in a spinner, and lets the user open,
 * add or delete a notice. onCreate injects the views, wires the listeners, fills the spinner from
 * the session user, then calls initData, which builds the adapter over schoolNewsList and loads
 * the first page. Every load goes through loadData, which sends a findClassesNotice request with
 * currentPage and a page size of 10. onFindClassesCallbackListener then either replaces the rows
 * (when isRefresh is set) or appends them through showLoadDate. Deleting stores the row position
 * in index_, shows an ActionSheet, and removes that row once the server reports success.
 */
package com.et.schcomm.ui.classes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.News;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.ui.school.SchoolNewsWriteActivity;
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

/**
 * Serves as both the ActionSheet listener for the delete menu and the swipe-refresh listener, so
 * onOtherButtonClick and onRefresh are called by those widgets.
 */
@SuppressWarnings("unchecked")
public class ClassesNewsActivity extends BaseActivity implements
		ActionSheet.ActionSheetListener,SwipeRefreshLayout.OnRefreshListener {
	@InjectView(R.id.list)
	AutoLoadListView list;
	@InjectView(R.id.swipe_container)
	SwipeRefreshLayout swipe_container;
	@InjectView(R.id.class_photo_class_lly)
	protected LinearLayout classLly;
	@InjectView(R.id.headerview)
	HeaderView headerview;
	@InjectView(R.id.class_photo_spin)
	protected Spinner classSpinner;
	@InjectView(R.id.sv_no_content)
	LinearLayout sv_no_content;
	@InjectView(R.id.btn_classes_work_search)
	protected TextView search;
	/**
	 * Holds the same list instance as schoolNewsList, so edits to that list appear after
	 * notifyDataSetChanged.
	 */
	protected ListAdapter mAdapter;
	/**
	 * True when the next successful reply should replace the rows instead of appending. Refresh
	 * and search set it; a non-empty replacement page clears it.
	 */
	private boolean isRefresh = true;
	private List<News> schoolNewsList;
	/**
	 * Page number for the next request, starting at 1. loadData sends it and then increments it.
	 */
	private int currentPage = 1;
	/**
	 * Read from the session user in initData and sent as a string with every notice query.
	 */
	private int schoolId = 0;
	/** The class of the listed first page, which later pages keep. */
	private String listedClassId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_news);
		ButterKnife.inject(this);
		setListener();
		// initSpinner must run before initData, because initData loads only when the spinner
		// already has items.
		initSpinner();
		initData();
	}
	
	/**
	 * 展示数据
	 * @param newsList 展示的数据
	 */
	protected void showLoadDate(List<News> newsList) {
		//判断是否滑动到最后一页
		if (newsList.size() < 10) {
			// The page size sent in loadData is 10, so a shorter reply is the last page. For
			// example, 7 items set TheEnd, while 10 items set Idle and allow another page.
			list.setState(LoadingFooter.State.TheEnd);
		} else {
			list.setState(LoadingFooter.State.Idle);
		}
		// Only appends; a refresh clears the rows in the callback before this is called.
		this.schoolNewsList.addAll(newsList);
		mAdapter.notifyDataSetChanged();
	}
	protected void setListener() {
		headerview.setOnAddClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Request code 0 routes a RESULT_OK from the write screen back to
				// onActivityResult.
				bundle.putInt("type", 3);
				ClassesNewsActivity.this.startActivityForResult(
						SchoolNewsWriteActivity.class, bundle, 0);
			}
		});
		swipe_container.setOnRefreshListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the tapped notice in schoolNews and passes it on. modify is true only when
				// checkMunuOperate grants CLASS_NOTICE UPDATE.
				schoolNews = (News) mAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("news", schoolNews);
				bundle.putInt("type", 3);
				if(checkMunuOperate("CLASS_NOTICE", "UPDATE")){
					bundle.putBoolean("modify", true);
				}else{
					bundle.putBoolean("modify", false);
				}
				startActivityForResult(SchoolNewsWriteActivity.class, bundle, 0);
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting both fields makes the reply replace the rows with page 1 of the
				// selected class.
				isRefresh = true;
				currentPage = 1;
				loadData(getSelSpinnerVal(classSpinner), true);
			}
		});
		list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// No loading dialog is shown, and the reply is appended. loadData ignores the
				// spinner value here unless currentPage is 1.
				loadData(getSelSpinnerVal(classSpinner), false);
			}
		});
	}

	@Override
	protected void initData() {
		// Hides the add button unless checkMunuOperate grants CLASS_NOTICE INSERT.
		if(!checkMunuOperate("CLASS_NOTICE","INSERT")){
			headerview.setShowAdd(false);
		}
		currentPage = 1;
		swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// The showLoadDate and callback code works on whichever list this line last created.
		schoolNewsList = new ArrayList<News>();
		mAdapter = new ListAdapter(schoolNewsList);
		list.setAdapter(mAdapter);
		schoolId = Session.getUser().getSchoolId();
		// If initSpinner returned early, the spinner has no adapter and nothing is loaded.
		if(classSpinner.getAdapter()!=null && classSpinner.getAdapter().getCount() != 0){
			loadData(getSelSpinnerVal(classSpinner), true);
		}
	}
	/**
	 * The request is always sent with listedClassId, so a spinner change while scrolling does not
	 * mix classes within one list.
	 */
	private void loadData(String classId,boolean showLoad) {
		if (currentPage == 1) {
			listedClassId = classId;
		}
		if(showLoad){
			showLoadingDialog();
		}
		// currentPage is sent and then advanced (a failed reply steps it back). A reset to 1
		// sends page 1 and leaves 2 for the next scroll.
		requestWebService("NoticeServiceImpl", "findClassesNotice",new Object[] { schoolId + "",listedClassId, currentPage++, 10 }, onFindClassesCallbackListener);
	}
	public void showActionSheet() {
		// There is one other button, so onOtherButtonClick receives index 0 for delete.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles("删除")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			// Deletes the row whose position getView stored in index_ when its action icon was
			// tapped.
			deleteSchoolNews(schoolNewsList.get(index_));
			break;
		}
	}
	private void deleteSchoolNews(News schoolNews){
		// Sends the notice's type id parsed as an int, the user id as a string, the user name and
		// the notice id. A non-numeric type id makes parseInt throw NumberFormatException.
		requestWebService("NoticeServiceImpl", "deleteNoticeLog", new Object[] { Integer.parseInt(schoolNews.getTypeId()), Session.getUser().getUserId()+"", Session.getUser().getUserName(), schoolNews.getNoticeId() }, onDeleteNewsListener);
	}
	/**
	 * Position of the row chosen for deletion. It is read both when the delete button is picked
	 * and when the delete reply succeeds.
	 */
	private int index_ = 0;
	private News schoolNews = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful write rebuilds the list and adapter from scratch and reloads.
		if (resultCode == RESULT_OK) {
			initData();
		}
	}

	/**
	 * Renders each notice with its creator name, title and release time, and uses the position as
	 * the item id.
	 */
	protected class ListAdapter extends BaseAdapter {
		private List<News> newsList;

		public ListAdapter(List<News> newsList) {
			super();
			this.newsList = newsList;
		}

		@Override
		public int getCount() {
			return newsList.size();
		}
		/**
		 * After this call the adapter no longer reads schoolNewsList, so later edits to that list
		 * do not show.
		 */
		public void setData(List<News> newsList){
			this.newsList = newsList;
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return this.newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView time;
			TextView title;
			TextView author;
			ImageView userPhoto;
			ImageView action;
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its child views in a ViewHolder only when no recycled view
			// is given; recycled rows reuse the holder from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_school_news_item, null);
				holder = new ViewHolder();
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_school_news_time);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_school_news_title);
				holder.author = (TextView) convertView
						.findViewById(R.id.tv_school_news_user);
				holder.action = (ImageView) convertView
						.findViewById(R.id.iv_school_news_action);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int position_ = position;
			// Set again on every bind, because a recycled view would otherwise keep the position
			// of the row it showed before.
			holder.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index_ = position_;
					showActionSheet();
				}
			});
			// The delete icon shows only with the CLASS_NOTICE DELETE permission, checked on each
			// bind.
			if(checkMunuOperate("CLASS_NOTICE","DELETE")){
				holder.action.setVisibility(View.VISIBLE);
			}else{
				holder.action.setVisibility(View.GONE);
			}
			News result = newsList.get(position);
			holder.author.setText(result.getCreatorName());
			holder.title.setText(result.getNewsTitle());
			holder.time.setText(result.getReleaseTime());
			return convertView;
		}
	}

	/**
	 * For states 0 and -1, currentPage is stepped back so the same page is requested again. For
	 * state 1, the reply is parsed as JSON into a Result of News through
	 * WebserviceTools.getBeanList.
	 */
	private BaseWebservice.OnCallbackListener onFindClassesCallbackListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			// The dialog and the refresh indicator are cleared for every state before the switch.
			dismissLoadingDialog();
			swipe_container.setRefreshing(false);
			switch (state) {
			case 0:
				currentPage--;
				showCustomToast("网络连接失败");
				break;
			case -1:
				currentPage--;
				showCustomToast("网络连接失败");
				break;
			case 1:
				try {
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<News>>() {}.getType();
						Result<News> newsInfo = WebserviceTools
								.getBeanList(jo, typeOfDest, false);
						if (newsInfo.isSuccess()) {
							ArrayList<News> newsList = newsInfo.getData();
							// An empty reply during a refresh clears the rows and shows the empty
							// view, and isRefresh stays true. An empty later page reaches
							// showLoadDate instead, which sets TheEnd because 0 is less than 10.
							if(Tools.isEmpty(newsList)&& isRefresh){
								sv_no_content.setVisibility(View.VISIBLE);
								schoolNewsList.clear();
								mAdapter.notifyDataSetChanged();
								showCustomToast("无该班班级通知数据");
								return;
							}
							// Clearing just before appending keeps the old rows visible until new
							// data arrives.
							if (isRefresh) {
								list.setVisibility(View.VISIBLE);
								sv_no_content.setVisibility(View.GONE);
								schoolNewsList.clear();
								isRefresh = false;
							}
							showLoadDate(newsList);
						} else {
							// A failure reported by the server steps the page back and shows the
							// server's message, or a fixed text if the message is empty.
							currentPage--;
							sv_no_content.setVisibility(View.VISIBLE);
							if (Tools.isEmpty(newsInfo.getMessage())) {
								showCustomToast("加载班级通知出错，请稍后再试");
							} else {
								showCustomToast(newsInfo.getMessage());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Each branch dismisses the loading dialog. Only a JSON reply with isSuccess true removes a
	 * row.
	 */
	private BaseWebservice.OnCallbackListener onDeleteNewsListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {
			switch (state) {
			case 0:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case -1:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case 1:
			
				try {
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						if (jo.getBoolean("isSuccess")) {
							dismissLoadingDialog();
							showCustomToast("删除成功");
							// Removes by position, so the row removed is the one at index_ when
							// the reply arrives.
							schoolNewsList.remove(index_);
							mAdapter.notifyDataSetChanged();
						} else {
							dismissLoadingDialog();
							showCustomToast("删除出错，请重试");
						}
					} else {
						dismissLoadingDialog();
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

	@Override
	public void onRefresh() {
		// Same reset as the search button: page 1 and replace mode, with the dialog shown.
		currentPage = 1;
		isRefresh = true;
		loadData(getSelSpinnerVal(classSpinner), true);
	}

	@SuppressWarnings("rawtypes")
	private void initSpinner() {
		ArrayList<SpinnerItem> items = null;
		ArrayAdapter adapter = null;
		// User type 2 fills the spinner from the user's students, labelled by student name and
		// valued by that student's class id. Other types use the user's classes, labelled by class
		// name.
		if(Session.getUser().getUserTypeId()==2){
			List<Student> students = Session.getUser().getStudentList();
			// With no students the activity finishes. initData still runs afterwards but finds no
			// adapter and loads nothing.
			if(students==null || students.size()==0){
				showCustomToast("加载学生信息出错，请重试");
				finish();
				return;
			}
			items = new ArrayList<SpinnerItem>();
			for (Student stu : students) {

				// Integer.valueOf parses the class id string and throws NumberFormatException if
				// it is not numeric.
				SpinnerItem item = new SpinnerItem(Integer.valueOf(stu.getClassesId()),stu.getStudentName());
				items.add(item);
			}
			adapter = new ArrayAdapter<SpinnerItem>(
					this, R.layout.spinner_item, R.id.spinner_text, items);
			classSpinner.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Selects the first entry without animation. getSelSpinnerVal reads this selection for
			// each load.
			classSpinner.setSelection(0, false);
		}else{
			List<Classes> classes = Session.getUser().getClassesList();
			// Same early finish as for students when the user has no classes.
			if(classes==null || classes.size()==0){
				showCustomToast("获取班级信息出错，请重试");
				finish();
				return;
			}
			items = new ArrayList<SpinnerItem>();
			for (Classes cla : classes) {

				SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()),cla.getClassesName());
				items.add(item);
			}
			adapter = new ArrayAdapter<SpinnerItem>(
					this, R.layout.spinner_item, R.id.spinner_text, items);
			classSpinner.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			classSpinner.setSelection(0, false);
		}
		
	}
}
