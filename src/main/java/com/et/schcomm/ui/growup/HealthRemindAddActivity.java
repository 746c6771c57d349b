/*
 * Lets a user send a health reminder about one of their children to one of that child's teachers,
 * or shows an existing reminder read-only when the intent carries a "remind" extra. In add mode,
 * the student spinner is filled from the session user's students. Each student selection starts a
 * teacher lookup by class through the web service, and its callback fills the teacher spinner.
 * Submitting checks both spinners and the text, then posts the reminder and closes the screen on
 * success. classId, studentId and getDataSuccess are shared by the selection listener, the lookup
 * and its callback, so a lookup is not repeated for the same class.
 */
package com.et.schcomm.ui.growup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.model.Remind;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.HeaderView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HealthRemindAddActivity extends BaseActivity {

    @InjectView(R.id.remind_add_teacher_spin)
    protected Spinner teacherSpin; //老师spinner
    @InjectView(R.id.remind_add_content)
    protected EditText contentEt; //提醒内容
    @InjectView(R.id.headerView)
    protected HeaderView headerView;
    @InjectView(R.id.remind_time)
    protected TextView timeTv;
    @InjectView(R.id.remind_add_student_spin)
    protected Spinner studentSpin;
    /**
     * Class id whose teachers were last requested. It is only compared once a lookup has
     * succeeded, and every lookup sets it first, so the comparison never sees null.
     */
    private String classId;
    /**
     * Id of the selected student as text, taken from the session list at the spinner position and
     * sent with the reminder.
     */
    private String studentId;
    /**
     * True only while the teacher spinner holds the list for classId. The teacher callback clears
     * it before parsing, so any failed or empty lookup makes the next selection ask again.
     */
    private boolean getDataSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_add);
        ButterKnife.inject(this);
        initData();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The "remind" extra chooses the mode. In detail mode no listeners or spinner adapters are
        // set up, and the submit action is turned off.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("remind")) {
            Remind remind = intent.getParcelableExtra("remind");
            headerView.setTitle("提醒详情");
            contentEt.setText(remind.getContent());
            timeTv.setText(remind.getCreTime());
            headerView.setSubmit(false);
            studentSpin.setVisibility(View.GONE);
            teacherSpin.setVisibility(View.GONE);
            setEditTextStatus(contentEt, false);
        }else {
            // Listeners go on before the adapter is set, so the student spinner's initial
            // selection reaches onItemSelected and starts the first teacher lookup.
            initListener();
            initSpinner();
        }
    }

    private void initSpinner() {
        SysUser user = Session.getUser();
        List<Student> students = user.getStudentList();
        if (null != students && students.size() != 0) {
            ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
            for (Student stu : students) {
                // Each student item carries the class id as its value, not the student id. That is
                // why the class is read from the selected item and the student id from the list at
                // the same index.
                SpinnerItem item = new SpinnerItem(stu.getClassesId() + "", stu.getStudentName());
                items.add(item);
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(), R.layout.spinner_item, R.id.spinner_text, items);
            studentSpin.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Both ids start from the first student, matching the selection at position 0. Passing
            // false to setSelection only skips the animation.
            classId = getSelSpinnerVal(studentSpin);
            studentId = students.get(0).getStudentId() + "";
            studentSpin.setSelection(0, false);
        } else {
            // With no students no adapter is set, so a later submit stops at its first check.
            showCustomToast("获取学生信息出错，请重试");
        }
    }

    private void initListener() {
        headerView.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
        studentSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the session's student list directly. This works because
                // initSpinner built the items from that list in the same order.
                SysUser user = Session.getUser();
                List<Student> students = user.getStudentList();
                studentId = students.get(position).getStudentId() + "";
                // Runs on every selection, including the initial one; getTeacherByStudentId
                // decides whether a request is needed.
                getTeacherByStudentId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                System.out.println("sdfsdf");
            }
        });
    }

    private void submitData() {
        // Checks run in a fixed order and stop at the first failure: a student, then a teacher,
        // then non-blank text.
        if (studentSpin.getAdapter() == null || studentSpin.getAdapter().getCount() == 0) {
            showCustomToast("无小孩信息");
        } else if (teacherSpin.getAdapter() == null || teacherSpin.getAdapter().getCount() == 0) {
            showCustomToast("无老师信息");
        } else if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
            showCustomToast("请输入内容");
        } else {
            showLoadingDialog("正在添加...");
            // Arguments in order: the user name, the selected teacher's value (a user id, from
            // initTeacherSpinner), the user id as text, studentId, the constant "-1" and the
            // trimmed content.
            requestWebService("IHealthRemindService", "addHealthRemindLog", new Object[]{Session.getUser().getUserName(), getSelSpinnerVal(teacherSpin),
                    Session.getUser().getUserId() + "", studentId, "-1", contentEt.getText().toString().trim()}, onSubmitListener);
        }
    }


    private void getTeacherByStudentId() {
        // Skips the request only when the last lookup succeeded and the selected item's class
        // equals classId. For example, moving from one child to a sibling in the same class keeps
        // the loaded teachers. The && order matters: classId is read only once getDataSuccess is
        // true.
        if (getDataSuccess && !TextUtils.isEmpty(studentId) && classId.equals(getSelSpinnerVal(studentSpin))) {

        } else {
            // Teachers are requested by the class id of the selected item. Nothing is sent while
            // studentId is empty. The old class's teachers go first, so a failed lookup leaves none.
            if (!TextUtils.isEmpty(studentId)) {
                teacherSpin.setAdapter(null);
                showLoadingDialog("正在查找...");
                classId = getSelSpinnerVal(studentSpin);
                // Integer.valueOf needs classId to be numeric text, as built in initSpinner from
                // the class id joined with "".
                requestWebService("UserServiceImpl", "findTeacherByClassesId", new Object[]{Integer.valueOf(classId)}, onFindTeacherListener);
            }
        }
    }


    private void initTeacherSpinner(ArrayList<SysUser> teacherList) {
        // A null or empty list leaves the teacher spinner as it was, which after
        // getTeacherByStudentId means without an adapter.
        if (null != teacherList && teacherList.size() != 0) {
            ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
            for (SysUser user : teacherList) {
                // Teacher items carry the user id as value and the real name as label; submitData
                // sends the selected value.
                SpinnerItem item = new SpinnerItem(user.getUserId() + "", user.getRealname());
                items.add(item);
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(), R.layout.spinner_item, R.id.spinner_text, items);
            teacherSpin.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            teacherSpin.setSelection(0, false);
        }
    }


    /**
     * Handles the add response. States -1 and 0 both mean a network failure, and state 1 carries
     * the response text. Any other state only closes the loading dialog.
     */
    private BaseWebservice.OnCallbackListener onSubmitListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
            dismissLoadingDialog();
            switch (state) {
                case -1:
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    showCustomToast("网络连接失败");
                    break;
                case 1:
                    try {
                        // A null result, or the literal text "null", counts as a failure.
                        if (result == null || result.equals("null")) {
                            showCustomToast("发布失败，请重试");
                        } else {
                            JSONObject jo = new JSONObject(result.toString());
                            // getBoolean throws when isSuccess is missing or not a boolean, and
                            // the catch turns that into the same failure toast.
                            boolean isSuccess = jo.getBoolean("isSuccess");
                            if (isSuccess) {
                                showCustomToast("发送成功");
                                // On success the text is cleared and the activity is finished,
                                // which returns to the caller.
                                contentEt.setText("");
                                finish();
                            } else {
                                showCustomToast("发布失败，请重试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCustomToast("发布失败，请重试");
                    }
                    break;
            }
        }
    };

    private BaseWebservice.OnCallbackListener onFindTeacherListener = new BaseWebservice.OnCallbackListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onCallback(Object result, int state) {
            // Cleared before anything else, so every path except a non-empty teacher list leaves
            // it false.
            getDataSuccess = false;
            dismissLoadingDialog();
            switch (state) {
                case -1:
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    showCustomToast("网络连接失败");
                    break;
                case 1:
                    try {
                        // A null or "null" result ends silently and leaves the teacher spinner
                        // empty.
                        if (result == null || result.equals("null")) {
                        } else {
                            JSONObject jo = new JSONObject(result.toString());
                            Type typeOfDest = new TypeToken<List<SysUser>>() {
                            }.getType();
                            Result<SysUser> teacherResult = WebserviceTools.getBeanList(jo, typeOfDest, false);
                            if (teacherResult.isSuccess()) {
                                ArrayList<SysUser> teacherList = teacherResult.getData();
                                if (null != teacherList && teacherList.size() != 0) {
                                    getDataSuccess = true;
                                    initTeacherSpinner(teacherList);
                                } else {
                                    showCustomToast("无相关教师信息");
                                }
                            } else {
                                // Shows the server's message when it has text, otherwise a generic
                                // load error.
                                if (Tools.isEmpty(teacherResult.getMessage())) {
                                    showCustomToast("加载教师信息出错，请稍后再试");
                                } else {
                                    showCustomToast(teacherResult.getMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged, with no toast, so the teacher spinner
                        // simply stays empty.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Turning off both focus modes stops the field from taking input while its text stays visible.
     */
    private void setEditTextStatus(EditText editText, boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }
}
