/*
 * Shows one class's weekly timetable, one list row per weekday with morning and afternoon lessons.
 * onCreate binds the views, then initData fills the spinner from the session user and requests the
 * lessons for the selected class. searchWork repeats that request when the button is tapped and
 * after the edit screen returns. onFindclassesWorkListener turns the reply into DayWork rows and
 * keeps the raw timetable object, which the row-click handler reads to pass class, term and dates
 * to the edit screen. classesworkList is shared state: the callbacks replace it and the adapter
 * reads it on every call.
 */
package com.et.schcomm.ui.classes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.DayWork;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.Shangwu;
import com.et.schcomm.model.Shangwus;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.model.Weeks;
import com.et.schcomm.model.WorkTerm;
import com.et.schcomm.model.Xiawu;
import com.et.schcomm.model.Xiawus;
import com.et.schcomm.utils.DateUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.google.gson.reflect.TypeToken;
import com.pickerview.OptionsPopupWindow;
import com.pickerview.TimePopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassesWorkActivity extends BaseActivity {

    @InjectView(R.id.classes_spinner)
    Spinner classSpin;                   //孩子

    @InjectView(R.id.sv_no_content)
    LinearLayout sv_no_content;

    @InjectView(R.id.classes_list)
    ListView list;

    @InjectView(R.id.btn_classes_work_search)
    TextView btn_classes_work_search;

    /**
     * Remembered by selectTime so the date picker's callback knows which field to write into.
     */
    private EditText editText;
    TimePopupWindow pwTime;

    /**
     * Row data for the list: index 0 is Monday through index 6 is Sunday, matching getWeek.
     */
    private List<DayWork> classesworkList;
    protected ListAdapter mAdapter;                //listview 的 adapter

    /**
     * Index into termList chosen in chooseTerm; at its default of 0, onFindTermListener uses the
     * first term.
     */
    int termIndex;

    /**
     * Index into classList chosen in chooseClass; at its default of 0, the first class is used.
     */
    int classIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_work);
        ButterKnife.inject(this);
        initData();
        setListener();

    }

    /**初始化spiner**/
    private void initSpinner() {
        SysUser user = Session.getUser();
        // User type 2 gets one spinner entry per child; every other type gets one per class the
        // user has.
        if (user.getUserTypeId() == 2) {//家长
            List<Student> students = user.getStudentList();
            ArrayList<SpinnerItem> items = new ArrayList<>();
            // With no children the spinner is left without items, yet initData still goes on to
            // loadTerm, which then asks for an empty class id and gets no timetable.
            if (students == null || students.size() == 0) {
                showCustomToast("获取小孩信息出错，请重试");
                return;
            } else {
                for (Student stu : students) {
                    // The item's value is the child's class id and its label is the child's name,
                    // so two children in one class give two entries with the same value.
                    SpinnerItem item = new SpinnerItem(stu.getClassesId(), stu.getStudentName());
                    items.add(item);
                }
                ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, R.layout.spinner_item, R.id.spinner_text, items);
                classSpin.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Selects the first entry without animation, so the first lessons request targets
                // the first child or class.
                classSpin.setSelection(0, false);

            }
        } else {//老师
            List<Classes> classes = user.getClassesList();
            if (classes == null || classes.size() == 0) {
                showCustomToast("获取班级信息出错，请重试");
                return;
            } else {
                ArrayList<SpinnerItem> items = new ArrayList<>();
                for (Classes cla : classes) {
                    SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), cla.getClassesName());
                    items.add(item);
                }
                ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, R.layout.spinner_item, R.id.spinner_text, items);
                classSpin.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                classSpin.setSelection(0, false);
            }
        }

    }


    /**
     * Only the field is replaced; the adapter reads classesworkList on every call, so notifying it
     * is enough to redraw the rows.
     */
    protected void loadclasseswork(Weeks weeks) {
        classesworkList = weeks.getDayworkList();
        mAdapter.notifyDataSetChanged();
    }

    @OnClick({
            R.id.btn_classes_work_search
    })
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btn_classes_work_search:
                searchWork();
                break;
        }
    }

    /**
     * Opens the date picker at the bottom of the screen with today preselected; the chosen date is
     * written later into the remembered field.
     */
    protected void selectTime(EditText editText){
        pwTime.showAtLocation(editText, Gravity.BOTTOM, 0, 0, new Date());
        this.editText = editText;
    }

    protected void setListener() {
        // Needs the injected list, so it has to run after ButterKnife.inject, as onCreate orders
        // it.
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A null date clears the field instead of writing a date.
                editText.setText(date == null ? "" : DateUtil.date2String(date));
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A user who may change the timetable edits the tapped day of the class shown.
                if (!checkMunuOperate("DAILY_LESSON", "UPDATE")) return;
                Bundle bundle = new Bundle();
                // The position doubles as the weekday index, so tapping row 2 sends the Wednesday
                // DayWork with week set to Wednesday's label.
                bundle.putSerializable("daywork", classesworkList.get(position));
                bundle.putString("classesname", timetable.optString("classesName"));
                // Missing ids arrive as -1 and missing strings as empty, because optInt and
                // optString do not throw.
                bundle.putInt("classesid", timetable.optInt("classesId", -1));
                bundle.putString("termsname", timetable.optString("termName"));
                bundle.putInt("termsid", timetable.optInt("termId", -1));
                bundle.putString("startdate", timetable.optString("beginTime"));
                bundle.putString("endstart", timetable.optString("endTime"));
                bundle.putString("week", getWeek(position));
                bundle.putInt("weekindex", position);
                // Whatever result the edit screen returns, onActivityResult reloads the timetable.
                startActivityForResult(ClassesWorkWriteActivity.class, bundle, 0);
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches for every request and result code, so edits made on the edit screen show up on
        // return.
        searchWork();
    }

    protected void searchWork() {
        // A fresh list and adapter clear the old rows while the new request is in flight.
        classesworkList = new ArrayList<DayWork>();
        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);

        showLoadingDialog();
        // Sends only the selected spinner value, the class id, as the request argument.
        requestWebService("LessonServiceImpl", "findClassesLesson", new Object[]{getSelSpinnerVal(classSpin)},
                onFindclassesWorkListener);
    }



    @Override
    protected void initData() {
        // Unlike searchWork, this also loads classList and fills the spinner; initSpinner must run
        // before loadTerm because loadTerm reads the spinner's selection.
        classesworkList = new ArrayList<DayWork>();
        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);

        showLoadingDialog();
        // Teacher classes from the session, used by chooseClass and onFindTermListener to resolve
        // classIndex.
        classList = Session.getUser().getClassesList();

        /**初始化孩子**/
        initSpinner();
        loadTerm();
    }

    /**
     * Sends the same class-id lessons request as searchWork and reuses its callback.
     */
    private void loadTerm() {
        requestWebService("LessonServiceImpl", "findClassesLesson", new Object[]{getSelSpinnerVal(classSpin)},
                onFindclassesWorkListener);
    }

    /**
     * Filled only by onFindTermListener; chooseTerm does nothing while it is null.
     */
    ArrayList<WorkTerm> termList = null;
    List<Classes> classList =null;
    /**
     * Handles a term-list reply and then requests lessons for the chosen class and term.
     */
    private BaseWebservice.OnCallbackListener onFindTermListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
            dismissLoadingDialog();

            switch (state) {
                // States -1 and 0 both show a network failure; any other state only closes the
                // loading dialog.
                case -1:
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    showCustomToast("网络连接失败");
                    break;

                case 1:

                    try {
                        // A null result or the literal text "null" ends handling silently, with no
                        // toast.
                        if (result == null || result.equals("null")) {
                            return;
                        }
                        JSONObject jo = new JSONObject(result.toString());
                        Type typeOfDest = new TypeToken<List<WorkTerm>>() {
                        }.getType();

                        Result<WorkTerm> termInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
                        if (termInfo.isSuccess()) {
                            termList = termInfo.getData();
                            // An index past the end of classList or termList throws, and the catch
                            // below only prints the stack trace.
                            int id = classList.get(classIndex).getClassesId();
                            String termId =termList.get(termIndex).getTermId()+"";
                            // Start and end are both today's date with dashes removed, so the
                            // request covers a single day.
                            String startDate =  DateUtil.getCurrentDate().replaceAll("-","");
                            String endDate =  DateUtil.getCurrentDate().replaceAll("-","");
                            // Arguments go in the order class id, start date, end date, term id,
                            // and the reply is parsed by onFindclassesWorkListener.
                            requestWebService("LessonServiceImpl", "findClassesLesson",new Object[]{id,startDate,endDate,termId},onFindclassesWorkListener);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };



    private void chooseTerm() {

        // No picker is built until a term list has been received.
        if (termList == null) {
            return;
        }
        OptionsPopupWindow pwOptions = new OptionsPopupWindow(this);
        ArrayList<String> termNameList = new ArrayList<String>();
        for (WorkTerm subject : termList) {
            termNameList.add(subject.getTermName());
        }
        // Only the first column is filled, so the picker shows a single list of term names.
        pwOptions.setPicker(termNameList, null, null, false); //不联动
        pwOptions.setLabels(null, null, null);
        pwOptions.setSelectOptions(0, 0, 0);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only the index is stored; nothing is reloaded until a term-list reply reads it.
                termIndex = options1;

            }
        });

    }

    private void chooseClass() {

        // classList comes from the session in initData and may be null for a user without classes.
        if (classList == null) {
            return;
        }
        OptionsPopupWindow pwOptions = new OptionsPopupWindow(this);
        ArrayList<String> classNameList = new ArrayList<String>();
        for (Classes subject : classList) {
            classNameList.add(subject.getClassesName());
        }
        pwOptions.setPicker(classNameList, null, null, false); //不联动
        pwOptions.setLabels(null, null, null);
        pwOptions.setSelectOptions(0, 0, 0);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The stored index is read by onFindTermListener at classList.get(classIndex).
                classIndex = options1;

            }
        });

    }


    private BaseWebservice.OnCallbackListener onFindclassesWorkListener = new BaseWebservice.OnCallbackListener() {

        @Override
        public void onCallback(Object result, int state) {
            // The dialog is closed first so it goes away on every state, including failures.
            dismissLoadingDialog();
            Log.e("json",state+"");
            Log.e("json2",String.valueOf(result));
            switch (state) {
                case -1:
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    showCustomToast("网络连接失败");
                    break;

                case 1:

                    try {
                        // A null or "null" reply leaves the rows as they were and shows no
                        // message.
                        if (result == null || result.equals("null")) {
                            return;
                        }
                        JSONObject jo = new JSONObject(result.toString());
                        // Expects {"data":[{"weeks":[...]}]} and reads only the first element of
                        // data. A missing key throws, is caught below with a toast, and the list
                        // stays as it was.
                        timetable = jo.getJSONArray("data").getJSONObject(0);
                        JSONArray weeksJson = timetable.getJSONArray("weeks");

                        Weeks weeks = new Weeks();
                        // Each element of weeks becomes one DayWork, in reply order, so the first
                        // element is shown as Monday.
                        for (int i = 0; i < weeksJson.length(); i++) {
                            JSONArray shangwusArray = weeksJson.getJSONObject(i).getJSONArray("shangwus");
                            JSONArray xiawusArray = weeksJson.getJSONObject(i).getJSONArray("xiawus");
                            DayWork dayWork = new DayWork();
                            Shangwus shangwus = new Shangwus();
                            Xiawus xiawus = new Xiawus();
                            // The instances created before each loop are replaced on the first
                            // pass; each lesson gets its own object.
                            Shangwu shangwu = new Shangwu();
                            // Fields are copied one by one; getString and getInt throw on a
                            // missing or mistyped key, which aborts the whole parse and shows the
                            // error toast.
                            for(int j = 0;j<shangwusArray.length();j++){
                                shangwu = new Shangwu();
                                JSONObject json = shangwusArray.getJSONObject(j);
                                shangwu.setBeginTime(json.getString("beginTime"));
                                shangwu.setCreateTime(json.getString("createTime"));
                                shangwu.setEndTime(json.getString("endTime"));
                                shangwu.setSection(json.getInt("section"));
                                shangwu.setSubjectId(json.getInt("subjectId"));
                                shangwu.setLessonId(json.getInt("lessonId"));
                                shangwu.setSubjectName(json.getString("subjectName"));
                                shangwus.add(shangwu);
                            }
                            Xiawu xiawu = new Xiawu();
                            for(int k = 0;k<xiawusArray.length();k++){
                                xiawu = new Xiawu();
                                JSONObject json = xiawusArray.getJSONObject(k);
                                xiawu.setBeginTime(json.getString("beginTime"));
                                xiawu.setCreateTime(json.getString("createTime"));
                                xiawu.setEndTime(json.getString("endTime"));
                                xiawu.setSection(json.getInt("section"));
                                xiawu.setSubjectId(json.getInt("subjectId"));
                                xiawu.setSubjectName(json.getString("subjectName"));
                                xiawu.setLessonId(json.getInt("lessonId"));
                                xiawus.add(xiawu);
                            }
                            dayWork.setShangwus(shangwus);
                            dayWork.setXiawus(xiawus);
                            weeks.add(dayWork);
                        }
                        // The rows are replaced only after every day has parsed, so a failed parse
                        // never shows a partial week.
                        loadclasseswork(weeks);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCustomToast("获取课程信息出错，请重试");
                    }
                    break;
            }
        }
    };

    private DayWork classeswork = null;
    /** The timetable shown: its class, term and dates go with a tapped day to the edit screen. */
    private JSONObject timetable;

    /**
     * Reads the outer classesworkList on every call rather than keeping its own copy.
     */
    protected class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return classesworkList.size();
        }

        @Override
        public Object getItem(int position) {
            return classesworkList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since the rows carry no id of their own.
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in the tag, which avoids repeating findViewById
            // for it.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_classes_work_item, null);
                holder = new ViewHolder();

                holder.week = (TextView) convertView.findViewById(R.id.tv_classes_work_week);
                holder.morning = (TextView) convertView.findViewById(R.id.tv_classes_work_morning);
                holder.afternoon = (TextView) convertView.findViewById(R.id.tv_classes_work_after);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DayWork result = (DayWork) getItem(position);
            // The row label comes from the position, so any row past the seventh gets an empty
            // label.
            holder.week.setText(getWeek(position));
            holder.morning.setText(result.printShangwus());
            holder.afternoon.setText(result.printXiawus());
            return convertView;
        }

        class ViewHolder {

            TextView week;
            TextView morning;
            TextView afternoon;
        }
    }

    /**
     * Maps 0 through 6 to the Monday-to-Sunday labels; any other value returns an empty string.
     */
    private String getWeek(int i){
        String weekStr = "";
        switch (i){
            case 0:
                weekStr = "星期一";
                break;
            case 1:
                weekStr = "星期二";
                break;
            case 2:
                weekStr = "星期三";
                break;
            case 3:
                weekStr = "星期四";
                break;
            case 4:
                weekStr = "星期五";
                break;
            case 5:
                weekStr = "星期六";
                break;
            case 6:
                weekStr = "星期日";
                break;
        }
        return weekStr;
    }
}
