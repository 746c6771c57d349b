/*
 * Shows one item passed in the launching intent and lets its sender edit and resubmit the title
 * and content. onCreate inflates the layout and injects the views, then initData fills the
 * read-only fields and saves the original title, content and id. The header's add button makes
 * both fields editable and shows submit. submit validates the trimmed text and calls a web
 * service; on success the callback stores the new text, returns RESULT_OK and finishes.
 */
package com.et.schcomm.ui.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.Evaluate;
import com.et.schcomm.utils.Session;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.HeaderView;

import org.json.JSONObject;

public class ClassesNewsDetailsActivity extends BaseActivity {
	@InjectView(R.id.headerview)
	protected HeaderView headerView;
	@InjectView(R.id.tv_school_news_details_time)
	protected TextView time;
	@InjectView(R.id.tv_school_news_details_title)
	protected EditText title;
	@InjectView(R.id.tv_school_news_details_content)
	protected EditText contentEt;

	private String contentString,titleString;
	
	private String evaluateId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_news_details);
		ButterKnife.inject(this);
		initData();
	}

	@Override
	protected void initData() {
		setListener();
		Intent intent = getIntent();
		Evaluate evaluate = intent
				.getParcelableExtra("evaluate");
		title.setText(evaluate.getTitle());
		contentEt.setText(evaluate.getContent());
		time.setText(evaluate.getCreateTime());
		evaluateId = evaluate.getNewsId();
		contentString = evaluate.getContent();
		titleString = evaluate.getTitle();
		// The add (edit) button is offered only when the logged-in user's id matches the item's
		// sender id.
		if(Session.getUser().getUserId() == evaluate.getSendId()){
			headerView.setShowAdd(true);
		}
		// Both fields start non-focusable, so they display text but take no keyboard input until
		// the add button is pressed.
		setEditTextStatus(title, false);
		setEditTextStatus(contentEt, false);
		// The "modify" extra, which defaults to false, can only take the sender's add button away.
		if (!intent.getBooleanExtra("modify", false)) {
			headerView.setShowAdd(false);
		}
	}

	private void setListener() {
		// Pressing add swaps the add button for submit and unlocks both fields for editing.
		headerView.setOnAddClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				headerView.setShowAdd(false);
				headerView.setSubmit(true);
				setEditTextStatus(title, true);
				setEditTextStatus(contentEt, true);
			}
		});

		headerView.setOnSubmitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Checks run in order: empty title, then empty content, then unchanged text. For example, an
	 * unchanged title with edited content passes and is sent. The unchanged check compares trimmed
	 * text with the values saved at load or after the last successful change.
	 */
	private void submit() {
		if (TextUtils.isEmpty(title.getText().toString().trim())) {
			showCustomToast("作业标题不能为空");
		} else if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
			showCustomToast("作业内容不能为空");
		} else if (title.getText().toString().trim().equals(titleString) && contentEt.getText().toString().trim().equals(contentString)) {
			showCustomToast("请修改标题或内容");
		} else {
			showLoadingDialog("正在修改");
			// Arguments go in this order: user name, item id, user id as a string, new title, new
			// content. The reply arrives in onModifyEvaluateListener.
			requestWebService("HomeWorkServiceImpl",
					"modifyHomeWorkByNewIdAndUserIdLog", new Object[] {
							Session.getUser().getUserName(),evaluateId, "" + Session.getUser().getUserId(),
							title.getText().toString().trim(),contentEt.getText().toString().trim() }, onModifyEvaluateListener);
		}
	}

	/**
	 * States -1 and 0 both report a network failure, and state 1 carries the server's JSON text;
	 * any other state only closes the loading dialog. With state 1, a null result or the text
	 * "null" shows nothing.
	 */
	private BaseWebservice.OnCallbackListener onModifyEvaluateListener = new BaseWebservice.OnCallbackListener() {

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
					if (result != null && !result.equals("null")) {
						JSONObject obj = new JSONObject(result.toString());
						// getBoolean throws if "isSuccess" is absent, and the catch below says so.
						if (obj.getBoolean("isSuccess") == true) {
							// Updating the saved originals makes a later submit compare against
							// the newly accepted text.
							contentString = contentEt.getText().toString().trim();
							titleString =title.getText().toString().trim();
							showCustomToast("修改成功");
							headerView.setShowAdd(true);
							headerView.setSubmit(false);
							setEditTextStatus(contentEt, false);
							// The list refreshes on a result carrying the key "true".
							setResult(RESULT_OK, new Intent().putExtra("true", true));
							finish();
						} else {
							showCustomToast("修改失败，请重试");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showCustomToast("修改失败，请重试");
				}
				break;
			default:
				dismissLoadingDialog();
				break;
			}
		}
	};

	/**
	 * Setting both focus flags together decides whether the field can gain focus from touch and
	 * keys; passing false leaves it effectively read-only.
	 */
	private void setEditTextStatus(EditText editText, boolean editing) {
		editText.setFocusable(editing);
		editText.setFocusableInTouchMode(editing);
	}

}
