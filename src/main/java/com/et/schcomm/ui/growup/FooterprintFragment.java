/*
 * Lists footprint entries in a paged list filtered by a spinner choice: a student for users of
 * type 2, a class for all other users, both taken from the session user. onCreateView inflates and
 * binds the views and calls initData, which fills the spinner, wires the list and refresh
 * listeners, and loads page 1. The search button and pull-to-refresh both restart from page 1 with
 * isRefresh set, and scrolling to the end loads the next page. The shared callback either replaces
 * or extends lifeList, which is held in FooterprintFragmentBase. Tapping a row opens
 * FooterprintDetailActivity with that entry.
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
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FooterprintFragment extends FooterprintFragmentBase implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Next page to request; loadData sends it and then increments it, so each search or refresh
     * must reset it to 1 first.
     */
    private int currentPage = 1;// 默认的是第一页

    @InjectView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe;

    @InjectView(R.id.footerprint_spin)
    protected Spinner spinner;

    @InjectView(R.id.list)
    protected AutoLoadListView list;

    @InjectView(R.id.sv_no_content)
    protected LinearLayout noContentLayout;

    /**
     * Only one of the two filters is used per request; initLoad sets the other to an empty string.
     */
    private String studentId, classId;

    /**
     * While true, the next non-empty successful page replaces the rows instead of being appended;
     * an empty one shows the placeholder.
     */
    private boolean isRefresh = true;

    @SuppressLint("ValidFragment")
    public FooterprintFragment(BaseApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_growup_footerprint, container, false);
        // Binding must come before initData, which uses spinner, list and swipe.
        ButterKnife.inject(this, mView);
        initData();
        return mView;
    }

    @Override
    protected void initData() {
        // Fills the spinner first, because every loadData reads the selected id from it.
        initSpinner();
        // 列表点击事件
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                Life life = lifeList.get(position);
                bundle.putParcelable("life", life);
                startActivity(FooterprintDetailActivity.class, bundle);
            }
        });

        list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Paging loads skip the dialog; only calls with showLoad true show it.
                loadData(false);
            }
        });
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);
        loadData(true);
    }

    @OnClick({ R.id.footerprint_search })
    protected void click(View view) {
        switch (view.getId()) {
        case R.id.footerprint_search:
            // A search keeps the old rows until the reply arrives; the first non-empty page then
            // replaces them.
            isRefresh = true;
            currentPage = 1;
            loadData(true);
            break;
        default:
            break;
        }
    }

    private void loadData(boolean showLoad) {
        // The spinner is read on every call, so a changed selection also applies to the next page,
        // even without a new search.
        initLoad();
        if (showLoad) {
            showLoadingDialog();
        }
        // The request carries studentId, an empty time and, last, classId (the one of the two not
        // in use is ""). The page size of 10 must match the threshold in loadFootprintList.
        requestWebService("FootprintServiceImpl", "findFootprintByStudentIdAndTime", new Object[] { studentId, "",
                currentPage++, 10, classId }, onFindFootprintListener);
    }

    private void initLoad() {
        SysUser user = Session.getUser();
        // User type 2 filters by student; any other type filters by class.
        if (user.getUserTypeId() == 2) {// 根据用户来判断
            classId = "";
            studentId = getSelSpinnerVal(spinner);// 家长端从spinner中取得当前的学生id
        } else {
            studentId = "";
            classId = getSelSpinnerVal(spinner);
        }
    }

    private void initSpinner() {
        SysUser user = Session.getUser();
        if (user.getUserTypeId() == 2) {
            List<Student> students = user.getStudentList();
            ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
            // With no students, the spinner stays without an adapter and only a toast is shown.
            if (students == null || students.size() == 0) {
                showCustomToast("获取小孩信息出错，请重试");
                return;
            } else {
                for (Student stu : students) {
                    SpinnerItem item = new SpinnerItem(Integer.valueOf(stu.getStudentId()), stu.getStudentName());
                    items.add(item);
                }
                ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(),
                        R.layout.spinner_item, R.id.spinner_text, items);
                spinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                spinner.setSelection(0, false);// 默认选中第一项
                studentId = getSelSpinnerVal(spinner);// 默认取spinner上的值
            }
        } else {
            // Same steps as the student branch, but over the user's classes, and it sets classId.
            List<Classes> classes = user.getClassesList();
            if (classes == null || classes.size() == 0) {
                showCustomToast("获取班级信息出错，请重试");
                return;
            } else {
                ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
                for (Classes cla : classes) {
                    SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), cla.getClassesName());
                    items.add(item);
                }
                ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(),
                        R.layout.spinner_item, R.id.spinner_text, items);
                spinner.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                spinner.setSelection(0, false);// 默认选中第一项
                classId = getSelSpinnerVal(spinner);// 默认取spinner上的值
            }
        }
    }

    protected void loadFootprintList(List<Life> life) {
        // Fewer than the requested 10 rows ends paging. For example, 4 rows sets TheEnd, while a
        // full page of 10 sets Idle, so the list may ask for currentPage next.
        if (life.size() < 10) {
            list.setState(LoadingFooter.State.TheEnd);
        } else {
            list.setState(LoadingFooter.State.Idle);
        }
        lifeList.addAll(life);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Callback for every footprint request from this fragment. States -1 and 0 report a network
     * failure, 1 parses the reply, and any other state only closes the dialog.
     */
    private BaseWebservice.OnCallbackListener onFindFootprintListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
            dismissLoadingDialog();
            switch (state) {
            case -1:
                dismissLoadingDialog();
                swipe.setRefreshing(false);
                showCustomToast("网络连接失败");
                break;
            case 0:
                dismissLoadingDialog();
                swipe.setRefreshing(false);
                showCustomToast("网络连接失败");
                break;
            case 1:
                try {
                	 // The refresh indicator is stopped before the early return below, so a null
                	 // reply still ends the refresh.
                	 swipe.setRefreshing(false);
                    if (result == null || result.equals("null")) {
                        return;
                    }
                    // Parses the reply text as a JSON object, then converts it, using the
                    // List<Life> type, into a Result.
                    JSONObject jo = new JSONObject(result.toString());
                    Type typeOfDest = new TypeToken<List<Life>>() {
                    }.getType();
                    Result<Life> footprintInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
                    if (footprintInfo.isSuccess()) {
                        ArrayList<Life> life = footprintInfo.getData();
                        // An empty first page shows the placeholder and drops old rows. An empty
                        // later page reaches loadFootprintList, which marks the end.
                        if (Tools.isEmpty(life) && isRefresh) {
                            noContentLayout.setVisibility(View.VISIBLE);
                            lifeList.clear();
                            mAdapter.notifyDataSetChanged();
                            return;
                        }

                        // The first non-empty page after a search or refresh clears the old rows
                        // and shows the list; isRefresh then goes false, so later pages are
                        // appended.
                        if (isRefresh) {
                            list.setVisibility(View.VISIBLE);
                            noContentLayout.setVisibility(View.GONE);
                            lifeList.clear();
                            isRefresh = false;
                        }

                        loadFootprintList(life);
                    } else {
                        // Uses the server message when there is one, otherwise a generic load
                        // error toast.
                        if (Tools.isEmpty(footprintInfo.getMessage())) {
                            showCustomToast("加载信息出错，请稍后再试");
                        } else {
                            showCustomToast(footprintInfo.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // A parse or conversion failure is only logged; the list keeps its current
                    // rows.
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
    public void onRefresh() {// SwipeRefreshLayout下拉触发
        // Same reset as a search, but without the loading dialog, since the swipe layout shows its
        // own indicator.
        isRefresh = true;
        currentPage = 1;
        loadData(false);
    }
}
