/*
 * Shows paged homework entries for either a child (user type 2) or a class. The list supports
 * pull-to-refresh, a search button that reloads for the spinner selection, adding, opening a
 * detail screen and deleting one's own entries. At startup, setListener creates the adapter, and
 * initData fills the spinner and calls loadDate. loadDate sends a web service request, and its
 * callback parses a Result of Evaluate, then either replaces or appends rows. isRefresh and
 * currentPage work together: each refresh path sets page 1 and isRefresh true so the reply
 * replaces the list, while the auto-load footer requests the next page and appends. index
 * remembers the row whose delete action was opened.
 */
package com.et.schcomm.ui.classes;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.Evaluate;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.SysUser;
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

public class ClassesHomeworkActivity extends BaseActivity implements ActionSheet.ActionSheetListener, SwipeRefreshLayout.OnRefreshListener {


    @InjectView(R.id.classes_list)
    AutoLoadListView list;

    @InjectView(R.id.swipe_classes_container)
    SwipeRefreshLayout swipe;

    @InjectView(R.id.sv_no_content)
    LinearLayout sv_no_content;

    @InjectView(R.id.headerview)
    HeaderView headerview;

    @InjectView(R.id.homeword_spin)
    Spinner homeSpin;
    @InjectView(R.id.homeword_search)
    TextView homewordSearch;

    /**
     * Rows behind ListAdapter. The fetch callback clears it on refresh and appends each page; the
     * delete callback removes a single entry.
     */
    private List<Evaluate> classeshomeworkList = new ArrayList<Evaluate>();
    /**
     * The page number sent with the next request. loadDate sends the current value and then
     * increments it; a failed reply steps it back.
     */
    private int currentPage = 1;

    protected ListAdapter mAdapter;
    /**
     * classId and studentId are both sent in every request. initSpinner and initLoadDate set only
     * the one that matches the user type, and the other starts as "".
     */
    private String classId = "";
    private String studentId = "";
    /**
     * When true, the next successful reply replaces the rows and loadDate re-reads the spinner. It
     * is set back to false after the first non-empty refresh page.
     */
    private boolean isRefresh = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_homework);
        // Injection must come before setListener and initData, since they use list, headerview,
        // swipe and homeSpin.
        ButterKnife.inject(this);
        setListener();
        initData();
    }

    @OnClick(R.id.homeword_search)
    protected void click(View view) {
        // Because isRefresh is true, loadDate re-reads the spinner before sending page 1.
        isRefresh = true;
        currentPage = 1;
        showLoadingDialog("正在加载数据...");
        loadDate();
    }

    private void initLoadDate() {
        // User type 2 uses the spinner to choose a child, matching how initSpinner filled it.
        if (Session.getUser().getUserTypeId() == 2) {
            studentId = getSelSpinnerVal(homeSpin);
        } else {
            classId = getSelSpinnerVal(homeSpin);
        }
    }

    protected void loadclasseshomework(List<Evaluate> homeworkList) {
        // 10 is the page size sent in loadDate, so a shorter page is the last one and sets the
        // footer to TheEnd. For 23 entries, pages of 10, 10 and 3 arrive, and the third ends
        // loading. A full page leaves the footer Idle so it can fetch another.
        if (homeworkList.size() < 10) {
            list.setState(LoadingFooter.State.TheEnd);
        } else {
            list.setState(LoadingFooter.State.Idle);
        }
        classeshomeworkList.addAll(homeworkList);
        mAdapter.notifyDataSetChanged();
    }

    protected void setListener() {
        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);

        //添加作业
        headerview.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 17. onActivityResult refreshes based on the returned extras without
                // checking this code.
                startActivityForResult(ClassesHomeworkWriteActivity.class, 17);

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Evaluate evaluate = (Evaluate) mAdapter.getItem(i);
                Bundle bundle = new Bundle();
                bundle.putParcelable("evaluate", evaluate);
                // The detail screen lets the sender edit only if the user has HOMEWORK UPDATE.
                if (checkMunuOperate("HOMEWORK", "UPDATE")) {
                    bundle.putBoolean("modify", true);
                } else {
                    bundle.putBoolean("modify", false);
                }

                startActivityForResult(ClassesNewsDetailsActivity.class, bundle, 17);
            }
        });
        // isRefresh is false here, so the next page keeps the class or student of the first page
        // and the rows are appended.
        list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                loadDate();
            }
        });

        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

    }

    @Override
    protected void initData() {
        // The add button is shown only with HOMEWORK INSERT permission.
        if (!checkMunuOperate("HOMEWORK", "INSERT"))
            headerview.setShowAdd(false);
        // The spinner is filled before the first request so that classId or studentId already
        // holds its first entry.
        initSpinner();
        showLoadingDialog("正在加载数据...");
        loadDate();
    }

    /**
     * 加载班级作业信息
     */
    private final BaseWebservice.OnCallbackListener onFindclassesHomeworkListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
            // The dialog and the refresh indicator are cleared for every state before the result
            // is examined.
            dismissLoadingDialog();
            swipe.setRefreshing(false);
            switch (state) {
                // States -1 and 0 step the counter back so a retry asks for the same page. For
                // example, sending page 3 leaves currentPage at 4, and this sets it back to 3.
                case -1:
                    currentPage--;
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    currentPage--;
                    showCustomToast("网络连接失败");
                    break;
                case 1:
                    try {
                        // A null or "null" reply ends handling here, leaving the rows and the page
                        // counter as they are.
                        if (result == null || result.equals("null"))
                            return;
                        JSONObject jo = new JSONObject(result.toString());
                        Type typeOfDest = new TypeToken<List<Evaluate>>() {
                        }.getType();
                        // getBeanList turns the JSON into a Result carrying a success flag, a
                        // message and an Evaluate list typed by the TypeToken.
                        Result<Evaluate> HomeWorkeInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
                        if (!HomeWorkeInfo.isSuccess()) {
                            // A server-side failure also steps the page back, then shows the
                            // server's message or a fallback toast.
                            currentPage--;
                            if (Tools.isEmpty(HomeWorkeInfo.getMessage()))
                                showCustomToast("加载班级信息出错，请稍后再试");
                            else
                                showCustomToast(HomeWorkeInfo.getMessage());
                            break;
                        }
                        // An empty first page of a refresh shows the no-content panel and clears
                        // the rows. An empty later page falls through to loadclasseshomework,
                        // which appends nothing and sets TheEnd.
                        if (Tools.isEmpty(HomeWorkeInfo.getData()) && isRefresh) {
                            sv_no_content.setVisibility(View.VISIBLE);
                            showCustomToast("无该班作业信息");
                            classeshomeworkList.clear();
                            mAdapter.notifyDataSetChanged();
                            break;
                        } else if (isRefresh) {
                            sv_no_content.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                            classeshomeworkList.clear();
                            isRefresh = false;
                        }
                        loadclasseshomework(HomeWorkeInfo.getData());
                    } catch (Exception e) {
                        // JSON or parsing errors are only printed, so the displayed rows stay
                        // unchanged.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void loadDate() {
        // Later pages keep the class or student of their first page.
        if (isRefresh)
            initLoadDate();
        // Arguments are, in order: user id, user type, classId, studentId, two empty strings, page
        // number and page size 10. currentPage++ sends the current page and then advances it.
        requestWebService("HomeWorkServiceImpl", "findHomeWork",
                new Object[]{Session.getUser().getUserId() + "", Session.getUser().getUserTypeId() + ""
                        , classId, studentId, "", "", currentPage++, 10}
                , onFindclassesHomeworkListener);
    }


    /**
     * Renders classeshomeworkList. It caches each row's child views in a ViewHolder stored as the
     * view's tag.
     */
    protected class ListAdapter extends BaseAdapter {

        class ViewHolder {
            TextView title;
            TextView content;
            TextView time;
            ImageView action;
        }

        @Override
        public int getCount() {
            return classeshomeworkList.size();
        }

        @Override
        public Object getItem(int position) {
            return classeshomeworkList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the cached
            // holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_classes_homework_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_classes_homework_title);
                holder.content = (TextView) convertView.findViewById(R.id.tv_classes_homework_content);
                holder.time = (TextView) convertView.findViewById(R.id.tv_classes_homework_time);
                holder.action = (ImageView) convertView.findViewById(R.id.iv_classes_homework_action);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Evaluate result = (Evaluate) getItem(position);

            holder.title.setText(result.getTitle());
            holder.content.setText(result.getContent());
            holder.time.setText(result.getCreateTime());
            // The delete icon appears only when the current user sent the entry and has HOMEWORK
            // DELETE permission. The else branch hides it, because a recycled row may still show
            // the icon from an earlier entry.
            if (Session.getUser().getUserId() == result.getSendId()
                    &&
                    checkMunuOperate("HOMEWORK", "DELETE")
                    ) {
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // remember which item the delete action belongs to
                        index = position;
                        showActionSheet();
                    }
                });
            } else {
                holder.action.setVisibility(View.GONE);
            }
            return convertView;
        }
    }


    /**
     * Set by a row's delete icon, then read by the confirm dialog and the delete callback to
     * locate the entry.
     */
    private int index;

    public void showActionSheet() {
        // The sheet has a cancel button and one other button; this activity receives its events
        // through onOtherButtonClick.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("删除")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the sheet's only other button, which opens a yes/no confirmation. The "no"
        // choice has no listener.
        switch (index) {
            case 0:
                showAlertDialog("提示", "是否要删除该作业？", "是"
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Qualified with the class name to read the field rather than the
                                // method parameter of the same name.
                                Evaluate evaluate = classeshomeworkList.get(ClassesHomeworkActivity.this.index);
                                delete(evaluate.getNewsId());
                            }
                        }, "否", null);
                break;
        }
    }

    private void delete(String newId) {
        showLoadingDialog("正在删除");
        // Sends the user name, the entry's news id and the user id.
        requestWebService("WeekEvaluateServiceImpl", "deleteEvaluateByNewIdAndUserIdLog",
                new Object[]{Session.getUser().getUserName(), newId,
                        Session.getUser().getUserId() + ""}, onDeleteListener);

    }

    private final BaseWebservice.OnCallbackListener onDeleteListener = new BaseWebservice.OnCallbackListener() {
        @Override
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
                        if (result == null || result.equals("null"))
                            return;
                        JSONObject jo = new JSONObject(result.toString());
                        // The reply must be a JSON object with an isSuccess boolean; if that key
                        // is missing, it throws into the catch below.
                        if (jo.getBoolean("isSuccess")) {
                            dismissLoadingDialog();
                            showCustomToast("删除成功");
                            // The remembered row is removed locally instead of reloading the list.
                            classeshomeworkList.remove(ClassesHomeworkActivity.this.index);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            dismissLoadingDialog();
                            showCustomToast("删除失败，请重试");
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
        currentPage = 1;
        isRefresh = true;
        loadDate();
    }

    private void initSpinner() {
        // Parents get their children from the session user and everyone else gets their classes.
        // Ids are parsed with Integer.valueOf, so a non-numeric id throws NumberFormatException.
        // An empty list shows a toast and returns, leaving the spinner without items.
        SysUser user = Session.getUser();
        if (user.getUserTypeId() == 2) {
            List<Student> students = user.getStudentList();
            ArrayList<SpinnerItem> items = new ArrayList<>();
            if (students == null || students.size() == 0) {
                showCustomToast("获取小孩信息出错，请重试");
                return;
            }
            for (Student stu : students) {
                SpinnerItem item = new SpinnerItem(Integer.valueOf(stu.getStudentId()), stu.getStudentName());
                items.add(item);
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(), R.layout.spinner_item, R.id.spinner_text, items);
            homeSpin.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Selects the first item without animation, then copies its value into the id used by
            // the first request.
            homeSpin.setSelection(0, false);
            studentId = getSelSpinnerVal(homeSpin);
        } else {
            List<Classes> classes = user.getClassesList();
            if (classes == null || classes.size() == 0) {
                showCustomToast("获取班级信息出错，请重试");
                return;
            }
            ArrayList<SpinnerItem> items = new ArrayList<>();
            for (Classes cla : classes) {
                SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), cla.getClassesName());
                items.add(item);
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(), R.layout.spinner_item, R.id.spinner_text, items);
            homeSpin.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            homeSpin.setSelection(0, false);
            classId = getSelSpinnerVal(homeSpin);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens only when the result carries a "true" extra, whatever the request or
        // result code.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("true")) {
            onRefresh();
        }
    }
}
