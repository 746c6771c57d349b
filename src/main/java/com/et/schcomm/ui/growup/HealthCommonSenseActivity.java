/*
 * Shows a paged list of health knowledge entries for the class chosen in a spinner, filtered by a
 * name and an optional start and end date. initData fills the spinner, wires the list, the
 * pull-to-refresh and the date picker, then requests the first page. loadData reads the filters
 * and sends currentPage to the web service; onFindHealthCSListener parses the reply, advances the
 * page, and either replaces or extends knowledgeList, which ListAdapter draws. A search, a refresh
 * and the first load all restart from page 1 with isRefresh set. Deletion runs from the action
 * sheet through a confirm dialog to a second service call that removes the row at deletePosition.
 */
package com.et.schcomm.ui.growup;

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

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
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
import com.et.schcomm.widget.HeaderView;
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;
import com.pickerview.TimePopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HealthCommonSenseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        ActionSheet.ActionSheetListener {

    /**
     * The injected fields are filled by ButterKnife.inject in onCreate and stay null until then.
     */
    @InjectView(R.id.list)                 protected AutoLoadListView     list;
    @InjectView(R.id.evaluate_name_et)     protected EditText                      nameEt;
    @InjectView(R.id.headerView)           protected HeaderView            headerView;
    @InjectView(R.id.evaluate_end_time_et) protected EditText                      endEt;
    @InjectView(R.id.swipe_container)      protected SwipeRefreshLayout    swipe;
    @InjectView(R.id.evaluate_spin)        protected Spinner                       spinner;
    @InjectView(R.id.evaluate_start_time_et)
    protected EditText startEt;
    @InjectView(R.id.sv_no_content) protected LinearLayout           noContentLayout;

    /**
     * Value of the selected spinner item. initLoad reads it again before every request, so a new
     * spinner choice takes effect on the next load.
     */
    private String                     classId;
    /**
     * The date field the shared picker writes into. Only the focus handlers set it, so it stays
     * null until one of the date fields has gained focus.
     */
    private TextView textView;
    /**
     * Holds the next page to request. loadData sends the current value and a successful reply
     * advances it, so a refresh or search must reset it to 1 first.
     */
    private int                        currentPage      = 1;
    /**
     * When true, the next non-empty successful reply replaces the list instead of appending to it.
     * It is cleared after that reply, so later pages append.
     */
    private boolean                    isRefresh        = true;
    /**
     * Position in knowledgeList of the row to delete. It is read when the request is built and
     * again when the row is removed after success.
     */
    protected int                      deletePosition;
    /**
     * Backing data for ListAdapter, which reads this list directly.
     */
    protected List<HealthModel> knowledgeList = new ArrayList<HealthModel>();
    /**
     * One picker shared by both date fields. textView decides which field receives the chosen
     * date.
     */
    private TimePopupWindow pwTime;
    protected ListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_common_sense);
        // Injection must come before initData, because initData dereferences the injected views.
        ButterKnife.inject(this);
        initData();
    }

    @Override
    protected void initData() {
        // Runs before loadData so that initLoad can read a selected class. If the user has no
        // classes, the spinner gets no adapter.
        initSpinner();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // The click position is used directly as an index into knowledgeList, which the
                // adapter mirrors row for row.
                HealthModel healthModel = knowledgeList.get(position);

                bundle.putParcelable("healthModel", healthModel);

                startActivity(HealthCommonSenseAddActivity.class, bundle);
            }
        });
        list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Loads the next page without a dialog. currentPage was already advanced by the
                // previous successful reply.
                loadData(false);
            }
        });

        // Only users with type id 3 get the add button in the header.
        if (Session.getUser().getUserTypeId() == 3) {
            headerView.setShowAdd(true);
        }
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);

        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A null date clears the field instead of writing text into it.
                textView.setText(date == null ? "" : DateUtil.date2String(date));
            }
        });

        headerView.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HealthCommonSenseAddActivity.class);
            }
        });
        // First load shows the dialog. currentPage is 1 and isRefresh is true from their
        // initializers.
        loadData(true);
        
    }

    @OnClick({ R.id.evaluate_start_time_et, R.id.evaluate_end_time_et, R.id.evaluate_search })
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.evaluate_start_time_et:
                // Unlike the focus handler, this does not change textView, so the date goes to
                // whichever field last gained focus.
                pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0, new Date());
                break;
            case R.id.evaluate_end_time_et:
                pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0, new Date());
                break;
            case R.id.evaluate_search:
                // Same reset as onRefresh. It restarts at page 1, and the reply replaces the
                // current list.
                isRefresh = true;
                currentPage = 1;
                loadData(true);
                break;
            default:
                break;
        }
    }

    @OnFocusChange(R.id.evaluate_start_time_et)
    protected void startTimeFocusChange(EditText view, boolean hasFocus) {
        // Losing focus is ignored. Only gaining focus opens the picker and retargets it.
        if (hasFocus) {
            pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0, new Date());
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
     * showLoad only controls the dialog; the refresh indicator is stopped by the callback or by
     * the date check.
     */
    private void loadData(boolean showLoad) {
        // Rereads the spinner first, so the request uses the class selected now.
        initLoad();
        String stuName = nameEt.getText().toString().trim();
        String begin = startEt.getText().toString().trim();
        String end = endEt.getText().toString().trim();
        // The range is checked only when both dates are filled. If contrastDate rejects the pair,
        // no request is sent, currentPage stays as it was, and only the refresh indicator is
        // stopped.
        if (!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end) && !DateUtil.contrastDate(begin, end)) {
            showCustomToast("开始时间不能大于结束时间");
            swipe.setRefreshing(false);
        } else {
            if (showLoad) {
                showLoadingDialog();
            }
            // The page size of 10 must match the threshold in loadKnowledgeList. The arguments are
            // positional, so their order has to match the service.
            requestWebService("IHealthKnowledgeService", "findHealthKnowledge", new Object[] { "", classId,"",
                    stuName, begin, end, currentPage, 10 }, onFindHealthCSListener);
            // The adapter set in initData stays, so the list keeps its scroll place. The empty-state
            // view is hidden until the response decides.
            noContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * If the spinner has no adapter, this takes whatever getSelSpinnerVal returns for an empty
     * spinner.
     */
    private void initLoad() {
        classId = getSelSpinnerVal(spinner);
    }

    private void initSpinner() {
        SysUser user = Session.getUser();
        // User type 2 picks among the classes of the user's students, labelled by student name.
        // Any other type picks among the user's own classes, labelled by class name.
        if(user.getUserTypeId() == 2){
            List<Student> students = user.getStudentList();
            ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
            // On an empty or null list it shows a toast and returns before any adapter is set.
            if (students == null || students.size() == 0) {
                showCustomToast("获取小孩信息出错，请重试");
                return;
            }
            for (Student stu : students) {
                SpinnerItem item = new SpinnerItem(Integer.valueOf(stu.getClassesId()), stu.getStudentName());
                items.add(item);
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(), 
                    R.layout.spinner_item, R.id.spinner_text, items);
            spinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Preselects the first item so classId holds a value before the first load.
            spinner.setSelection(0, false);
            classId = getSelSpinnerVal(spinner);
        } else {
            List<Classes> classes = user.getClassesList();
            if (classes == null || classes.size() == 0) {
                showCustomToast("获取班级信息出错，请重试");
                return;
            }
            ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
            for (Classes cla : classes) {
                SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), cla.getClassesName());
                items.add(item);
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(), 
                    R.layout.spinner_item, R.id.spinner_text, items);
            spinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            spinner.setSelection(0, false);
            classId = getSelSpinnerVal(spinner);
        }
    }
    
    /**
     * State 1 is the only branch that changes the list. States -1 and 0 both show the
     * connection-failure toast, and any other state only dismisses the dialog.
     */
    private BaseWebservice.OnCallbackListener onFindHealthCSListener   = new BaseWebservice.OnCallbackListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onCallback(Object result, int state) {
            dismissLoadingDialog();
            // The refresh indicator is stopped for every state, before the branch on state.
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
                        // A null result or the literal text "null" is ignored without a toast.
                        if (result != null && !result.equals("null")) {
                            JSONObject jo = new JSONObject(result.toString());
                            Type typeOfDest = new TypeToken<List<HealthModel>>() {
                            }.getType();
                            Result<HealthModel> knowledgeInfo = WebserviceTools
                                    .getBeanList(jo, typeOfDest, false);
                            if (knowledgeInfo.isSuccess()) {
                                // Advances on every successful reply, including an empty one, so
                                // the next load asks for the following page.
                                currentPage++;
                                // This local variable shadows the field; the field is reached
                                // through HealthCommonSenseActivity.this.
                                ArrayList<HealthModel> knowledgeList = knowledgeInfo.getData();
                                // Example: a refresh that returns no rows shows the empty-state
                                // view and clears the list. An empty page while appending skips
                                // this branch and goes to loadKnowledgeList with zero rows, which
                                // sets the footer to TheEnd.
                                if (Tools.isEmpty(knowledgeList) && isRefresh) {
                                    noContentLayout.setVisibility(View.VISIBLE);
                                    HealthCommonSenseActivity.this.knowledgeList.clear();
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (isRefresh) {
                                        list.setVisibility(View.VISIBLE);
                                        noContentLayout.setVisibility(View.GONE);
                                        HealthCommonSenseActivity.this.knowledgeList.clear();
                                        // Cleared here so the pages that follow are appended to
                                        // this first page instead of replacing it.
                                        isRefresh = false;
                                    }
                                    loadKnowledgeList(knowledgeList);
                                }
                            } else {
                                // Uses the server message if there is one, otherwise a generic
                                // error toast.
                                if (Tools.isEmpty(knowledgeInfo.getMessage())) {
                                    showCustomToast("加载信息出错，请稍后再试");
                                } else {
                                    showCustomToast(knowledgeInfo.getMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure only logs the error; the list and currentPage stay as
                        // they were.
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
     * Example: a page of 10 rows sets the footer to Idle, so scrolling can load more; a page of 7
     * sets it to TheEnd.
     */
    protected void loadKnowledgeList(List<HealthModel> page) {
        // A page shorter than the page size means there is nothing more to load
        if (page.size() < 10) {
            list.setState(LoadingFooter.State.TheEnd);
        } else {
            list.setState(LoadingFooter.State.Idle);
        }
        // Appends after the footer state is set. Refresh replies have already cleared the list
        // before this call.
        knowledgeList.addAll(page);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Same reset as the search button, but without the loading dialog.
        isRefresh = true;
        currentPage = 1;
        loadData(false);
    }
    

    /**
     * Reads knowledgeList of the activity directly, so callers must call notifyDataSetChanged after
     * changing that list.
     */
    protected class ListAdapter extends BaseAdapter {
        /**
         * Row count follows knowledgeList, so it changes only when notifyDataSetChanged is called
         * after that list changes.
         */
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
            // The item id is the position, not an id taken from the entry.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row once and keeps its child views in the tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_health_common_sense_item, null);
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
            // The action icon is hidden on every row.
            holder.action.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            ImageView photo;
            ImageView action;
            TextView title;
            TextView className;
            TextView time;
            TextView content;
        }
    }

    /**
     * Required by ActionSheetListener; nothing happens on dismiss.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        
    }

    /**
     * Index 0 is the only other button that showActionSheet adds. It asks for confirmation before
     * deleting.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                showAlertDialog("提示", "是否要删除该评价？", "是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The row is read at confirm time, so deletePosition must already point at
                        // the entry to delete.
                        HealthModel healthModel = knowledgeList.get(deletePosition);
                        delete(healthModel.getHkId());
                    }
                }, "否", null);
                break;
            default:
                break;
        }
    }
    
    /**
     * The arguments are positional: user name, entry id, then user id as a string.
     */
    private void delete(String hkId) {
        showLoadingDialog("正在删除");
        requestWebService("WeekEvaluateServiceImpl", "deleteEvaluateByNewIdAndUserIdLog", new Object[] { Session.getUser().getUserName(),  hkId,  Session.getUser().getUserId() + "" }, onDeleteListener);
    }
    
    private BaseWebservice.OnCallbackListener          onDeleteListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
            // Unlike the find callback, this stops the refresh indicator only for state 1.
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
                            // getBoolean throws when the key is missing. The catch below handles
                            // it, leaving the list unchanged.
                            if (jo.getBoolean("isSuccess")) {
                                dismissLoadingDialog();
                                showCustomToast("删除成功");
                                // List.remove(int) removes by position, so deletePosition must still
                                // point at the same row as when the request was sent.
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
     * The sheet reports its button choice back through onOtherButtonClick on this activity. The
     * cancel button and a touch outside close it.
     */
    public void showActionSheet() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("删除")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }
}
