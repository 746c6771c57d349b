/*
 * Shows a paged list of evaluations fetched from a web service, filtered by name, a begin and end
 * date and the value chosen in a spinner, and lets the sender of an entry delete it. onCreateView
 * inflates and binds the layout and calls initData, which fills the spinner from the session user,
 * wires the list, refresh and date picker listeners and makes the first request. loadData reads
 * the filters and sends a page request; onFindEvaluateListener then either replaces the list when
 * isRefresh is set or appends the page, and loadEvaluateList decides whether more pages can load.
 * Deletion runs from the base class's action sheet through onOtherButtonClick and delete to
 * onDeleteListener, which removes the stored entry.
 */
package com.et.schcomm.ui.growup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.et.schcomm.model.Evaluate;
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
 * 功能：成长档案-评价
 */
@SuppressLint("ValidFragment")
public class EvaluateFragment extends EvaluateFragmentBase implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Next page number to request. loadData sends it and then increments it, so the first request
     * asks for page 1 and leaves it at 2. Search, swipe refresh and an added evaluation reset it
     * to 1.
     */
    private int currentPage = 1;

    /**
     * Marks a request whose result should replace the list instead of extending it. The find
     * callback clears evaluateList and sets this to false once a non-empty page arrives. After an
     * empty result it stays true, so the next page is still handled as a first page.
     */
    private boolean isRefresh = true;

    //手机设备时间选择控件
    private TimePopupWindow pwTime;

    //开始时间
    @InjectView(R.id.evaluate_start_time_et)
    protected EditText startEt;

    @InjectView(R.id.list)
    protected AutoLoadListView list;

    @InjectView(R.id.sv_no_content)
    protected LinearLayout noContentLayout;

    @InjectView(R.id.evaluate_end_time_et)
    protected EditText endEt;

    @InjectView(R.id.evaluate_name_et)
    protected EditText nameEt;

    @InjectView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe;

    @InjectView(R.id.evaluate_spin)
    protected Spinner spinner;

    /**
     * The date field that receives the picker's selection. It is set by whichever date field last
     * gained focus.
     */
    private TextView textView;

    /**
     * Class id sent with each find request. initSpinner takes it from the spinner's selected item,
     * and initLoad takes it again before every request.
     */
    private String classId;

    private String studentId;

    /** The evaluation whose delete request was sent last. */
    private Evaluate deleted;

    /**
     * Passes the application, activity and context up to the base fragment. The lint check is
     * suppressed because fragments are expected to have a public no-argument constructor, and this
     * one takes arguments.
     */
    @SuppressLint("ValidFragment")
    public EvaluateFragment(BaseApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        mView = inflater.inflate(R.layout.fragment_growup_evaluate, container, false);

        // Binding has to happen before initData, which reads and configures the injected views.
        ButterKnife.inject(this, mView);

        initData();

        return mView;
    }

    /**
     * Order matters here. initSpinner runs first so that classId holds the spinner's value, and
     * the adapter and picker exist before loadData(true) makes the first request with a loading
     * dialog.
     */
    @Override
    protected void initData() {
        initSpinner();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The click position is used directly as an index into evaluateList, the same list
                // that backs the adapter.
                Evaluate evaluate = evaluateList.get(position);
                bundle.putParcelable("evaluate", evaluate);
                // The evaluation is passed as a Parcelable under the key evaluate.
                startActivity(EvaluateDetailActivity.class, bundle);
            }
        });

        list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                // Paging loads pass false, so no dialog is shown. isRefresh is false by now unless
                // the first page came back empty, so the new page is appended.
                loadData(false);
            }
        });

        // Session.getUser() must return a user here, because its type is read with no null check.
        SysUser user = Session.getUser();

        // 学生登录不显示学生姓名框
        if (user.getUserTypeId() == 2) {
            nameEt.setVisibility(View.GONE);
        }

        swipe.setOnRefreshListener(this);

        swipe.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // The adapter reads evaluateList from the base class, so every later change to that list
        // is followed by notifyDataSetChanged.
        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);

        // One picker is shared by both date fields; textView decides which field receives the
        // chosen date.
        pwTime = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);

        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A null date clears the field. Otherwise DateUtil formats the date into the text
                // that loadData later sends as begin or end.
                textView.setText(date == null ? "" : DateUtil.date2String(date));
            }
        });

        loadData(true);
    }

    /**
     * One handler serves three ids. The date fields open the picker here as well as on focus,
     * because tapping a field that already has focus raises no focus change.
     */
    @OnClick({R.id.evaluate_search, R.id.evaluate_start_time_et, R.id.evaluate_end_time_et})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.evaluate_start_time_et:
                // The picker opens at the bottom of the screen, anchored to the field and starting
                // on the current date.
                pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0, new Date());
                break;
            case R.id.evaluate_end_time_et:
                pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0, new Date());
                break;
            case R.id.evaluate_search: //执行查询操作
                // Search restarts paging at page 1 and marks the response as a replacement for the
                // rows already shown.
                isRefresh = true;
                currentPage = 1;
                loadData(true);
                break;
        }
    }

    @OnFocusChange(R.id.evaluate_start_time_et)
    protected void startTimeFocusChange(EditText view, boolean hasFocus) {
        if (hasFocus) {
            pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0, new Date());
            // Recording the field on focus is what sends the picker's selected date into startEt
            // instead of endEt.
            textView = startEt;
        }
    }

    @OnFocusChange(R.id.evaluate_end_time_et)
    protected void endTimeFocusChange(EditText view, boolean hasFocus) {
        if (hasFocus) {
            pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0, new Date());
            textView = endEt;
        }
    }

    /**
     * isLoad only decides whether a blocking loading dialog is shown. It is true for the first
     * load, a search and an added evaluation, and false for swipe refresh and paging. The filters
     * are read from the views again on every call.
     */
    private void loadData(boolean isLoad) {
        // Refreshes classId from the spinner, so the request uses the current selection and not
        // the one from initSpinner.
        initLoad();
        // 评价姓名
        String stuName = nameEt.getText().toString().trim();

        // 开始、结束时间
        String begin = startEt.getText().toString().trim();
        String end = endEt.getText().toString().trim();

        // When both dates are filled and DateUtil.contrastDate rejects them, only a toast is shown,
        // a pull-to-refresh is ended and nothing is requested. If either date is empty the check
        // is skipped.
        if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end) &&
                !DateUtil.contrastDate(begin, end)) {
            // currentPage is not advanced on this branch, because the increment happens only
            // inside the request's argument list.
            showCustomToast("\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4");
            swipe.setRefreshing(false);
        } else {
            if (isLoad) {
                showLoadingDialog();
            }

            // The arguments are positional: user id and user type as strings, name, class id,
            // begin, end, page, page size. The page size of 10 must match the threshold in
            // loadEvaluateList.
            requestWebService("WeekEvaluateServiceImpl", "findWeekEvaluate", new Object[]{
                    Session.getUser().getUserId() + "",
                    Session.getUser().getUserTypeId() + "",
                    stuName,
                    classId,
                    begin,
                    end,
                    (currentPage++),
                    10
            }, onFindEvaluateListener);
        }
    }

    /**
     * Both branches end by copying the spinner's current selection into classId. A selection
     * changed since initSpinner is therefore picked up on the next request.
     */
    private void initLoad() {
        SysUser user = Session.getUser();
        if (user.getUserTypeId() == 2) { //学生
            // 班级id
            classId = "";
            classId = getSelSpinnerVal(spinner);
        } else {
            // 学生id
            studentId = "";
            classId = getSelSpinnerVal(spinner);
        }
    }

    /**
     * For user type 2 the spinner lists the session user's students, labelled by student name with
     * their class id as the value; for any other type it lists the user's classes. In both cases
     * the first item is selected and its value stored. A null or empty list only shows a toast and
     * leaves the spinner without an adapter.
     */
    private void initSpinner() {
        SysUser user = Session.getUser();
        if (user.getUserTypeId() == 2) { // 学生登陆
            List<Student> students = user.getStudentList();

            ArrayList<SpinnerItem> items = new ArrayList<>();

            ArrayAdapter<SpinnerItem> adapter;
            if (students != null && students.size() != 0) {
                for (Student stu : students) {
                    // The class id must parse as an integer, otherwise Integer.valueOf throws
                    // NumberFormatException and the exception leaves initData.
                    SpinnerItem item = new SpinnerItem(Integer.valueOf(stu.getClassesId()), stu.getStudentName());
                    items.add(item);
                }

                adapter = new ArrayAdapter<>(BaseApplication.getInstance(), R.layout.spinner_item,
                        R.id.spinner_text, items);
                spinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                spinner.setSelection(0, false);
                studentId = getSelSpinnerVal(spinner);
            } else {
                showCustomToast("\u83b7\u53d6\u5c0f\u5b69\u4fe1\u606f\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5");
            }
        } else { // 老师登陆
            List<Classes> classes = user.getClassesList();
            if (classes != null && classes.size() != 0) {
                ArrayList<SpinnerItem> items = new ArrayList<>();

                for (Classes cla : classes) {
                    SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), cla.getClassesName());
                    items.add(item);
                }

                ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(BaseApplication.getInstance(),
                        R.layout.spinner_item, R.id.spinner_text, items);
                spinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                spinner.setSelection(0, false);
                classId = getSelSpinnerVal(spinner);
            } else {
                showCustomToast("\u83b7\u53d6\u73ed\u7ea7\u4fe1\u606f\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5");
            }
        }
    }

    /**
     * httpCode -1 and 0 show the same toast, 1 parses the body, and any other code only closes the
     * dialog. The dialog and the swipe indicator are stopped first, so they end on every path.
     */
    private BaseWebservice.OnCallbackListener onFindEvaluateListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int httpCode) {
            dismissLoadingDialog();
            swipe.setRefreshing(false);

            switch (httpCode) {
                case -1:
                    dismissLoadingDialog();
                    showCustomToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
                    break;
                case 0:
                    dismissLoadingDialog();
                    showCustomToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
                    break;
                case 1:
                    try {
                        // A null result, or the literal text null, changes nothing beyond the
                        // dialog and swipe indicator already stopped.
                        if (result == null || result.equals("null")) {
                        } else {
                            JSONObject jo = new JSONObject(result.toString());

                            Type typeOfDest = new TypeToken<List<Evaluate>>() {
                            }.getType();

                            // The returned Result carries a success flag, a message and the parsed
                            // list of evaluations.
                            Result<Evaluate> evaluateInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
                            if (evaluateInfo.isSuccess()) {
                                // This local list shadows the inherited field, so the fragment's
                                // own list is reached through EvaluateFragment.this.
                                ArrayList<Evaluate> evaluateList = evaluateInfo.getData();
                                // 没有评价则显示缺省页面
                                if (Tools.isEmpty(evaluateList) && isRefresh) {
                                    // Only a refresh shows the empty view and clears the old rows.
                                    // An empty later page goes to loadEvaluateList instead, which
                                    // sets the end state.
                                    noContentLayout.setVisibility(View.VISIBLE);
                                    EvaluateFragment.this.evaluateList.clear();
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (isRefresh) {
                                        list.setVisibility(View.VISIBLE);
                                        noContentLayout.setVisibility(View.GONE);
                                        EvaluateFragment.this.evaluateList.clear();
                                        // The list is cleared once per refresh, so later pages are
                                        // added after the rows of this first page.
                                        isRefresh = false;
                                    }

                                    loadEvaluateList(evaluateList);
                                }
                            } else {
                                if (Tools.isEmpty(evaluateInfo.getMessage())) {
                                    // When the server sends no message, a general toast is shown
                                    // instead.
                                    showCustomToast("\u52a0\u8f7d\u4fe1\u606f\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                                } else {
                                    showCustomToast(evaluateInfo.getMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors and exceptions are only logged, and the list stays as it
                        // was.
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
     * A page shorter than the page size of 10 means no further page exists, so the footer stops
     * asking for more; a full page leaves it idle so scrolling can trigger the next load. Example:
     * 10 rows set Idle and allow a request for the next page, while 7 rows set TheEnd.
     */
    protected void loadEvaluateList(List<Evaluate> page) {
        if (page.size() < 10) {
            list.setState(LoadingFooter.State.TheEnd);
        } else {
            list.setState(LoadingFooter.State.Idle);
        }

        evaluateList.addAll(page);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Swipe refresh reloads from page 1 without the loading dialog; the find callback turns the
     * swipe indicator off.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 1;
        loadData(false);
    }

    /**
     * Closing the action sheet needs no handling.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * Index 0 is the only other button that showActionSheet creates. A confirmation dialog guards
     * the delete, and its second button has no listener.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0: //删除
                showAlertDialog("\u63d0\u793a", "\u662f\u5426\u8981\u5220\u9664\u8be5\u8bc4\u4ef7\uff1f", "\u662f", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // deletePosition is the position stored when the row's action icon was tapped.
                        // The evaluation itself is kept for removal when the delete succeeds.
                        Evaluate evaluate = evaluateList.get(deletePosition);
                        deleted = evaluate;
                        delete(evaluate.getNewsId());
                    }
                }, "\u5426", null);
                break;
        }
    }

    //删除的部分
    private BaseWebservice.OnCallbackListener onDeleteListener = new BaseWebservice.OnCallbackListener() {
        // Handles httpCode the same way as the find callback. On success it removes the entry
        // stored in deleted; otherwise it shows a toast and leaves the list unchanged.
        @Override
        public void onCallback(Object result, int httpCode) {
            dismissLoadingDialog();

            switch (httpCode) {
                case -1:
                    dismissLoadingDialog();
                    showCustomToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
                    break;
                case 0:
                    dismissLoadingDialog();
                    showCustomToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
                    break;
                case 1:
                    try {
                        swipe.setRefreshing(false);
                        if (result == null || result.equals("null")) {

                        } else {
                            JSONObject jo = new JSONObject(result.toString());
                            // getBoolean throws JSONException when isSuccess is missing, and the
                            // catch below only logs it.
                            boolean isSuccess = jo.getBoolean("isSuccess");
                            if (isSuccess) {
                                dismissLoadingDialog();
                                showCustomToast("\u5220\u9664\u6210\u529f");
                                // Removes the evaluation sent, wherever it is in the list now.
                                evaluateList.remove(deleted);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                dismissLoadingDialog();
                                showCustomToast("\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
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
     * Sends the user name, the evaluation's id and the user id as a string, in that order. The
     * loading dialog stays open until onDeleteListener closes it.
     */
    private void delete(String newId) {
        showLoadingDialog("\u6b63\u5728\u5220\u9664");
        requestWebService("WeekEvaluateServiceImpl", "deleteEvaluateByNewIdAndUserIdLog", new Object[]{
                Session.getUser().getUserName(),
                newId,
                Session.getUser().getUserId() + ""
        }, onDeleteListener);
    }

    /**
     * Reloads only when the returned extras contain the key "true". Like search, it starts again
     * from page 1, so the new evaluation shows at the top.
     */
    public void result(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not checked here.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("true")) {
            isRefresh = true;
            currentPage = 1;
            loadData(true);
        }
    }
}
