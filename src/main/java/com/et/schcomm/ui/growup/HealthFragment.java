/*
 * Shows a paged list of body-check records, filtered by one of a parent's children or one of a
 * teacher's classes. onCreateView inflates the layout, binds the views, fills the spinner from the
 * session user and then calls initData, which sets up refresh, the adapter, the date picker and
 * auto-load before starting the first request. loadData reads the name and date filters, checks
 * the date range and asks the IBodyCheckService findBodyCheck call for the page held in
 * currentPage. onFindHealthListener parses the reply, advances the page, and either replaces or
 * extends healthList through loadHealth. Search and pull-to-refresh both reset currentPage to 1
 * and set isRefresh, so the next successful reply replaces the list instead of appending to it.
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
import com.et.schcomm.model.Health;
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
 * The constructor takes the application, activity and context instead of being empty, which is
 * what the ValidFragment lint check flags. Implementing OnRefreshListener lets the swipe container
 * call onRefresh.
 */
@SuppressLint("ValidFragment")
public class HealthFragment extends HealthFragmentBase implements
        SwipeRefreshLayout.OnRefreshListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_growup_health, container,
                false);
        // ButterKnife.inject fills the @InjectView fields, so it must run before initSpinner and
        // initData, which both use them. initSpinner runs first so the first request, started from
        // initData, finds a filled spinner.
        ButterKnife.inject(this, mView);
        initSpinner();
        initData();
        return mView;
    }

    @SuppressLint("ValidFragment")
    public HealthFragment(BaseApplication application, Activity activity,
                          Context context) {
        super(application, activity,context);
    }
    @Override
    protected void initData() {
        // User type 2 is handled as a parent throughout this class; a parent filters by their own
        // child, so the name filter is hidden.
        if (Session.getUser().getUserTypeId() == 2) {
            nameEt.setVisibility(View.GONE);
        }
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipe_container.setOnRefreshListener(this);
        // healthList must exist before setAdapter, because the adapter reads it directly for its
        // count.
        healthList = new ArrayList<>();
        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);
        // One picker serves both date fields: a picked date is written into whichever field
        // textView points to, and a null date clears that field.
        pwTime = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                textView.setText(date == null ? "" : DateUtil
                        .date2String(date));
            }
        });
        // Auto-load calls loadData without the dialog and without resetting the page or isRefresh,
        // so its reply is appended to the rows already shown.
        list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadData(false);
            }
        });
        loadData(true);
    }

    private void loadData(boolean showLoad) {
        // The student or class id is rebuilt from the spinner on every call, so each request uses
        // the current selection.
        initLoad();
        String stuName = nameEt.getText().toString().trim();
        String begin = startTimeEt.getText().toString().trim();
        String end = endTimeEt.getText().toString().trim();
        // The range is checked only when both dates are filled; with one or neither filled, the
        // strings are sent as they are, empty ones included.
        if (TextUtils.isEmpty(begin) == false
                && TextUtils.isEmpty(end) == false) {// 两个时间都不为空
            // A false result from DateUtil.contrastDate is treated as the start date being after
            // the end date.
            if (DateUtil.contrastDate(begin, end) == false) {
                showCustomToast("开始时间不能大于结束时间");
                swipe_container.setRefreshing(false);
                // This return comes before the request, so a rejected range does not use up a
                // page number.
                return;
            }
        }
        // Sends the current page; a successful reply advances it. For example, the first call
        // sends 1 and the next auto-load sends 2. The page size of 10 must match the threshold in
        // loadHealth.
        if (showLoad) {
            showLoadingDialog("正在加载...");
        }
        // 每页10条
        requestWebService(
                "IBodyCheckService",
                "findBodyCheck",
                new Object[]{studentId, classId, stuName, begin,
                        end, currentPage, 10}, onFindHealthListener);
    }

    /**
     * Exactly one of studentId and classId carries the spinner value and the other is sent empty:
     * a parent sends a student id, and every other user type sends a class id.
     */
    private void initLoad() {
        SysUser user = Session.getUser();
        if (user.getUserTypeId() == 2) {
            classId = "";
            studentId = getSelSpinnerVal(spinner);
        } else {
            studentId = "";
            classId = getSelSpinnerVal(spinner);
        }
    }

    @InjectView(R.id.swipe_container)
    SwipeRefreshLayout swipe_container;
    @InjectView(R.id.health_start_time_et)
    protected EditText startTimeEt;

    /**
     * A page of fewer than ten rows sets the footer to TheEnd, and a full page sets it to Idle.
     * For example, a reply of 7 rows ends paging, while exactly 10 rows allow one more request
     * that may come back empty. The rows are added to whatever healthList already holds.
     */
    private void loadHealth(List<Health> page) {
        if (page.size() < 10) {
            list.setState(LoadingFooter.State.TheEnd);
        } else
            list.setState(LoadingFooter.State.Idle);
        healthList.addAll(page);
        mAdapter.notifyDataSetChanged();
    }

    @InjectView(R.id.health_end_time_et)
    protected EditText endTimeEt;
    @InjectView(R.id.health_name_et)
    protected EditText nameEt;
    @InjectView(R.id.list)
    AutoLoadListView list;
    @InjectView(R.id.sv_no_content)
    LinearLayout sv_no_content;
    @InjectView(R.id.health_spin)
    protected Spinner spinner;
    /**
     * textView is the date field that the next picked date goes into; only the two focus handlers
     * assign it.
     */
    private TimePopupWindow pwTime;
    private TextView textView;
    /**
     * currentPage is the 1-based page sent with the next request, and it goes up by one only after
     * a successful reply.
     */
    private int currentPage = 1;
    /**
     * isRefresh means the next successful reply replaces the list rather than extending it; it is
     * cleared once a non-empty reply arrives in refresh mode.
     */
    private boolean isRefresh = true;
    private String studentId;
    private String classId;

    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 1;
        loadData(false);
    }


    @OnClick({R.id.health_start_time_et, R.id.health_end_time_et,
            R.id.health_search})
    protected void click(View view) {
        // The date fields only reopen the picker here and leave textView unchanged, so the date
        // goes to the field that last gained focus. The search button restarts at page 1 and shows
        // the dialog.
        switch (view.getId()) {
            case R.id.health_start_time_et: {
                pwTime.showAtLocation(startTimeEt, Gravity.BOTTOM, 0, 0,
                        new Date());
                break;
            }
            case R.id.health_end_time_et: {
                pwTime.showAtLocation(endTimeEt, Gravity.BOTTOM, 0, 0,
                        new Date());
                break;
            }
            case R.id.health_search: {
                isRefresh = true;
                currentPage = 1;
                loadData(true);
                break;
            }
        }
    }

    @OnFocusChange(R.id.health_start_time_et)
    protected void startTimeFocusChange(EditText view, boolean hasFocus) {
        // Only gaining focus opens the picker and makes this field its target; losing focus does
        // nothing.
        if (hasFocus) {
            pwTime.showAtLocation(startTimeEt, Gravity.BOTTOM, 0, 0, new Date());

            textView = startTimeEt;
        }
    }


    @OnFocusChange(R.id.health_end_time_et)
    protected void endTimeFocusChange(EditText view, boolean hasFocus) {
        if (hasFocus) {
            pwTime.showAtLocation(endTimeEt, Gravity.BOTTOM, 0, 0, new Date());
            textView = endTimeEt;
        }
    }

    // 初始化spinner下拉框
    private void initSpinner() {
        SysUser user = Session.getUser();
        // 家长的话，初始化spinner为小孩名字
        if (user.getUserTypeId() == 2) {
            // Each spinner item holds the student id parsed as an integer, together with the
            // student's name. With no children, a toast is shown and the spinner is left empty.
            List<Student> students = user.getStudentList();
            if (students != null && students.size() != 0) {
                ArrayList<SpinnerItem> items = new ArrayList<>();
                SpinnerItem item;
                for (Student stu : students) {
                    item = new SpinnerItem(Integer.valueOf(stu.getStudentId()),
                            stu.getStudentName());
                    items.add(item);
                }
                ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(
                        BaseApplication.getInstance(), R.layout.spinner_item,
                        R.id.spinner_text, items);
                spinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Passing false selects the first entry without animation. The id is stored at
                // once, although initLoad reads the spinner again before each request.
                spinner.setSelection(0, false);
                studentId = getSelSpinnerVal(spinner);
            } else {
                showCustomToast("获取小孩信息出错，请重试");
            }
        }
        // 如果是老师，初始化spinner为班级名字
        else {
            // A teacher's items hold class ids parsed as integers, with class names; with no
            // classes, only a toast is shown.
            List<Classes> classes = user.getClassesList();
            if (classes == null || classes.size() == 0) {
                showCustomToast("获取班级信息出错，请重试");
            } else {
                ArrayList<SpinnerItem> items = new ArrayList<>();
                SpinnerItem item;
                for (Classes cla : classes) {
                    item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), cla
                            .getClassesName());
                    items.add(item);
                }
                ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(
                        BaseApplication.getInstance(), R.layout.spinner_item,
                        R.id.spinner_text, items);
                spinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                spinner.setSelection(0, false);
                classId = getSelSpinnerVal(spinner);
            }
        }
    }

    /**
     * Handles every findBodyCheck reply. The dialog and the refresh indicator are cleared first,
     * whatever the state, so neither stays up after a failure.
     */
    private BaseWebservice.OnCallbackListener onFindHealthListener = new BaseWebservice.OnCallbackListener() {

        @Override
        public void onCallback(Object result, int state) {
            dismissLoadingDialog();
            swipe_container.setRefreshing(false);
            // States -1 and 0 both report a network failure, state 1 carries the reply, and any
            // other state is ignored.
            switch (state) {
                case -1:
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    showCustomToast("网络连接失败");
                    break;
                case 1:
                    try {
                        // A null reply, or the text null, is dropped without changing the page or
                        // the list.
                        if (result != null && !result.equals("null")) {
                            JSONObject jo = new JSONObject(result.toString());
                            Type typeOfDest = new TypeToken<List<Health>>() {
                            }.getType();
                            Result<Health> healthInfo = WebserviceTools
                                    .getBeanList(jo, typeOfDest, false);
                            // A server-side failure shows the server's message, or a general one
                            // when that message is empty. It returns before currentPage rises, so
                            // the same page is requested again.
                            if (!healthInfo.isSuccess()) {
                                if (Tools.isEmpty(healthInfo.getMessage())) {
                                    showCustomToast("加载信息出错，请稍后再试");
                                } else {
                                    showCustomToast(healthInfo.getMessage());
                                }
                                return;
                            }
                            // The page advances before the rows are checked, so an empty page
                            // still counts. For example, once page 1 succeeds, the next auto-load
                            // sends page 2.
                            currentPage++;
                            ArrayList<Health> healthList = healthInfo.getData();
                            // An empty reply in refresh mode shows the no-content view, clears the
                            // list and keeps isRefresh set, so the next reply also replaces the
                            // list. A non-empty reply in refresh mode hides that view, drops the
                            // old rows and switches to append mode before loadHealth adds the
                            // page.
                            if (Tools.isEmpty(healthList) && isRefresh) {
                                sv_no_content.setVisibility(View.VISIBLE);
                                HealthFragment.this.healthList.clear();
                                mAdapter.notifyDataSetChanged();
                                return;
                            } else if (isRefresh) {
                                list.setVisibility(View.VISIBLE);
                                sv_no_content.setVisibility(View.GONE);
                                HealthFragment.this.healthList.clear();
                                isRefresh = false;
                            }
                            loadHealth(healthList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
