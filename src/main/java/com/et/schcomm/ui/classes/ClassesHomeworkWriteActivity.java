/*
 * Lets the logged-in user write a homework entry for one of their classes and send it to the web
 * service. onCreate binds the views, wires the header's submit button to submit, and fills the
 * class spinner from the user held in Session. submit checks both text fields, shows a loading
 * dialog and calls addHomeWorkLog. onAddListener then closes the dialog and, on success, returns
 * RESULT_OK and finishes.
 */
package com.et.schcomm.ui.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 班级作业本添加页
 */
public class ClassesHomeworkWriteActivity extends BaseActivity{

	@InjectView(R.id.headerview) protected HeaderView headerView;
	@InjectView(R.id.tv_home_word_wirte_content) protected EditText content;
	@InjectView(R.id.evaluate_spin) protected Spinner spinner;
	@InjectView(R.id.tv_home_word_wirte_title) protected EditText title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_home_work_write);
		// This must follow setContentView, because the views are looked up in the inflated layout.
		// It must also precede setListener, which dereferences headerView.
		ButterKnife.inject(this);

		setListener();
		initData();
	}

	private void setListener() {
		this.headerView.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void initData() {
		initSpinner();
	}

	/**
	 * 加载班级列表
	 */
	private void initSpinner() {
		/***
		 * 读取静态数据
		 */
		SysUser user = Session.getUser();
		List<Classes> classes = user.getClassesList();
		// With no classes the spinner gets no adapter at all and the user is asked to retry;
		// nothing else on the screen is disabled.
		if (classes == null || classes.size() == 0) {
			showCustomToast("获取班级信息出错，请重试");
			return;
		}
		ArrayList<SpinnerItem> aryList = new ArrayList<SpinnerItem>();
		for (Classes cla : classes) {
			SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), cla.getClassesName());
			aryList.add(item);
		}

		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(
				BaseApplication.getInstance(), R.layout.spinner_item, R.id.spinner_text, aryList) ;

		spinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Preselects the first class in list order, so classes [A, B] show A; false skips the
		// selection animation.
		spinner.setSelection(0, false);
	}

	/**
	 * 提交
	 */
	private void submit() {
		// 判断非空
		if (TextUtils.isEmpty(title.getText().toString().trim())) {
			showCustomToast("请输入标题");
			return;
		}
		// This check runs only after the title has passed, so when both fields are blank only the
		// title prompt appears.
		if (TextUtils.isEmpty(content.getText().toString().trim())) {
			showCustomToast("请输入作业内容");
			return;
		}
		showLoadingDialog("正在添加...");
		// Arguments go in this order: user name, the literal "1", user id as text, the selected
		// spinner value, then the trimmed title and content.
		requestWebService("HomeWorkServiceImpl", "addHomeWorkLog",
				new Object[] { Session.getUser().getUserName(), "1",
						Session.getUser().getUserId() + "", getSelSpinnerVal(spinner),
						title.getText().toString().trim(),
						content.getText().toString().trim()}, onAddListener);
	}

	/**
	 * 回调函数-添加
	 */
	private BaseWebservice.OnCallbackListener onAddListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object ret, int retcode) {
			// The dialog is dismissed first so that every outcome closes it, including codes other
			// than -1, 0 and 1, which fall through the switch silently.
			dismissLoadingDialog();
			switch (retcode) {
			case -1:
				showCustomToast("网络连接失败");
				break;
			case 0:
				showCustomToast("网络连接失败");
				break;
			case 1:
				try {
					// A null result or the text "null" leaves the form as it is with no message. A
					// reply that lacks isSuccess throws JSONException and ends in the catch.
					if (ret != null && !ret.equals("null")) {
						JSONObject json = new JSONObject(ret.toString());
						if (json.getBoolean("isSuccess")) {
							showCustomToast("添加成功");
							// 清空文本框
							title.setText("");
							content.setText("");

							Intent intent = new Intent();
							intent.putExtra("true", true);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showCustomToast("添加失败，请重试");
						}
					}
				} catch (Exception e) {
					// The dialog was already dismissed above.
					e.printStackTrace();
					showCustomToast("添加失败，请重试");
				}
				break;
			}
		}
	};
}
