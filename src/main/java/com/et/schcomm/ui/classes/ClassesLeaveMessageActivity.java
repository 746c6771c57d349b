/*
 * Screen where the current user picks a teacher from a spinner and sends a new message with a
 * title and content to the web service. onCreate binds the views, installs the submit and spinner
 * listeners, then asks the service for the user's teachers. That reply fills userList_ and the
 * spinner, whose first row is a placeholder. The selected spinner position is kept in index_, and
 * writeMessage maps it back to userList_ by subtracting one. A successful send sets RESULT_OK and
 * closes the screen; the photo button only opens an action sheet.
 */
package com.et.schcomm.ui.classes;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.HeaderView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 写新留言页面
 * 
 */
public class ClassesLeaveMessageActivity extends BaseActivity implements
		ActionSheet.ActionSheetListener {

	@InjectView(R.id.headerview)
	HeaderView headerView;

	@InjectView(R.id.et_classes_leavemessage_write_title)
	EditText et_classes_leavemessage_write_title;


	@InjectView(R.id.sp_choose_teacher)
	Spinner sp_choose_teacher;

	@InjectView(R.id.iv_classes_leavemessage_write_add_photo)
	ImageView iv_classes_leavemessage_write_add_photo;

	@InjectView(R.id.et_classes_leavemessage_write_content)
	EditText et_classes_leavemessage_write_content;

	/**
	 * Last selected spinner position. Position 0 is the placeholder row, so teacher i of userList_
	 * sits at position i+1.
	 */
	private int index_ = 0;

	/**
	 * Teachers from the last non-empty load; stays null until onLoadTeacherListener receives at
	 * least one teacher.
	 */
	private List<SysUser> userList_;

	/**
	 * User id of the chosen teacher, set by writeMessage just before the send request.
	 */
	private int receivedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_leavemessage_write);
		// Binding must come before setListener, which dereferences headerView and
		// sp_choose_teacher.
		ButterKnife.inject(this);
		setListener();
		initData();
	}

	protected void setListener() {
		// 设置标题栏btn的动作
		headerView.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				writeMessage();
			}
		});
		sp_choose_teacher
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position counts the placeholder row as 0, and writeMessage treats 0
						// as no choice.
						index_ = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	protected void writeMessage() {
		String title = getEditTextText(et_classes_leavemessage_write_title);
		String content = getEditTextText(et_classes_leavemessage_write_content);
		SysUser user = Session.getUser();
		int sendId = user.getUserId();

		// Example: with two teachers the rows are placeholder, A, B. Choosing B gives index_ 2, so
		// userList_.get(1) becomes the receiver.
		if (index_ <= 0) {
			showCustomToast("请选择老师");
			return;
		} else {
			receivedId = userList_.get(index_ - 1).getUserId();

		}
		// Arguments are the current user id and name, the receiver, the sender (again the current
		// user id), title, content, and -1 as parent id. A reply in the detail screen passes the
		// parent message id in that slot instead.
		requestWebService("MessageServiceImpl", "addMessageLog",
				new Object[] { Session.getUser().getUserId(), Session.getUser().getUserName(),
						receivedId, sendId, title, content, -1 },
				onSendMessageListener);

	}

	@OnClick(R.id.iv_classes_leavemessage_write_add_photo)
	public void addPhoto(View v) {
		showActionSheet();

	}

	@Override
	protected void initData() {
		requestTeacher();
	}

	private void requestTeacher() {
		SysUser user = Session.getUser();
		int sendId = user.getUserId();
		int userTypeId = user.getUserTypeId();

		// Both ids are sent as strings, unlike the integer arguments of addMessageLog.
		requestWebService("MessageServiceImpl", "findTeacherByParent",
				new Object[] { sendId + "", userTypeId + "" },
				onLoadTeacherListener);
	}

	protected void loadTeacher() {
		String[] arr;
		int lenth = userList_.size();
		// One extra slot holds the placeholder at index 0, keeping array positions one ahead of
		// userList_.
		arr = new String[lenth + 1];
		arr[0] = "请选择老师";
		for (int i = 1; i < lenth + 1; i++) {
			arr[i] = userList_.get(i - 1).getRealname();
		}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arr);

		sp_choose_teacher.setAdapter(arrayAdapter);
	}

	private BaseWebservice.OnCallbackListener onSendMessageListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {
			// States -1 and 0 are both reported as a network failure; state 1 carries the JSON
			// reply.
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
					// A null result or the literal text null only closes the loading dialog, with
					// no toast.
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						boolean isSuccess = jo.getBoolean("isSuccess");
						if (isSuccess) {
							dismissLoadingDialog();
							showCustomToast("留言成功");
							// RESULT_OK lets the activity that started this one know a message was
							// sent.
							ClassesLeaveMessageActivity.this
							.setResult(RESULT_OK);
							finish();
						} else {
							dismissLoadingDialog();
							showCustomToast("留言失败");

						}
					} else {
						dismissLoadingDialog();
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

	private BaseWebservice.OnCallbackListener onLoadTeacherListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {
			// The dialog is closed up front for every state, so the branches only need to show a
			// toast.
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
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<SysUser>>() {
						}.getType();
						Result<SysUser> teacherInfo = WebserviceTools
								.getBeanList(jo, typeOfDest, false);

						ArrayList<SysUser> userList = teacherInfo.getData();
						// An empty list returns before userList_ is assigned, so the previous list
						// and spinner rows stay as they were.
						if (userList == null || userList.size() == 0) {
							showCustomToast("无教师信息");
							return;
						}
						// Assigned before loadTeacher, which reads userList_ to build the rows.
						userList_ = userList;
						loadTeacher();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 显示从相册中选取图片或拍照ActionSheet
	 */
	public void showActionSheet() {
		// The sheet reports taps back through this activity's onDismiss and onOtherButtonClick.
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "从相册中选取")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index follows the order given to setOtherButtonTitles; each branch only shows a
		// toast.
		if (index == 0) {
			showCustomToast("修改");
		} else if (index == 1) {
			showCustomToast("删除");
		}
	}
}
