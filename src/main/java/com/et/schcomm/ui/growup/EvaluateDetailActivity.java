/*
 * Shows one evaluation passed in the intent and lets its sender edit the text. initData fills the
 * read-only fields from the Evaluate extra and shows the header's add button only when the session
 * user sent the evaluation and holds the WEEK_EVALUATE UPDATE right. Pressing add unlocks the
 * content and shows submit, and submit sends the trimmed text to the service. A successful reply
 * makes that text the new baseline and locks the field again.
 */
package com.et.schcomm.ui.growup;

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

/**
 * 评价 详情
 */
public class EvaluateDetailActivity extends BaseActivity {

    /** 标题栏 */
    @InjectView(R.id.headerView)
    protected HeaderView headerView;

    /** 时间 */
    @InjectView(R.id.tv_school_news_details_time)
    protected TextView time;

    /** 评价内容 */
    @InjectView(R.id.evalute_add_content)
    protected EditText contentEt;

    /** student */
    @InjectView(R.id.evaluate_student_name)
    protected TextView studentName;

    /** class */
    @InjectView(R.id.evaluate_class_name)
    protected TextView className;

    /** 评价 id */
    private String evaluateId;

    /** content */
    private String contentString;
    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //显示布局
        setContentView(R.layout.activity_evalute_detail);

        //注入视图
        ButterKnife.inject(this);

        //初始化数据
        initData();

    }

    @Override
    protected void initData() {
        initListener();

        // The intent must carry a Parcelable Evaluate under "evaluate"; every later line reads
        // from it.
        Evaluate evaluate = getIntent().getParcelableExtra("evaluate");

        contentEt.setText(evaluate.getContent());

        className.setText(evaluate.getClassesName());
        studentName.setText(evaluate.getStudentName());
        time.setText(evaluate.getCreateTime());

        //判断操作人是否相等 true可以修改 内容
        if (Session.getUser().getUserId() == evaluate.getSendId()) {
            headerView.setShowAdd(true);
        }

        evaluateId = evaluate.getNewsId();

        // Saved as the baseline that submit compares against to reject unchanged text.
        contentString = evaluate.getContent();

        setEditTextStatus(contentEt, false);

        //没有权限
        if (!checkMunuOperate("WEEK_EVALUATE", "UPDATE")) {
            // This check runs after the sender check, so a missing right hides the add button even
            // for the sender.
            headerView.setShowAdd(false);
        }
    }

    private void initListener() {
        headerView.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode: add is hidden, submit is shown and the content becomes editable.
                headerView.setShowAdd(false);
                headerView.setSubmit(true);

                setEditTextStatus(contentEt, true);
            }
        });
        headerView.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
            showCustomToast("评价内容不能为空");
        } else {
            // The comparison uses trimmed text, so with a baseline of "Good" an entry of "Good  "
            // counts as unchanged.
            if (contentEt.getText().toString().trim().equals(contentString)) {
                showCustomToast("请修改评价内容");
            } else {
                showLoadingDialog("正在修改");
                // Sends the user name, the evaluation id, the user id as text and the trimmed
                // content, in that order.
                requestWebService("WeekEvaluateServiceImpl",
                        "modifyEvaluateByNewIdAndUserIdLog", new Object[] {
                                Session.getUser().getUserName(),
                                evaluateId, ""
                                        + Session.getUser().getUserId(),
                                contentEt.getText().toString().trim() },
                        onModifyEvaluateListener);
            }
        }

    }

    @SuppressWarnings({ "rawtypes" })
    private BaseWebservice.OnCallbackListener onModifyEvaluateListener = new BaseWebservice.OnCallbackListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void onCallback(Object result, int code) {
            dismissLoadingDialog();
            switch (code) {
                case 1:
                    try {
                        if (result != null && !result.equals("null")) {
                            JSONObject jo = new JSONObject(result.toString());
                            if (jo.getBoolean("isSuccess")) {
                                // The saved text becomes the new baseline, and the header and
                                // field return to read-only, so another edit must start from add
                                // again.
                                contentString = contentEt.getText().toString().trim();
                                showCustomToast("修改成功");
                                headerView.setShowAdd(true);
                                headerView.setSubmit(false);
                                setEditTextStatus(contentEt, false);
                            } else {
                                // When the change is refused the field stays editable, so the user
                                // can retry.
                                showCustomToast("修改失败，请重试");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        dismissLoadingDialog();
                        showCustomToast("修改失败，请重试");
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
                // Any other code only closes the dialog.
                default:
                    dismissLoadingDialog();
                    break;
            }
        }
    };

    /**
     * Both flags must change together: setFocusable alone does not allow focus by touch, and
     * clearing both keeps the field from taking input.
     */
    private void setEditTextStatus(EditText et, boolean isFocus) {
        et.setFocusable(isFocus);//设置是否可编辑
        et.setFocusableInTouchMode(isFocus);
    }
}
