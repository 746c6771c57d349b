/*
 * A form for adding one score record: the user picks a class, student, subject and term in
 * spinners, types a rank and a score, and the header's submit button sends them through the
 * IScoreService call addScoreLog. onCreate requests subjects, fills terms from the app-wide
 * BaseApplication.workTermList, and fills classes from the session user; the selected class then
 * triggers a student request. Subject and student lists arrive through callback listeners that
 * fill their spinners and store the first item's id as a default. Submit reads every spinner
 * again, so those stored ids are overwritten at send time. On a successful add the activity
 * returns RESULT_OK with a boolean extra and closes.
 */
package com.et.schcomm.ui.growup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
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
import com.et.schcomm.model.Subject;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.model.WorkTerm;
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
 * 新增
 */
@SuppressLint("ValidFragment")
public class ScoreAddActivity extends BaseActivity {

	/**
	 * Package-private so that ScoreAddActivity$$ViewInjector can assign them directly;
	 * ButterKnife.inject in onCreate fills them before any other use.
	 */
	@InjectView(R.id.headerview)
	HeaderView headerview;
	@InjectView(R.id.sp_add_student)
	Spinner sp_add_student;
	@InjectView(R.id.sp_add_subject)
	Spinner sp_add_subject;

	@InjectView(R.id.et_add_score)
	EditText et_add_score;
	@InjectView(R.id.et_add_rank)
	EditText et_add_rank;
	@InjectView(R.id.sp_add_class)
	Spinner sp_add_class;

	@InjectView(R.id.sp_add_term)
	Spinner sp_add_term;
	/**
	 * Selection ids kept as the strings read from the spinners; each is set when its list loads
	 * and again when submit is pressed.
	 */
	private String termId;
	private String subjectId;
	private String studentId;
	/**
	 * Last class whose students were requested; getStudentByClassId compares it with the spinner
	 * to decide whether to reload.
	 */
	private String classId;
	private int rank;
	private String score;
	/**
	 * Only ever false in this class, so every call to getStudentByClassId reloads when a class is
	 * selected.
	 */
	private boolean getDataSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growup_score_add);
		// Injection must come before the loaders below, because they all write to the injected
		// spinners.
		ButterKnife.inject(this);
		loadSubject();
		loadTerm();
		initClass();
		headerview.setOnSubmitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rereads each spinner here, so the values stored while loading act only as
				// defaults.
				termId = getSelSpinnerVal(sp_add_term);
				Log.e("termid", termId);
				subjectId = getSelSpinnerVal(sp_add_subject);
				Log.e("subject", subjectId);
				studentId = getSelSpinnerVal(sp_add_student);
				// Only the student id is checked for emptiness; getStudentByClassId empties the
				// student spinner while a class's students load.
				if (Tools.isEmpty(studentId)) {
					showCustomToast("无学生信息");
					return;
				}
				String rankText = et_add_rank.getText().toString();
				if (Tools.isEmpty(rankText)) {
					showCustomToast("排名不能为空");
					return;
				}
				rank = Integer.valueOf(rankText);
				score = et_add_score.getText().toString();
				if (Tools.isEmpty(rank)) {
					showCustomToast("排名不能为空");
				} else if (Tools.isEmpty(score)) {
					showCustomToast("分数不能为空");
				} else {
					// The argument order is user id, user name, then student, subject and term ids
					// as Integers, then rank as an int and the score as the typed text.
					requestWebService("IScoreService", "addScoreLog",
							new Object[] { Session.getUser().getUserId(),
									Session.getUser().getUserName(),
									Integer.valueOf(studentId),
									Integer.valueOf(subjectId),
									Integer.valueOf(termId), rank, score }, onSubmitListener);
				}

			}
		});

	}

	@Override
	protected void initData() {

	}

	// 提交数据
	private BaseWebservice.OnCallbackListener onSubmitListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
			// States -1 and 0 both show the same network error, 1 means a reply arrived, and any
			// other value is ignored.
			switch (state) {
			case -1:// 网络异常
				showCustomToast("网络连接失败");
				break;
			case 0:// 网络异常
				showCustomToast("网络连接失败");
				break;
			case 1:// 获取数据成功
				try {
					// A null reply or the text "null" ends with no message.
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						// getBoolean throws JSONException when "isSuccess" is absent; the catch
						// below only prints it, so the user sees nothing.
						boolean isSuccess = jo.getBoolean("isSuccess");
						if (isSuccess) {
							showCustomToast("新增成功");
							et_add_rank.setText("");
							et_add_score.setText("");

							Intent intent = new Intent();
							// The caller gets RESULT_OK plus a boolean extra stored under the key
							// "true".
							intent.putExtra("true", true);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showCustomToast("新增失败，请重试");
						}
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

	/**
	 * termList comes from the application cache in loadTerm; subjectList comes from the subject
	 * request's callback.
	 */
	ArrayList<WorkTerm> termList = null;
	ArrayList<Subject> subjectList = null;

	/**
	 * No request is made here; if the cached list is null or empty, initTerms shows the error
	 * toast and the term spinner stays empty.
	 */
	private void loadTerm() {
		termList = BaseApplication.workTermList;
		initTerms(termList);
	}

	private void initTerms(ArrayList<WorkTerm> termList) {
		if (termList == null || termList.size() ==0) {
			showCustomToast("获取学期信息出错，请重试");
		} else {
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for (WorkTerm wt : termList) {
				// Each term id string becomes an int for the spinner, for example "12" gives 12.
				SpinnerItem item = new SpinnerItem(Integer.valueOf(wt.getTermId()),
						wt.getTermName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
					this, R.layout.spinner_item, R.id.spinner_text, items);
			sp_add_term.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Picks the first term without animation, so termId holds a default before the user
			// touches the spinner.
			sp_add_term.setSelection(0, false);
			termId = getSelSpinnerVal(sp_add_term);
		}
	}

	private void initSubject(ArrayList<Subject> subjectList) {
		// This guard tests termList, not the subject list, and reuses the term error text.
		if (termList == null || termList.size() ==0) {
			showCustomToast("获取学期信息出错，请重试");
		} else {
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for (Subject subject : subjectList) {
				SpinnerItem item = new SpinnerItem(Integer.valueOf(subject.getSubjectId()),
						subject.getSubjectName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
					this, R.layout.spinner_item, R.id.spinner_text, items);
			sp_add_subject.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// 默认选择第一项
			sp_add_subject.setSelection(0, false);
			subjectId = getSelSpinnerVal(sp_add_subject);
		}
	}

	/**
	 * Unlike the other spinners, this adapter is built on the application context from
	 * BaseApplication.getInstance().
	 */
	private void initClass() {
		SysUser user = Session.getUser();
		List<Classes> classes = user.getClassesList();
		if (classes == null || classes.size() == 0) {
			showCustomToast("获取班级信息出错，请重试");
		} else {
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for (Classes cla : classes) {
				SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()),
						cla.getClassesName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
					BaseApplication.getInstance(), R.layout.spinner_item,
					R.id.spinner_text, items);
			sp_add_class.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// 默认选择第一项
			sp_add_class.setSelection(0, false);
			// 注意：即使是默认选择第一项，也要获取classId
			classId = getSelSpinnerVal(sp_add_class);
			// Loads the first class's students directly, before the selection listener below is
			// attached.
			getStudentByClassId();
			sp_add_class
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							getStudentByClassId();
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							System.out.println("sdfsdf");
						}
					});
		}
	}

	/**
	 * Reloads when the class id is empty or differs from the spinner, or, given getDataSuccess, on
	 * every call. Otherwise it does nothing.
	 */
	private void getStudentByClassId() {
		if (!getDataSuccess
				|| TextUtils.isEmpty(classId)
				|| !classId.equals(getSelSpinnerVal(sp_add_class))) {
			classId = getSelSpinnerVal(sp_add_class);
			if (!TextUtils.isEmpty(classId)) {
				// The previous class's students are dropped, so only this class's reply fills
				// the spinner again.
				sp_add_student.setAdapter(new ArrayAdapter<SpinnerItem>(this, R.layout.spinner_item,
						R.id.spinner_text, new ArrayList<SpinnerItem>()));
				// The loading dialog is closed in onFindStudentListener for every state.
				showLoadingDialog("正在查找...");
				loadStudent();
			}
		}

	}

	private void initStudent(ArrayList<Student> studentList) {
		// This guard also tests termList, not the student list.
		if (termList == null || termList.size() ==0 ) {
			showCustomToast("获取学期信息出错，请重试");
		} else {
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for (Student student : studentList) {
				SpinnerItem item = new SpinnerItem(Integer.valueOf(student.getStudentId()),
						student.getStudentName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
					this, R.layout.spinner_item, R.id.spinner_text, items);
			sp_add_student.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// 默认选择第一项
			sp_add_student.setSelection(0, false);
			studentId = getSelSpinnerVal(sp_add_student);
		}
	}

	private void loadSubject() {
		requestWebService("ISubjectService", "findSchoolSubject", new Object[] {
				Session.getUser().getSchoolId() + "",
				Session.getUser().getUserId() + "" }, onFindSubjectListener);

	}

	private BaseWebservice.OnCallbackListener onFindSubjectListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
			switch (state) {
			case -1:// 网络异常
				showCustomToast("网络连接失败");
				break;
			case 0:// 网络异常
				showCustomToast("网络连接失败");
				break;
			case 1:// 获取数据成功
				try {
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						// The anonymous TypeToken subclass keeps the generic type List<Subject> at
						// runtime; getBeanList receives it as the target type.
						Type typeOfDest = new TypeToken<List<Subject>>() {
						}.getType();
						Result<Subject> subjectInfo = WebserviceTools
								.getBeanList(jo, typeOfDest, false);
						// If isSuccess is false, the subject spinner stays empty and no message is
						// shown.
						if (subjectInfo.isSuccess()) {
							subjectList = subjectInfo.getData();
							initSubject(subjectList);
						}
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

	/**
	 * Sends the classId field, so getStudentByClassId must set it before this call.
	 */
	private void loadStudent() {
		requestWebService("WeekEvaluateServiceImpl",
				"findStudentListByClassesId", new Object[] { classId },
				onFindStudentListener);

	}

	private BaseWebservice.OnCallbackListener onFindStudentListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
			switch (state) {
			case -1:// 网络异常
				showCustomToast("网络连接失败");
				break;
			case 0:// 网络异常
				showCustomToast("网络连接失败");
				break;
			case 1:// 获取数据成功
				try {
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<Student>>() {
						}.getType();
						Result<Student> studentResult = WebserviceTools
								.getBeanList(jo, typeOfDest, false);
						if (studentResult.isSuccess()) {
							ArrayList<Student> studentList = studentResult
									.getData();
							// With an empty list, initStudent is not called and the student
							// spinner stays empty, as getStudentByClassId left it.
							if (studentList == null
									|| studentList.size() == 0) {
								showCustomToast("无该班级学生信息");
							} else {
								initStudent(studentList);
							}
						} else {
							// Shows the server's message when there is one, otherwise a generic
							// load error.
							if (Tools.isEmpty(studentResult.getMessage())) {
								showCustomToast("加载学生信息出错，请稍后再试");
							} else {
								showCustomToast(studentResult.getMessage());
							}
						}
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

	/**
	 * Cuts input to two decimals by deleting one character after the second decimal place. For
	 * "85.123", posDot is 2 and 6−2−1=3>2, so delete(5,6) leaves "85.12". posDot≤0 returns early,
	 * which covers no dot (−1) or a leading dot such as ".555".
	 */
	public void afterTextChanged(Editable edt) {
		String temp = edt.toString();
		int posDot = temp.indexOf(".");
		if (posDot <= 0)
			return;
		if (temp.length() - posDot - 1 > 2) {
			edt.delete(posDot + 3, posDot + 4);
		}
	}
}
