/*
 * Lets a user write an evaluation for one student. The class spinner is filled from the logged-in
 * user's session classes, each class selection asks the web service for that class's students, and
 * the header's submit button sends the text for the chosen class and student. onCreate sets the
 * layout and binds the views, then initData builds the spinners and listeners. The loader and its
 * callback share getDataSuccess and classId so that a class that is already loaded is not
 * requested again. A successful submit returns RESULT_OK and closes the screen.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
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

/**
 * 添加评价
 *
 */
public class EvaluateAddActivity extends BaseActivity {

    /** 评价分类  （班级）*/
    @InjectView(R.id.evalute_add_class_spin)
    protected Spinner classSpin;

    /** 学生 */
    @InjectView(R.id.evalute_add_student_spin)
    protected Spinner studentSpin;

    /** 评价内容 */
    @InjectView(R.id.evalute_add_content)
    protected EditText contentEt;

    /**
     * Its submit button is wired to submitData in initListener.
     */
    @InjectView(R.id.headerView)
    protected HeaderView headerView;

    /** 判断数据是否加载成功 */
    private boolean getDataSuccess = false;

    /**
     * Id of the class whose students were last requested; getStudentByClassId compares it with the
     * current class selection to decide whether a new request is needed.
     */
    private String classId;


    // ------------------------------------------- 生命周期 -------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before ButterKnife.inject, which looks up the annotated views in
        // it, and initData must come after both because it uses those views.
        super.onCreate(savedInstanceState);

        //显示布局
        setContentView(R.layout.activity_evalute_add);

        //注入视图
        ButterKnife.inject(this);

        //初始化数据
        initData();
    }


    // ------------------------------------------- 初始化 -------------------------------------------

    @Override
    protected void initData() {
        //初始化班级下拉框
        initSpinner();

        //初始化监听器
        initListener();

    }

    /**
     * 初始化班级下拉框数据
     */
    private void initSpinner() {

        // Classes come only from the session user, not from the web service; a null or empty list
        // leaves both spinners without data and shows an error toast.
        SysUser sysUser = Session.getUser();

        List<Classes> classesList = sysUser.getClassesList();


        if (classesList != null && classesList.size() != 0) {

            ArrayList<SpinnerItem> spinnerData = new ArrayList<SpinnerItem>();
            SpinnerItem spinnerItem;

            //构造下啦框数据
            for (Classes classes : classesList) {
                // Each class id must parse as a decimal integer, because Integer.valueOf throws on
                // anything else and nothing here catches it.
                spinnerItem = new SpinnerItem(Integer.valueOf(classes.getClassesId()), classes.getClassesName());
                spinnerData.add(spinnerItem);
            }

            //填充下拉框中数据
            ArrayAdapter<SpinnerItem> arrayAdapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(), R.layout.spinner_item, R.id.spinner_text, spinnerData);

            classSpin.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();

            // Selecting the first class without animation makes it the current value before the
            // first student load, so classId starts as the first class's id.
            classSpin.setSelection(0, false);

            classId = getSelSpinnerVal(classSpin);
            //加载学生信息
            getStudentByClassId();

            //班级下拉框监听事件
            classSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Every selection goes through the guard in getStudentByClassId, so reselecting a
                // class that is already loaded sends no request.
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    //班级下拉框被选， 加载学生信息
                    getStudentByClassId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    System.out.println("sdfsdf");
                }
            });
        } else {
            showCustomToast("获取班级信息出错，请重试");
        }
    }

    private void initListener() {

        headerView.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });

    }

    /**
     * 加载学生信息
     */
    private void getStudentByClassId() {
        // A request is made when the last load did not succeed, when no class id is cached, or
        // when the selected class differs from the cached one. For example, with class 5 loaded
        // successfully and still selected nothing happens, while switching to class 7 reloads.
        if (!getDataSuccess || TextUtils.isEmpty(classId) || !classId.equals(getSelSpinnerVal(classSpin))) {

            classId = getSelSpinnerVal(classSpin);

            // An empty id sends no request and shows no loading dialog. The previous class's
            // students are dropped first, so only a successful reply fills the spinner again.
            if (!TextUtils.isEmpty(classId)) {
                cleanStudent();
                showLoadingDialog("正在查找...");

                requestWebService("WeekEvaluateServiceImpl",
                        "findStudentListByClassesId", new Object[]{classId},
                        onFindStudentListener);
            }
        }

    }

    @SuppressWarnings("rawtypes")
    private BaseWebservice.OnCallbackListener onFindStudentListener = new BaseWebservice.OnCallbackListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onCallback(Object result, int code) {
            // Cleared first on every reply, so any outcome other than a non-empty student list
            // leaves the guard open and the same class can be requested again.
            getDataSuccess = false;
            dismissLoadingDialog();
            switch (code) {
                case 1:
                    try {
                        // A reply of the text "null" is treated like no result and only empties
                        // the student spinner.
                        if (result != null && !result.equals("null")) {
                            JSONObject jo = new JSONObject(result.toString());
                            Type type = new TypeToken<List<Student>>() {}.getType();
                            // The TypeToken carries the List<Student> type into getBeanList so the
                            // reply's data can be read as students.
                            Result<Student> res = WebserviceTools.getBeanList(jo,type, false);
                            if (res.isSuccess()) {
                                ArrayList<Student> studentList = res.getData();
                                if (studentList != null && studentList.size() != 0) {
                                    getDataSuccess = true;
                                    //填充
                                    initStudentSpinner(studentList);
                                } else {
                                    cleanStudent();
                                    showCustomToast("无该班级学生信息");
                                }
                            } else {
                                // On a server-side failure the student spinner stays empty, as
                                // the request left it.
                                if (Tools.isEmpty(res.getMessage())) {
                                    showCustomToast("加载学生信息出错，请稍后再试");
                                } else {
                                    showCustomToast(res.getMessage());
                                }
                            }
                        } else {
                            cleanStudent();
                        }
                    } catch (Exception ex) {
                        // Parse errors are only printed; the loading dialog is already dismissed
                        // and the student spinner stays as the request left it.
                        ex.printStackTrace();

                    }
                    break;
                // Codes 0 and -1 both report a network failure; any code other than 1, 0 or -1 is
                // ignored.
                case 0:
                    showCustomToast("网络连接失败");
                    break;
                case -1:
                    showCustomToast("网络连接失败");
                    break;
                default:
            }
        }
    };

    /** 清空学生下拉框 */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void cleanStudent() {
        // Replacing the adapter with an empty one makes the spinner's count zero, which submitData
        // reads as having no students.
        studentSpin.setAdapter(new ArrayAdapter(BaseApplication.getInstance(), R.layout.spinner_item, R.id.spinner_text, new ArrayList()));
    };

    /** 加载学生下拉框数据*/
    @SuppressWarnings("rawtypes")
    private void initStudentSpinner(ArrayList<Student> studentList) {
        if (studentList != null && studentList.size() != 0) {

            ArrayList<SpinnerItem> spinnerData = new ArrayList<SpinnerItem>();
            SpinnerItem spinnerItem;

            //构造下啦框数据
            for (Student student : studentList) {
                // Student ids are turned into strings before they are stored, while class ids are
                // passed as Integers.
                spinnerItem = new SpinnerItem(student.getStudentId() + "", student.getStudentName());
                spinnerData.add(spinnerItem);
            }

            //填充下拉框中数据
            @SuppressWarnings("unchecked")
            ArrayAdapter<SpinnerItem> arrayAdapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(), R.layout.spinner_item, R.id.spinner_text, spinnerData);

            studentSpin.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();

            // The first student is preselected without animation, so a submit right after loading
            // targets that student.
            studentSpin.setSelection(0, false);
        }
    }


    /**
     * Checks run in order: class list, then student list, then content, and only the first failing
     * check is reported. When all pass, the request carries the user name, the fixed "2", the user
     * id as text, the selected class and student values, and the trimmed content.
     */
    private void submitData() {

        if (classSpin.getAdapter() != null && classSpin.getAdapter().getCount() != 0) {
            if (studentSpin.getAdapter() != null && studentSpin.getAdapter().getCount() != 0) {
                // Because the text is trimmed, content made only of spaces counts as empty.
                if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                    showCustomToast("请输入评价内容");
                } else {
                    requestWebService("WeekEvaluateServiceImpl","sendEvaluateToStudentLog", new Object[] {
                            Session.getUser().getUserName(),
                            "2",
                            "" + Session.getUser().getUserId(),
                            getSelSpinnerVal(classSpin),
                            getSelSpinnerVal(studentSpin),
                            contentEt.getText().toString().trim()},
                            onSubmitListener);
                }
            } else {
                showCustomToast("无学生信息");
            }
        } else {
            showCustomToast("无班级信息");
        }

    }

    @SuppressWarnings({ "rawtypes" })
    private BaseWebservice.OnCallbackListener onSubmitListener = new BaseWebservice.OnCallbackListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onCallback(Object result, int code) {
            dismissLoadingDialog();
            switch (code) {
                case 1:
                    try {
                        if (result != null && !result.equals("null")) {
                            JSONObject jo = new JSONObject(result.toString());
                            // The reply must be a JSON object with a boolean isSuccess; if the key
                            // is missing the exception is only printed.
                            if (jo.getBoolean("isSuccess")) {
                                showCustomToast("评价成功");
                                contentEt.setText("");

                                Intent intent = new Intent();
                                // The caller gets RESULT_OK with a boolean extra keyed "true"
                                // before this screen closes.
                                intent.putExtra("true", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                showCustomToast("评价失败，请重试");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    break;
                case 0:
                    showCustomToast("网络连接失败");
                    break;
                case -1:
                    showCustomToast("网络连接失败");
                    break;
                default:
            }
        }
    };
}
