/*
 * Feedback form: the user types a title and content, and the submit button sends both to the
 * addSuggestionLog web service with the session user's name and id and the current date. A loading
 * dialog stays up until the callback runs. ButterKnife binds the three views in onCreate, so click
 * and the callback may use them only after inject has run. The callback closes the dialog in every
 * state and finishes the activity only when the reply reports success.
 */
package com.et.schcomm.ui.mymessage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.utils.DateUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.webservice.BaseWebservice;

import org.json.JSONObject;

/**
 * 用户反馈
 * 
 */
public class UserFeedbackActicity extends BaseActivity {

	@InjectView(R.id.bt_submit)
	Button submit;
	@InjectView(R.id.content_et)
	EditText contentEtEditText;
	@InjectView(R.id.title_et)
	EditText titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		ButterKnife.inject(this);
		initData();
	}

	@Override
	protected void initData() {
	}

	/**
	 * Reply handler: state 1 carries a result, -1 and 0 both show the network failure message, and
	 * any other state only closes the dialog.
	 */
	private BaseWebservice.OnCallbackListener onUserFeedbackListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			switch (state) {
			case 1:
				try {
					// A null result or the literal text "null" counts as no answer, so the dialog
					// closes with no message.
					if (result == null || result.equals("null")) {
						dismissLoadingDialog();
						return;
					}
					// The result must be JSON with a boolean isSuccess; malformed text or a
					// missing key throws into the catch, which only closes the dialog.
					JSONObject jObject = new JSONObject(result.toString());
					if (jObject.getBoolean("isSuccess")) {
						dismissLoadingDialog();
						showCustomToast("反馈信息成功！");
						finish();
						return;
					} else {
						dismissLoadingDialog();
						showCustomToast("反馈信息失败！");
					}
					clearEditText(contentEtEditText);
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoadingDialog();
				}
				break;
			case -1:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case 0:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			default:
				dismissLoadingDialog();
				break;
			}
		}
	};

	/**
	 * Title is checked before content, so with both empty only the title message appears.
	 * Arguments go in the order name, id, title, content, time.
	 */
	@OnClick(R.id.bt_submit)
	public void click(View view) {
		int userId = Session.getUser().getUserId();
		String title = titleText.getText().toString();
		String content = contentEtEditText.getText().toString();
		String createTime = DateUtil.getCurrentDate();
		if (Tools.isEmpty(title)) {
			showCustomToast("反馈标题不能为空");
		} else if (Tools.isEmpty(content)) {
			showCustomToast("反馈信息不能为空");
		} else {
			showLoadingDialog("正在验证中...");
			requestWebService("SuggestionServiceImpl",
					"addSuggestionLog", new Object[] {
							Session.getUser().getUserName(), userId, title,
							content, createTime }, onUserFeedbackListener);
		}
	}

}
