/*
 * Shows a paged list of in and out clock records for the session user's child or class, filtered
 * by an optional date range, and opens a detail screen or photo viewer from a row. onCreate builds
 * the picker, adapter and listeners, fills the spinner, then requests page one. loadData sends
 * each request; onFindClockListener parses the reply and hands records to loadClock, which appends
 * them to inOutList. currentPage and isRefresh are shared by search, pull-to-refresh, auto-load
 * and the callback: search and refresh reset both so the next reply replaces the list, while
 * auto-load appends.
 */
package com.et.schcomm.ui.classes;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.adapter.ParentAdapter;
import com.et.schcomm.config.Settings;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.Clock;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.DateUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.utils.imagebrowse.ImageLoadViewPagerActivity;
import com.et.schcomm.webservice.BaseWebservice;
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

public class ClassesInOrOutActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    @InjectView(R.id.class_in_out_spin)
    protected Spinner spinner ;
    @InjectView(R.id.class_in_out_end_time_et)
    protected EditText endTime ;
    @InjectView(R.id.swipe_classes_in_container)
    SwipeRefreshLayout swipe;
    @InjectView(R.id.headerview)
    HeaderView headerview;
    @InjectView(R.id.sv_no_content)
    LinearLayout sv_no_content ;
    @InjectView(R.id.classes_in_out_list)
    AutoLoadListView list ;

    @InjectView(R.id.class_in_out_start_time_et)
    protected EditText startTime ;

    private String studentNo;
    private String classId ;
    /**
     * Page to send next. loadData sends it and then increments it, failed replies step it back,
     * and search or refresh reset it to 1.
     */
    private int currentPage = 1 ;
    /**
     * Rows behind ListAdapter and the item click handler. They are cleared by a refreshed reply
     * and extended by loadClock.
     */
    private List<Clock> inOutList ;
    private ListAdapter mAdapter ;
    private TimePopupWindow pwTime;
    /**
     * True when the next non-empty reply should replace the list rather than extend it. The
     * callback sets it false once it has done so.
     */
    private boolean isRefresh = true ;

    /**
     * The picker's select callback writes the chosen date into whichever field this holds.
     */
    private TextView textView;  // 获取startTime 或者 endTime

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_in_out);
        // Injection must run before initData, which uses the injected swipe, list and spinner.
        ButterKnife.inject(this);
        initData();
        // initSpinner sets classId and fills the spinner that loadData reads, so it has to run
        // before the first request.
        initSpinner();
        loadData(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the newest intent for getIntent. loadData later clears it with setIntent(null).
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData(){
        // A single picker serves both date fields; the field it writes to is chosen through
        // textView when it is opened.
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A null date clears the field; otherwise DateUtil formats it.
                textView.setText(date == null ? "" : DateUtil.date2String(date));
            }
        });
        swipe.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Pull-to-refresh calls onRefresh on this activity.
        swipe.setOnRefreshListener(this);
        inOutList = new ArrayList<Clock>();
        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);
        listViewListener();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Session.getUser().getUserTypeId() == 2){
                    classId = ""+Session.getUser().getStudentList().get(position).getClassesId();
                }else {
                    classId = ""+Session.getUser().getClassesList().get(position).getClassesId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                System.out.println("sdfsdf");
            }
        });

        // When the list asks for more, the next page is requested without the loading dialog.
        // isRefresh is left as the callback set it, so the rows are appended.
        list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadData(false);
            }
        });
    }

    /**
     * 列表的监听事件
     */
    public void listViewListener(){
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes inOutList directly. The record goes as a Parcelable under the
                // key inorout, which the detail screen's initData reads.
                Clock content = inOutList.get(position);
                bundle.putParcelable("inorout", content);
                startActivity(ClassesInOrOutDetailActivity.class, bundle);
            }
        });
    }


    /**
     * Sends one page request built from the spinner and the two date fields. If both dates are
     * filled and contrastDate rejects them, a toast shows and the method returns before
     * currentPage changes, so nothing is sent. showLoad chooses whether the blocking dialog
     * appears; the callback clears both it and the swipe indicator.
     */
    private void loadData(boolean showLoad){
        initLoadData(); // 给studentNo 和 classId赋值
        String begin = startTime.getText().toString().trim();
        String end = endTime.getText().toString().trim();
        // When either date is empty the range check is skipped, and that bound is sent as an empty
        // string.
        if(!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end)){
            if(!DateUtil.contrastDate(begin,end)){
                showCustomToast("开始时间不能大于结束时间");
                return;
            }
        }
        if(showLoad){
            showLoadingDialog("正在加载数据...");
        }
        // currentPage++ sends the current page and then increments, so page 1 is sent and 2
        // becomes the next; a failed reply steps it back. The trailing 10 is the page size that
        // loadClock compares against.
        requestWebService("ClockReceptionImpl", "findClockRecption",
                new Object[]{Session.getUser().getSchoolId() + "", classId,studentNo,"","",begin,end,currentPage++,10}, onFindClockListener);
        // After this, getIntent returns null until onNewIntent supplies a new intent.
        setIntent(null);
    }
    /**
     * 因student 和 class 的数据接构的关系，获取班级ID/studentNo 保持院级Spinner下拉框的对
     * 应性，所以现在在此方法给studentNo classId赋值
     */
    private void initLoadData(){
        if (Session.getUser().getUserTypeId() == 2){
            studentNo = getSelSpinnerVal(spinner);
        }else{
            studentNo = "";
            classId = getSelSpinnerVal(spinner);
        }
    }

    /**
     * 入校离校记录回调
     */
    private BaseWebservice.OnCallbackListener onFindClockListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int code) {
            // Both progress indicators stop before the switch, so every reply code, including the
            // early returns, leaves the screen idle.
            swipe.setRefreshing(false);
            dismissLoadingDialog();
            switch (code) {
                // Codes -1 and 0 both show a network-failure toast. They undo the increment made
                // in loadData, so the next request asks for the same page again.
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
                        // A null reply or the text null ends the callback without changing the
                        // list.
                        if (result == null || result.equals("null")) {
                            return;
                        }
                        JSONObject jo = new JSONObject(result.toString());
                        Type typeOfDest = new TypeToken<List<Clock>>() {}.getType();
                        // getBeanList parses jo into a Result. Its isSuccess flag and getData list
                        // are read below; a failed result undoes the page increment.
                        Result<Clock> clockInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
                        if (!clockInfo.isSuccess()) {
                            currentPage--;
                            showCustomToast("获取入校离校信息出错");
                            return;
                        }
                        ArrayList<Clock> clockList = clockInfo.getData();
                        // Empty data on a refresh shows the no-content panel and empties the list.
                        // Empty data while appending falls through to loadClock, which adds
                        // nothing and sets TheEnd.
                        if (Tools.isEmpty(clockList) && isRefresh) {
                            sv_no_content.setVisibility(View.VISIBLE);
                            inOutList.clear();
                            mAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            // On the first non-empty refreshed page the old rows are dropped and
                            // isRefresh is cleared, so later auto-load pages are appended.
                            if (isRefresh) {
                                sv_no_content.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);
                                inOutList.clear();
                                isRefresh = false;
                            }
                        }
                        loadClock(clockList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * 加载数据
     * @param clocks
     */
    protected void loadClock(List<Clock> clocks) {
        if (clocks.size() < 10) {
            list.setState(LoadingFooter.State.TheEnd);
        } else {
            list.setState(LoadingFooter.State.Idle);
        }
        inOutList.addAll(clocks);
        mAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.btn_class_in_out_search,R.id.class_in_out_start_time_et,R.id.class_in_out_end_time_et})
    protected void click(View view){
        switch (view.getId()){
            case R.id.btn_class_in_out_search:
                currentPage = 1;
                isRefresh = true ;
                loadData(true);
                break;
            case R.id.class_in_out_start_time_et:
                pwTime.showAtLocation(startTime, Gravity.BOTTOM, 0, 0, new Date());
                textView = startTime ;
                break;
            case R.id.class_in_out_end_time_et:
                pwTime.showAtLocation(endTime, Gravity.BOTTOM, 0, 0, new Date());
                textView = endTime ;
                break;
        }
    }

    @OnFocusChange(R.id.class_in_out_start_time_et)
    protected void startTimeFocusChange(EditText view, boolean isFocus){
        if (isFocus) {
            pwTime.showAtLocation(startTime, Gravity.BOTTOM, 0, 0, new Date());
            textView = startTime ;
        }
    }

    @OnFocusChange(R.id.class_in_out_end_time_et)
    protected void endTimeFocusChange(EditText view, boolean isFocus){
        if (isFocus) {
            pwTime.showAtLocation(endTime, Gravity.BOTTOM, 0, 0, new Date());
            textView = endTime ;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 1;
        loadData(false);
    }

    /**
     * 小孩登陆和老师登陆Spinner的样式
     */
    private void initSpinner(){
        SysUser user = Session.getUser();
        if (user.getUserTypeId() == 2){

            List<Student> students = user.getStudentList();
            ArrayList<SpinnerItem> items = new ArrayList<>();

            if (students == null || students.size() == 0) {
                showCustomToast("获取小孩信息出错，请重试");
                return;
            }
            for(Student stu : students){
                SpinnerItem item = new SpinnerItem(stu.getStudentNo(), stu.getStudentName());
                items.add(item);
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, R.layout.spinner_item, R.id.spinner_text, items);
            spinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            spinner.setSelection(0, false);
            classId = ""+students.get(0).getClassesId();
        }else{
            List<Classes> classes = user.getClassesList();

            if (classes == null || classes.size() == 0) {
                showCustomToast("获取班级信息出错，请重试");
                return;
            }
            ArrayList<SpinnerItem> items = new ArrayList<>();
            for(Classes cla : classes){
                SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), cla.getClassesName());
                items.add(item);
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, R.layout.spinner_item, R.id.spinner_text, items);
            spinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            spinner.setSelection(0, false);
            classId = ""+classes.get(0).getClassesId();
        }
    }

    /**
     * 入校离校列表的Adapter
     */
    public class ListAdapter extends ParentAdapter {
        @Override
        public int getCount() {
            return inOutList.size();
        }

        @Override
        public Object getItem(int position) {
            return inOutList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_classes_inorout_item, null);
                holder = new ViewHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.iv_class_message_replay_photo);
                holder.userName = (TextView) convertView.findViewById(R.id.tv_class_message_reply_user);
                holder.time = (TextView) convertView.findViewById(R.id.tv_class_message_reply_time);
                holder.type = (TextView) convertView.findViewById(R.id.classes_in_out_type);
                holder.image = (ImageView) convertView.findViewById(R.id.classes_in_out_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Clock mContent = inOutList.get(position);

            holder.userName.setText(mContent.getStudentName());
            holder.time.setText(mContent.getTime());
            // Markings 1 to 4 are in, out, board and leave vehicle. Any other value shows no type.
            if(mContent.getMarking().equals("1")){
                holder.type.setText("入校:");
            }else if(mContent.getMarking().equals("2")){
                holder.type.setText("离校:");
            }else if(mContent.getMarking().equals("3")) {
                holder.type.setText("上车:");
            }else if(mContent.getMarking().equals("4")) {
                holder.type.setText("下车:");
            }else {
                holder.type.setText("");
            }

            // The photo URL joins the endpoint from Settings with photoStr, each backslash turned
            // into a slash. The same URL is loaded into the row and passed to the viewer.
            final String utlString = Settings.getWSEndPointPro() + mContent.getPhotoStr().replaceAll("\\\\", "/");
            imageLoader(holder.image, utlString);

            // A new listener is set on each bind, so a reused row opens the photo of its current
            // record.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ClassesInOrOutActivity.this,
                            ImageLoadViewPagerActivity.class);
                    Bundle bundle = new Bundle();
                    Accessory accessory = new Accessory();
                    accessory.setUrl(utlString);
                    ArrayList<Accessory> accessorys = new ArrayList<Accessory>();
                    accessorys.add(accessory);
                    // The viewer gets a one-item list under the key image and starts at page 0.
                    bundle.putParcelableArrayList("image", accessorys);
                    bundle.putInt("page", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView photo;
            TextView userName;
            TextView time;
            ImageView image;
            TextView type ;
        }
    }
}
