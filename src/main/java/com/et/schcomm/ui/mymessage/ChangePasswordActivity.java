/*
 * Lets the logged-in user change their password. onCreate inflates the layout, binds the fields
 * through ButterKnife and shows the session's user name. click validates the entries and, only
 * when every check passes, sends the user name, user id, new password and old password to
 * updatePasswordLog. onChangePasswordListener handles the reply. On success, exit clears the
 * stored login flag and returns to LoginActivity.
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
import com.et.schcomm.ui.LoginActivity;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.SharedPreferencesHelper;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.webservice.BaseWebservice;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity {

	// 用户名；
	@InjectView(R.id.et_username)
	EditText userName;

	// 旧密码
	@InjectView(R.id.et_old_password)
	EditText oldPassword;

	// 新密码
	@InjectView(R.id.et_new_password)
	EditText newPassword;

	// 确认新密码
	@InjectView(R.id.et_new_confirm_password)
	EditText confirmPassword;

	// 修改密码
	@InjectView(R.id.bt_changepassword)
	Button changePasswordOclick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitychange_password);
		// Must run after setContentView, because binding looks views up in the layout just set.
		// initData also needs userName to be bound.
		ButterKnife.inject(this);
		this.initData();
	}

	@Override
	protected void initData() {
		// 显示用户名
		userName.setText(Session.getUser().getUserName());

	}

	/**
	 * 修改密码的监听事件
	 * */
	@OnClick(R.id.bt_changepassword)
	public void click(View v) {

		// All three values are trimmed, so leading or trailing spaces are neither checked nor sent
		// to the server.
		String mOldPassword = oldPassword.getText().toString().trim();
		String mNewPassword = newPassword.getText().toString().trim();
		String mConfirmPassword = confirmPassword.getText().toString().trim();

		// Checks stop at the first failure and show one toast, in this order: empty old password,
		// empty new password, empty confirmation, mismatch, then an old password that differs from
		// the session's copy.
		if (Tools.isEmpty(mOldPassword)) {

			this.showCustomToast("旧密码不能为空");

		} else if (Tools.isEmpty(mNewPassword)) {
			this.showCustomToast("新密码不能为空");
		} else if (Tools.isEmpty(mConfirmPassword)) {
			this.showCustomToast("确认密码不能为空");
		} else if (!mNewPassword.equals(mConfirmPassword)) {
			this.showCustomToast("两次输入的密码不一致");
		} else if (!mOldPassword.equals(Session.getUser().getPassword())) {
			this.showCustomToast("原密码不正确！");
		} else {
			this.showLoadingDialog("正在修改...");
			// The arguments go in this order: user name, user id, new password, old password. The
			// loading dialog stays open until the callback dismisses it.
			requestWebService("UserServiceImpl", "updatePasswordLog",
					new Object[] { Session.getUser().getUserName(),
							Session.getUser().getUserId(), mNewPassword, mOldPassword },
					onChangePasswordListener);

		}

	}

	private BaseWebservice.OnCallbackListener onChangePasswordListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			ChangePasswordActivity.this.dismissLoadingDialog();

			// States -1 and 0 both show the connection-failure toast. State 1 means a reply
			// arrived and its body is parsed. Any other state is ignored.
			switch (state) {

			// 网络连接失败
			case -1:
				showCustomToast("网络连接失败");
				break;

			case 0:
				showCustomToast("网络连接失败");
				break;

			// 获取数据接口返回成功
			case 1:
				try {
					// A null result or the literal text "null" is skipped without a toast. Any
					// JSON parse error or missing isSuccess key falls into the catch, which shows
					// the failure toast.
					if (result != null && !result.equals("null")) {

						JSONObject object = new JSONObject(result.toString());

						if (object.getBoolean("isSuccess")) {

							ChangePasswordActivity.this.showCustomToast("修改密码成功！");

							ChangePasswordActivity.this.exit();

						} else {
							ChangePasswordActivity.this.dismissLoadingDialog();
							showCustomToast("修改密码失败！");
							// Focus returns to the new-password field so the user can retype it.
							newPassword.requestFocus();
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showCustomToast("修改密码失败！");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void exit() {

		// commit writes the flag synchronously, so it is already false when LoginActivity starts.
		SharedPreferencesHelper.get().edit()
				.putBoolean("login_success", false).commit();

		startActivity(LoginActivity.class);
		finish();
	}

}
