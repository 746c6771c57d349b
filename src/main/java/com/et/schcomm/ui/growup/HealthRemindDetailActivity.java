/*
 * Shows a health reminder passed in the "remind" intent extra along with its replies, and lets the
 * user add a reply when allowed. initData copies the reminder into an EmailBox that serves as the
 * thread header, then requests the replies by the reminder's hrId. The load callback turns each
 * returned Remind into a Reply and redraws the thread. Sending fills the shared reply object and
 * posts it, and the add callback appends that same object to the view once the server reports
 * success.
 */
package com.et.schcomm.ui.growup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.EmailBox;
import com.et.schcomm.model.Remind;
import com.et.schcomm.model.Reply;
import com.et.schcomm.model.Result;
import com.et.schcomm.ui.classes.ClassesMessageDetailView;
import com.et.schcomm.utils.DateUtil;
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

public class HealthRemindDetailActivity extends BaseActivity {


    @InjectView(R.id.et_classes_message_content_input)
    EditText et_classes_message_content_input;
    @InjectView(R.id.bottom_fly)
    FrameLayout bottomFly;
    @InjectView(R.id.headerview)
    HeaderView headerView;
    @InjectView(R.id.common_message_detail_page)
    ClassesMessageDetailView messageDetailView;
    /**
     * Thread header built from remind in initData. Its emailId holds the reminder's hrId and is
     * the key sent to load the replies.
     */
    private EmailBox lm = new EmailBox();
    /**
     * Filled by reply() before each request and added to the view by onAddReplyListener, so its
     * fields are those of the last send.
     */
    private Reply reply = new Reply();
    private List<Remind> remindList = new ArrayList<Remind>();
    /**
     * Set in initData from the intent. reply() reads its receiveId, studentId and hrId, so it must
     * be non-null before a send.
     */
    private Remind remind;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_message_details);
        ButterKnife.inject(this);
        // The layout and detail view are the class-message ones, so the title and hint are set
        // here for reminders.
        headerView.setTitle("提醒正文：回复");
        et_classes_message_content_input.setHint("请输入回复");
        initData();
    }

    @OnClick(R.id.tv_classes_message_reply_send)
    protected void click(View view) {
        reply();
    }

    @SuppressWarnings("unchecked")
    private BaseWebservice.OnCallbackListener onLoadReplyListener = new BaseWebservice.OnCallbackListener() {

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
                        if (result == null || result.equals("null")) {
                        } else {
                            JSONObject jo = new JSONObject(result.toString());
                            Type typeOfDest = new TypeToken<List<Remind>>() {
                            }.getType();
                            Result<Remind> replyResult = WebserviceTools
                                    .getBeanList(jo, typeOfDest, false);
                            // Success is read from the raw isSuccess field; a missing field
                            // throws, and the exception is only logged.
                            boolean isSuccess = jo.getBoolean("isSuccess");
                            if (isSuccess) {
                                // Replaces the whole list, then rebuilds the thread from it.
                                remindList = replyResult.getData();
                                fillReplyView();
                            } else {
                                showCustomToast("留言失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

        }
    };

    protected void fillReplyView() {
        List<Reply> data = new ArrayList<Reply>();
        // Each row takes its sender, creation time and content from the matching Remind; an empty
        // list yields no rows under the header.
        for (int i = 0; i < remindList.size(); i++) {
            Reply reply = new Reply();
            reply.setSender(remindList.get(i).getSender());
            reply.setCreateTime(remindList.get(i).getCreTime());
            reply.setContent(remindList.get(i).getContent());
            data.add(reply);
        }
        messageDetailView.clear();
        messageDetailView.setValue(lm, data);
    }

    @SuppressWarnings("unchecked")
    private BaseWebservice.OnCallbackListener onAddReplyListener = new BaseWebservice.OnCallbackListener() {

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
                        // A null or "null" response ends with no message.
                        if (result == null || result.equals("null")) {
                        } else {
                            JSONObject jo = new JSONObject(result.toString());
                            boolean isSuccess = jo.getBoolean("isSuccess");
                            if (isSuccess) {
                                showCustomToast("回复成功");
                                et_classes_message_content_input.setText("");
                                // The locally built reply is appended only on success, so the
                                // thread updates without a reload.
                                messageDetailView.addItem(reply);
                            } else {
                                showCustomToast("回复失败，请重试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

        }
    };

    public void reply() {
        String content = et_classes_message_content_input.getText().toString();
        // The text is passed untrimmed, both to this check and to the request.
        if (Tools.isEmpty(content)) {
            showCustomToast("请输入回复");
        } else {
            int ownerId = Session.getUser().getUserId();
            reply.setSender(Session.getUser().getUserName());
            reply.setCreateTime(DateUtil.getNowDate());
            reply.setContent(content);
            showLoadingDialog("正在回复...");
            // Same service method as the add screen, but with seven arguments: the user id as a
            // number, the user name, the reminder's receiveId, the user id again as text, the
            // reminder's studentId and hrId, then the content.
            requestWebService("IHealthRemindService", "addHealthRemindLog",
                    new Object[]{Session.getUser().getUserId(), Session.getUser().getUserName(), remind.getReceiveId() + "",
                            ownerId + "", remind.getStudentId() + "", remind.getHrId() + "", content}, onAddReplyListener);
        }
    }

    @Override
    protected void initData() {
        // The reply bar is visible only when checkMunuOperate allows INSERT on HEALTH_REMIND; the
        // replies load either way.
        if (checkMunuOperate("HEALTH_REMIND", "INSERT")) {
            bottomFly.setVisibility(View.VISIBLE);
        } else {
            bottomFly.setVisibility(View.GONE);
        }
        Intent i = getIntent();
        // A missing "remind" extra yields null here, and the next line then fails, so callers must
        // pass it.
        remind = i.getParcelableExtra("remind");
        lm.setContent(remind.getContent());
        lm.setCreTime(remind.getCreTime());
        lm.setEmailId(remind.getHrId());
        lm.setSender(remind.getSender());
        lm.setReceiver(remind.getReceiver());
        showLoadingDialog("正在加载...");
        // Replies are requested by emailId, which was just set to the reminder's hrId.
        requestWebService("IHealthRemindService", "findReplyRemind", new Object[]{lm.getEmailId()}, onLoadReplyListener);
    }

}
