/*
 * Shows a paged list of life sketch entries for the class picked in a spinner, filled from the
 * session user's children or classes. loadData asks the LifeSketchServiceImpl web service for one
 * page of ten entries, and onFindListener parses the reply. On success the reply either replaces
 * the list, after a swipe refresh or a search, or is appended through loadLifeList, which also
 * tells the footer whether more pages exist. currentPage and isRefresh are shared by these paths:
 * onRefresh and click reset them before calling loadData, and only a successful reply moves them
 * on.
 */
package com.et.schcomm.ui.growup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.Life;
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
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;
import com.pickerview.TimePopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LifeFragment extends LifeFragmentBase implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Next page number to request. loadData sends it, a successful reply advances it, and a
	 * refresh or search sets it back to 1.
	 */
	private int currentPage = 1;
	/**
	 * True when the next successful reply should replace the list instead of appending to it; it
	 * starts true so the first load replaces, and the reply handler clears it.
	 */
	private boolean isRefresh = true;
	private TimePopupWindow pwTime;
	private TextView textView;

	/**
	 * Empty-state layout: loadData hides it on each request, and the reply handler shows it when a
	 * refresh returns no entries.
	 */
	@InjectView(R.id.sv_no_content)
	protected LinearLayout noContentLayout;
	@InjectView(R.id.swipe_container)
	protected SwipeRefreshLayout swipe;

	protected int delete;

	@InjectView(R.id.life_spin)
	protected Spinner spinner;

	@InjectView(R.id.list)
	protected AutoLoadListView list;

	private List<Life> lifeList = new ArrayList<Life>();

	@SuppressLint("ValidFragment")
	public LifeFragment(BaseApplication application, Activity activity,
						Context context) {
		super(application, activity, context);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_growup_life, container,
				false);
		// Views must be injected before initData runs, since it uses list, spinner and swipe
		// straight away.
		ButterKnife.inject(this, mView);
		initData();
		return mView;
	}

	@Override
	protected void initData() {

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// dateList backs the adapter, so the clicked position indexes the entry shown in
				// that row.
				Life life = dateList.get(position);
				bundle.putParcelable("life", life);
				startActivity(LifeStudentActivity.class, bundle);
			}
		});
		// Runs when the list scrolls to its end and loads the next page without the dialog;
		// isRefresh is left as it is, so the reply is appended.
		list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				loadData(false);
			}
		});
		// The spinner must be filled before the loadData call below, because loadData gives up
		// when the spinner has no items.
		initSpinner();
		swipe.setOnRefreshListener(this);
		swipe.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);

		pwTime = new TimePopupWindow(getActivity(),
				TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				textView.setText(date == null ? "" : DateUtil.date2String(date));
			}
		});
		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);
		// Loads the first page with the loading dialog; isRefresh is still true from its
		// initializer, so this reply replaces the list.
		loadData(true);
	}

	/**
	 * Each SpinnerItem pairs a class id with a label. In the first branch the label is the child's
	 * name and the id is that child's class id. With a missing or empty list the spinner gets no
	 * adapter and only a toast is shown.
	 */
	private void initSpinner() {
		SysUser user = Session.getUser();
		if (user.getUserTypeId() == 2) {// 家长
			List<Student> students = user.getStudentList();
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			if (students == null || students.size() == 0) {
				showCustomToast("获取小孩信息出错，请重试");
			} else {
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
				spinner.setSelection(0, false);
			}
		} else {// 教师
			List<Classes> classes = user.getClassesList();
			if (classes == null || classes.size() == 0) {
				showCustomToast("获取班级信息出错，请重试");
			} else {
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
			}
		}
	}

	private void loadData(boolean showLoad) {
		// Catches the case where initSpinner found no students or classes; the swipe indicator is
		// stopped too, so a pull-to-refresh does not keep spinning.
		if (spinner.getAdapter() == null || spinner.getAdapter().getCount() == 0) {
			showCustomToast("获取班级信息出错");
			swipe.setRefreshing(false);
			return;
		}
		if (showLoad) {
			showLoadingDialog();
		}
		// Page size is 10 and must match the threshold in loadLifeList. The current page, e.g.
		// 1, is sent; only a successful reply advances it, so a failed page is asked for again.
		requestWebService("LifeSketchServiceImpl",
				"findLifeSketchListByClassesId", new Object[] {
						getSelSpinnerVal(spinner),
						currentPage, 10 },
				onFindListener);
		// Hidden as soon as a request is sent; the reply handler shows it again only when a
		// refresh comes back empty.
		noContentLayout.setVisibility(View.GONE);
	}

	/**
	 * Handles replies to findLifeSketchListByClassesId. State 1 is parsed, while 0 and -1 show the
	 * same connection toast and leave currentPage and isRefresh untouched, so the next load asks
	 * for the same page.
	 */
	private BaseWebservice.OnCallbackListener onFindListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			// Both progress indicators are stopped first, so they end whatever the outcome,
			// including a state code not handled below.
			dismissLoadingDialog();
			swipe.setRefreshing(false);
			switch (state) {
				case 1: {
					try {
						// A null body or the literal string "null" is ignored: nothing changes and
						// no toast is shown.
						if (result != null && !result.equals("null")) {
							JSONObject jo = new JSONObject(result.toString());
							Result<Life> lifeInfo;
							Type typeOfDest = new TypeToken<List<Life>>() {
							}.getType();
							lifeInfo = WebserviceTools.getBeanList(jo,
									typeOfDest, false);
							if (lifeInfo.isSuccess()) {
								// Advanced before the page is shown; for example, after page 1
								// succeeds, the next scroll asks for page 2.
								currentPage++;
								ArrayList<Life> page = lifeInfo.getData();
								// remember whether this response belongs to a refresh before the flag is reset
								boolean refreshing = isRefresh;
								if (isRefresh) {
									list.setVisibility(View.VISIBLE);
									noContentLayout.setVisibility(View.GONE);
									dateList.clear();
									isRefresh = false;
								}
								// An empty page shows the empty state only on a refresh. An empty
								// page reached by scrolling goes to loadLifeList, which sets the
								// footer to TheEnd.
								if (Tools.isEmpty(page) && refreshing) {
									noContentLayout.setVisibility(View.VISIBLE);
									dateList.clear();
									mAdapter.notifyDataSetChanged();
								} else {
									loadLifeList(page);
								}
							} else {
								// The server reported a failure: its message is shown if present,
								// otherwise a generic one, and the page number is not advanced.
								if (Tools.isEmpty(lifeInfo.getMessage())) {
									showCustomToast("加载信息出错，请稍后再试");
								} else {
									showCustomToast(lifeInfo.getMessage());
								}
							}
						}
					} catch (Exception e) {
						// Any error thrown while parsing or showing the reply ends up here with a
						// generic toast.
						dismissLoadingDialog();
						showCustomToast("加载信息出错，请稍后再试");
					}
				}
				break;
				case 0: {
					showCustomToast("网络连接失败");
				}
				break;
				case -1: {
					showCustomToast("网络连接失败");
				}
				break;
			}
		}
	};

	/**
	 * Search restarts from page 1 with the loading dialog and replaces the list, using whichever
	 * class the spinner shows now.
	 */
	@OnClick(R.id.life_search)
	protected void click(View view) {
		switch (view.getId()) {
			case R.id.life_search:
				isRefresh = true;
				currentPage = 1;
				loadData(true);
				break;
			default:
				break;
		}
	}

	/**
	 * A page shorter than 10 means there is nothing more, so the footer is set to TheEnd, while a
	 * full page sets Idle so the next scroll loads more. For example, 10 entries give Idle and 7
	 * give TheEnd. A full final page leads to one more request, which returns empty and then sets
	 * TheEnd.
	 */
	protected void loadLifeList(List<Life> page) {
		if (page.size() < 10) {
			list.setState(LoadingFooter.State.TheEnd);
		} else {
			list.setState(LoadingFooter.State.Idle);
		}
		dateList.addAll(page);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Same reset as a search, but without the dialog, since the swipe indicator already shows
	 * progress.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 1;
		loadData(false);
	}

}
