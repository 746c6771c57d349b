/*
 * Shows a paged list of morning health-check records, filtered by a spinner choice and an optional
 * date range. onCreateView inflates and injects the views, builds the date picker and adapter,
 * fills the spinner, then requests the first page. loadData reads the spinner, checks the dates
 * and calls the findHealMedical web service with a page number and page size 10.
 * onFindMorningCheckListener parses the reply and either replaces or extends morningCheckList.
 * currentPage and isRefresh are shared by search, swipe refresh and the callback: setting them to
 * 1 and true starts the list over.
 */
package com.et.schcomm.ui.growup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.Medical;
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
public class MorningCheckFragment extends MorningCheckFragmentBase implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Next page to request; loadData post-increments it, so after the first request it holds 2.
	 */
	private int currentPage = 1;
	/**
	 * While true, the next successful reply replaces the list instead of appending to it.
	 */
	private boolean isRefresh = true;
	private String classId;
	private String studentNo;
	/**
	 * One picker serves both date fields; textView records which field receives the picked date.
	 */
	private TimePopupWindow pwTime;
	private TextView textView;
	@InjectView(R.id.swipe_container)
	SwipeRefreshLayout swipe_container;
	@InjectView(R.id.list)
	AutoLoadListView list;
	@InjectView(R.id.sv_no_content)
	LinearLayout sv_no_content;
	@InjectView(R.id.class_photo_spin)
	protected Spinner classSpin;
	@InjectView(R.id.morningcheck_start_time_et)
	protected EditText startTime;
	@InjectView(R.id.morningcheck_end_time_et)
	protected EditText endTime;
	
	@SuppressLint("ValidFragment")
	public MorningCheckFragment(BaseApplication application, Activity activity,
			Context context) {
		super(application, activity, context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_growup_morningcheck, container, false);
        ButterKnife.inject(this, mView);
        startTime.clearFocus();
        
        // Order matters: initData needs the injected views and creates the adapter, and
        // initSpinner selects a class or student before loadData sends the first request.
        initData();
        setListener();
        initSpinner();
        loadData(true);
		return mView;
	}
	
	private void setListener() {
		swipe_container.setOnRefreshListener(this);
	}
	
	@Override
	protected void initData() {
		pwTime = new TimePopupWindow(getActivity(),
				TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// textView is set by the click and focus handlers when the picker opens; a null
				// date clears the field.
				textView.setText(date == null ? "" : DateUtil.date2String(date));
			}
		});
		
		swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipe_container.setOnRefreshListener(this);
		
		// The adapter in the base class reads this list on every call, so it must exist before
		// setAdapter.
		morningCheckList = new ArrayList<Medical>();
		
		mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);
	}
	
	/**
	 * Page size is 10, so a shorter page marks the end: 7 records set TheEnd, while 10 records
	 * leave the footer Idle so another page can load. Records are appended, never replaced here.
	 */
	protected void loadMorningCheck(List<Medical> newList) {
		if (newList.size() < 10) {
			list.setState(LoadingFooter.State.TheEnd);
		} else {
			list.setState(LoadingFooter.State.Idle);
		}
		morningCheckList.addAll(newList);
		mAdapter.notifyDataSetChanged();
	}
	
	private void loadData(boolean showLoad) {
		initLoad();
		String begin = startTime.getText().toString().trim();
		String end = endTime.getText().toString().trim();
		// The order check runs only when both dates are filled; on a bad order it stops the
		// refresh indicator and returns before currentPage advances.
		if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)) {
			if (!DateUtil.contrastDate(begin, end)) {
				showCustomToast("开始时间不能大于结束时间");
				swipe_container.setRefreshing(false);
				return;
			}
		}
		if (showLoad) {
			showLoadingDialog();
		}
		// Arguments are school id as text, class id, an empty value, student number, another empty
		// value, the two dates, the page and the page size 10. With currentPage at 1, page 1 is
		// sent and the field becomes 2.
		requestWebService("IHealthCareService", "findHealMedical", 
				new Object[]{Session.getUser().getSchoolId()+"", 
				classId, "", studentNo , "" , begin, end,
				currentPage++, 10}, onFindMorningCheckListener);
	}
	
	/**
	 * User type 2 filters by the selected student number with an empty class id; every other type
	 * filters by class id with an empty student number.
	 */
	private void initLoad() {
		SysUser user = Session.getUser();
		if (user.getUserTypeId() == 2) {
			classId = "";
			studentNo = getSelSpinnerVal(classSpin);
		} else {
			studentNo = "";
			classId = getSelSpinnerVal(classSpin);
		}
	}
	
	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 1;
		loadData(false);
	}
	
	private void initSpinner() {
		SysUser user = Session.getUser();
		// Type 2 lists the user's students; other types list classes. If the list is null or
		// empty, a toast is shown and the spinner stays unfilled.
		if (user.getUserTypeId() == 2) {
			List<Student> students = user.getStudentList();
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			if (students == null || students.size() == 0) {
				showCustomToast("获取小孩信息出错，请重试");
				return;
			} 

			for (Student stu : students) {
				SpinnerItem item = new SpinnerItem(stu.getStudentNo(), stu.getStudentName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getActivity(), R.layout.spinner_item, R.id.spinner_text, items);
			classSpin.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			classSpin.setSelection(0, false);
			studentNo = getSelSpinnerVal(classSpin);
		} else {
			List<Classes> classes = user.getClassesList();
			if (classes == null || classes.size() == 0) {
				showCustomToast("获取班级信息出错，请重试");
				return;
			}
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for (Classes cla : classes) {
				// The class id is parsed with Integer.valueOf, which throws NumberFormatException
				// for a non-numeric id.
				SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), cla.getClassesName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getActivity(), R.layout.spinner_item, R.id.spinner_text, items);
			classSpin.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			classSpin.setSelection(0, false);
			classId = getSelSpinnerVal(classSpin);
		}
	}
	
	private BaseWebservice.OnCallbackListener onFindMorningCheckListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {
			// The dialog is dismissed for every state; only -1 and 0 count as failure and only 1
			// as success, and any other state changes nothing.
			dismissLoadingDialog();
			switch (state) {
			case -1:
			case 0:
				swipe_container.setRefreshing(false);
				showCustomToast("网络连接失败");
				break;
			case 1:
				try {
					swipe_container.setRefreshing(false);
					// A null reply or the text "null" leaves the list as it was.
					if (result == null || result.equals("null"))
						return;
					JSONObject jo = new JSONObject(result.toString());
					
					Type typeOfDest = new TypeToken<List<Medical>>() {
					}.getType();
					
					Result<Medical> morningCheckInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
					// On an unsuccessful result the server's message is shown if present,
					// otherwise a generic error.
					if (!morningCheckInfo.isSuccess()) {
						if (!Tools.isEmpty(morningCheckInfo.getMessage())){
							showCustomToast(morningCheckInfo.getMessage());
						}else {
							showCustomToast("加载信息出错，请稍后再试");
						}
						return;
					}				
					// This local list shadows the field, which is why the field is reached through
					// MorningCheckFragment.this.
					ArrayList<Medical> morningCheckList = morningCheckInfo.getData();
					
					// An empty first page clears the old rows and shows the empty-content view; an
					// empty later page goes on to loadMorningCheck, where size 0 sets TheEnd.
					if (Tools.isEmpty(morningCheckList) && isRefresh) {
						MorningCheckFragment.this.morningCheckList.clear();
						mAdapter.notifyDataSetChanged();
						sv_no_content.setVisibility(View.VISIBLE);
						return;
					}
					// The first non-empty page hides the empty view, drops the old rows and clears
					// isRefresh, so later pages append.
					if (isRefresh) {
						sv_no_content.setVisibility(View.GONE);
		        		list.setVisibility(View.VISIBLE);
						MorningCheckFragment.this.morningCheckList.clear();
						isRefresh = false;
					}
					loadMorningCheck(morningCheckList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@OnClick({R.id.btn_classes_work_search,R.id.morningcheck_start_time_et,R.id.morningcheck_end_time_et})
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.btn_classes_work_search://搜索
			currentPage = 1;
			isRefresh = true;
			loadData(true);
			break;
		case R.id.morningcheck_start_time_et:
			pwTime.showAtLocation(startTime, Gravity.BOTTOM, 0, 0, new Date());
			textView = startTime;
			break;
		case R.id.morningcheck_end_time_et:
			pwTime.showAtLocation(endTime, Gravity.BOTTOM, 0, 0, new Date());
			textView = endTime;
			break;
		}
	}
	
	@OnFocusChange(R.id.morningcheck_start_time_et)
	protected void startTimeFocusChange(EditText view, boolean hasFocus){
		// The picker opens only when the field gains focus, not when it loses it.
		if (hasFocus){
			pwTime.showAtLocation(startTime, Gravity.BOTTOM, 0, 0, new Date());
			textView = startTime;
		}
	}
	@OnFocusChange(R.id.morningcheck_end_time_et)
	protected void endTimeFocusChange(EditText view, boolean hasFocus){
		if (hasFocus){
			pwTime.showAtLocation(endTime, Gravity.BOTTOM, 0, 0, new Date());
			textView = endTime;
		}
	}
	
}
