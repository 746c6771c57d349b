/*
 * Shows a paged list of health reminders from the queryHealthRemind web service, filtered by an
 * optional start and end date and, for users of type 2, by the child chosen in the spinner.
 * onCreateView injects the views, then initData wires the list, swipe layout and date picker and
 * requests the first page. loadData checks the dates and sends currentPage with a page size of 10;
 * onFindRemindListener parses the reply, advances currentPage and either replaces or extends
 * remindList, which ListAdapter draws. Pull-to-refresh and the search button reset currentPage to
 * 1 and isRefresh to true, while reaching the list's end loads the next page without resetting.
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
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;
import com.pickerview.TimePopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The lint check is suppressed because the only constructor takes arguments, while Android
 * re-creates fragments through a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class HealthRemindFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	
	@InjectView(R.id.fragment_remind_health_start_time_et)
	protected EditText startEt; 
	@InjectView(R.id.fragment_remind_health_end_time_et)
	protected EditText endEt;
	@InjectView(R.id.fragment_remind_health_spin)
	protected Spinner spinner;
	
    @InjectView(R.id.sv_no_content)
    protected LinearLayout noContentLayout;
    
    @InjectView(R.id.fragment_remind_health_list)
	protected AutoLoadListView list;
    
    @InjectView(R.id.fragment_remind_health_swipe_container)
    protected SwipeRefreshLayout swipe;
    
    protected ListAdapter mAdapter;
    
	/**
	 * Next page number to request. loadData sends it and a successful reply increments it;
	 * refresh and search set it back to 1 first.
	 */
	private int currentPage = 1;
    /**
     * True while the next successful reply should replace the list instead of extending it; only a
     * successful reply sets it back to false, so after a failed refresh the next success still
     * clears the old rows.
     */
    private boolean isRefresh = true;
	protected int delete;
	
	/**
	 * One date picker serves both date fields; textView decides which field its selection is
	 * written to.
	 */
	private TimePopupWindow pwTime;
	/**
	 * Set by the focus handlers to startEt or endEt; the selection listener in initData writes
	 * into whichever field last gained focus.
	 */
	private TextView textView;
	
	public HealthRemindFragment(BaseApplication application, Activity activity,
			Context context) {
		super(application, activity, context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_health_remind, container, false);
		ButterKnife.inject(this, mView);
		initData();
		return mView;
	}
	
	
	@Override
	protected void initData() {
		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The clicked position indexes remindList directly, and the chosen reminder goes
				// to the detail screen as a parcelable under the key remind.
				Remind remind = remindList.get(position);
				bundle.putParcelable("remind", remind);
				startActivity(HealthRemindDetailActivity.class, bundle);
			}
		});
		// Reaching the end of the list requests the page in currentPage without touching
		// isRefresh, so the reply is appended.
		list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				loadData(false);
			}
		});
		// Only users of type 2 see the spinner, and loadData reads the selected child from it for
		// that same type.
		if (Session.getUser().getUserTypeId() == 2) {
			spinner.setVisibility(View.VISIBLE);
			initSpinner();
		}
		swipe.setOnRefreshListener(this);
		swipe.setColorSchemeResources(android.R.color.holo_blue_light,
		        android.R.color.holo_red_light, android.R.color.holo_orange_light,
		        android.R.color.holo_green_light);
		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);
		pwTime = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				textView.setText(date == null ? "" : DateUtil.date2String(date));
			}
		});
		loadData(true);
	}
	
	@OnClick({R.id.fragment_remind_health_start_time_et,R.id.fragment_remind_health_end_time_et,R.id.fragment_remind_health_search})
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.fragment_remind_health_start_time_et:
			// Clicking shows the picker again but does not change textView; the target field was
			// chosen when it took focus.
			pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.fragment_remind_health_end_time_et:
			pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.fragment_remind_health_search:
			// A search starts over from page 1 and replaces the list, like a pull-to-refresh but
			// with the loading dialog.
			isRefresh = true;
			currentPage = 1;
			loadData(true);
			break;
		default:
			break;
		}
	}
	
	@OnFocusChange(R.id.fragment_remind_health_start_time_et) 
	protected void startTimeFocusChange(EditText view,boolean hasFocus) {
		if (hasFocus) {
			pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0, new Date());
			textView = startEt;
		}
	}
		
	@OnFocusChange(R.id.fragment_remind_health_end_time_et)
	protected void endTimeFocusChange(EditText view,boolean hasFocus) {
		if (hasFocus) {
			pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0, new Date());
			textView = endEt;
		}
	}
	
	/**
	 * showLoad is true for the first load and for a search, and false for pull-to-refresh and
	 * next-page loads, where the swipe layout or list footer already shows progress.
	 */
	private void loadData(boolean showLoad) {
		String begin = startEt.getText().toString().trim();
		String end = endEt.getText().toString().trim();
		
		// Dates are compared only when both are filled in. A failed check returns before the
		// loading dialog and before the request, so the page number stays as it was.
		if (!TextUtils.isEmpty(begin)&&!TextUtils.isEmpty(end)) {
			if (!DateUtil.contrastDate(begin, end)) {
				showCustomToast("开始时间不能大于结束时间");
				// Stops a pull-to-refresh indicator that would otherwise keep turning, since no
				// reply will arrive.
				swipe.setRefreshing(false);
				return;
			}
		}
		
		if (showLoad) {
			showLoadingDialog("正在加载...");
		}
		Object[] object = null;
		if (Session.getUser().getUserTypeId() == 2) {// 幼儿家长
			// Parents send the selected child as the third argument. The 10 here is the page size
			// that loadRemindList tests against. The first call sends page 1, and the next sends
			// page 2 once the first has come back.
			object = new Object[]{"","",getSelSpinnerVal(spinner),begin,end,currentPage,10};
		}else{// 老师
			// Teachers send their own user id as the first argument and leave the child argument
			// empty; the date, page and page-size arguments match the parent case.
			object = new Object[]{Session.getUser().getUserId()+"","","",begin,end,currentPage,10};
		}
		requestWebService("IHealthRemindService", "queryHealthRemind", object, onFindRemindListener);
	}
	
	
	/**
	 * Builds one spinner item per child of the session user from the student id and name, or per
	 * class for other user types, and preselects the first; an empty or missing list shows a toast
	 * and leaves the spinner without an adapter.
	 */
	private void initSpinner() {
		SysUser user = Session.getUser();
		if (user.getUserTypeId() == 2) {
			List<Student> students = user.getStudentList();
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			if (students == null || students.size() == 0)
			{
				showCustomToast("获取小孩信息出错，请重试");
				return;
			}
			for (Student stu : students) {
				SpinnerItem item = new SpinnerItem(stu.getStudentId(), stu.getStudentName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
					BaseApplication.getInstance(), 
					R.layout.spinner_item,
					R.id.spinner_text,
					items);
			spinner.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			spinner.setSelection(0, false);
		}else{
			List<Classes> classes = user.getClassesList();
			if (classes == null || classes.size() == 0)
			{
				showCustomToast("获取班级信息出错，请重试");
				return;
			}
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for (Classes cla : classes) {
				SpinnerItem item = new SpinnerItem(cla.getClassesId(), cla.getClassesName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
					BaseApplication.getInstance(), 
					R.layout.spinner_item,
					R.id.spinner_text,
					items);
			spinner.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			spinner.setSelection(0, false);
		}
	}
	
	
	protected List<Remind> remindList = new ArrayList<Remind>();
	
	private BaseWebservice.OnCallbackListener onFindRemindListener = new BaseWebservice.OnCallbackListener() {

		@SuppressWarnings({ "unused", "unchecked" })
		@Override
		public void onCallback(Object result,int state) {
			// The dialog and the swipe indicator are stopped first, so every state ends with both
			// hidden, including a refresh started without the dialog.
			dismissLoadingDialog();
			swipe.setRefreshing(false);
			switch (state) {
			// States -1 and 0 are both treated as a failed connection and change neither the page
			// number nor the list.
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
					// A null reply or the text null is ignored without a toast, leaving the list
					// as it was.
					if (null != result && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<Remind>>() {}.getType();
						Result<Remind> remindInfo = WebserviceTools.getBeanList(jo,
								typeOfDest, false);
						if (remindInfo.isSuccess()) {
							// currentPage advances once per successful reply, before the data is
							// checked, so an empty page also moves it on.
							currentPage++;
							// The flag is copied before it is cleared below, so the empty-page
							// test can still tell a first page from a later one.
							boolean refreshing = isRefresh;
							if (isRefresh == true) {
								list.setVisibility(View.VISIBLE);
								noContentLayout.setVisibility(View.GONE);
								remindList.clear();
								isRefresh=false;
							}
							// This local shadows the field, which is therefore reached as
							// HealthRemindFragment.this.remindList.
							ArrayList<Remind> remindList = remindInfo.getData();
							// An empty first page shows the no-content layout. An empty later page
							// goes to loadRemindList, which marks the end.
							if (Tools.isEmpty(remindList) && refreshing) {
								// 显示无数据
								noContentLayout.setVisibility(View.VISIBLE);
								HealthRemindFragment.this.remindList.clear();
								mAdapter.notifyDataSetChanged();
							}else{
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
					// An exception thrown while parsing, before isSuccess is checked, only logs
					// the trace and leaves the page number, the list and isRefresh unchanged.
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
	 * Reads the fragment's remindList directly, so any change to that list needs
	 * notifyDataSetChanged.
	 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given; the ViewHolder kept as the
			// tag spares the four child lookups on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_health_remind_item, null);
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
			// Parents see the receiver of each reminder, while other users see the student's name
			// with a fixed suffix.
			if (Session.getUser().getUserTypeId() == 2) {// 幼儿家长
				holder.name.setText(mContent.getReceiver());
			}else{
				holder.name.setText(mContent.getStudentName()+"家长");
			}
			holder.time.setText(mContent.getCreTime());
			holder.content.setText(mContent.getContent());
			return convertView;
		}

		class ViewHolder {
			ImageView photo;
			TextView time;
			TextView name;
			TextView content;
		}
	}
	
	/**
	 * Worked example: the first page brings 10 reminders, so the footer stays Idle and the list
	 * holds 10; the next page brings 3, so the footer becomes TheEnd and the list holds 13, with
	 * currentPage then at 3.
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
		isRefresh = true;
		currentPage = 1;
		loadData(false);
	}
}
