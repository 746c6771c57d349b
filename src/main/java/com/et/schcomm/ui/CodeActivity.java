/*
 * Collects a user name and asks the RetrievePwdServiceImpl web service to run retrievePassword for
 * it. onCreate inflates the layout before ButterKnife binds the fields. submitClick checks the
 * trimmed name, shows a loading dialog and sends the request, and the reply arrives in
 * onbackPasswordListener. Every state that listener handles dismisses the dialog, and the screen
 * closes only when the reply's isSuccess is true.
 */
package com.et.schcomm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.webservice.BaseWebservice;

import org.json.JSONObject;

public class CodeActivity extends BaseActivity {

    @InjectView(R.id.username_tv)
    EditText username;
    @InjectView(R.id.submit_bt)
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendemail_activity);
        // Binding must follow setContentView, since it looks the ids up in the inflated layout.
        ButterKnife.inject(this);
        initData();
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.submit_bt)
    public void submitClick(View v) {
        // Trimming makes a name of only spaces count as empty, so it shows the toast and sends
        // nothing.
        String un = username.getText().toString().trim();
        if (Tools.isEmpty(un)) {
            showCustomToast("有户名不能为空");
        } else {
            showLoadingDialog("正在发送中...");
            requestWebService("RetrievePwdServiceImpl", "retrievePassword", new Object[]{un}, onbackPasswordListener);
        }
    }

    private BaseWebservice.OnCallbackListener onbackPasswordListener = new BaseWebservice.OnCallbackListener() {

        @Override
        public void onCallback(Object o, int state) {
            // State 1 carries a reply to parse; 0 and -1 both show the network failure toast; any
            // other state only closes the dialog.
            switch (state) {
                case 1:
                    // A null reply, or the literal text "null", closes the dialog and shows the
                    // failure.
                    if (o != null && !o.equals("null")) {
                        try {
                            JSONObject jo = new JSONObject(o.toString());
                            boolean isSuccess = jo.getBoolean("isSuccess");
                            if (isSuccess) {
                                dismissLoadingDialog();
                                showCustomToast("重置密码成功，请到邮箱去修改！");
                                finish();
                            } else {
                                dismissLoadingDialog();
                                showCustomToast("重置密码失败！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissLoadingDialog();
                        }
                    } else {
                        dismissLoadingDialog();
                        showCustomToast("重置密码失败！");
                    }
                    break;
                case 0:
                    dismissLoadingDialog();
                    showCustomToast("网络连接失败");
                    break;
                case -1:
                    dismissLoadingDialog();
                    showCustomToast("网络连接失败");
                    break;
                default:
                    dismissLoadingDialog();
                    break;
            }
        }
    };

}
