/*
 * Shows one message passed in the intent under the key message, together with its replies, and
 * lets the user post a reply. initData hides the reply bar when the user lacks the MESSAGE_BOARD
 * INSERT permission, marks the message read and requests its replies. onLoadReplyListener stores
 * the returned list in replyList_ and redraws messageDetailView. reply sends the input as a new
 * message whose parent is the shown message, and a successful send reloads the replies and clears
 * the input. Every request reads lm, so initData must set it first.
 */
package com.et.schcomm.ui.classes;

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
import com.et.schcomm.model.LeaveMessage;
import com.et.schcomm.model.Reply;
import com.et.schcomm.model.Result;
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

public class ClassesMessageDetailActivity extends BaseActivity {

	@InjectView(R.id.et_classes_message_content_input)
	EditText et_classes_message_content_input;

	@InjectView(R.id.bottom_fly)
	FrameLayout bottomFly;
	/**
	 * Header
	 */
	@InjectView(R.id.headerview)
	HeaderView headerView;

	/**
	 * 详细内容
	 */
	@InjectView(R.id.common_message_detail_page)
	ClassesMessageDetailView messageDetailView;

	/**
	 * Message shown on this screen, read from the intent in initData; loadMessageReply and reply
	 * both dereference it.
	 */
	LeaveMessage lm = null;
	/**
	 * Replaced wholesale by each successful reply load, then drawn by fillReplyView.
	 */
	List<Reply> replyList_ = new ArrayList<Reply>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_message_details);
		ButterKnife.inject(this);
		initData();
	}

	@OnClick(R.id.tv_classes_message_reply_send)
	protected void click(View view) {
		reply();
	}

	private BaseWebservice.OnCallbackListener onReadCountAddListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {
			// This callback only reports failures; on success nothing on screen changes.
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
						JSONObject jo = new JSONObject(result.toString());
						if (!jo.getBoolean("success")) {
							showCustomToast("获取数据失败");
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				dismissLoadingDialog();
				break;
			}
		}
	};

	protected void loadMessageReply() {
		requestWebService("MessageServiceImpl", "findReplyMessage",
				new Object[] { lm.getMessageId() }, onLoadReplyListener);
	}

	private BaseWebservice.OnCallbackListener onLoadReplyListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {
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
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<Reply>>() {
						}.getType();
						Result<Reply> replyInfo = WebserviceTools.getBeanList(
								jo, typeOfDest, false);
						// The flag is read after the list is parsed. If isSuccess is missing,
						// getBoolean throws and the catch only closes the dialog.
						boolean isSuccess = jo.getBoolean("isSuccess");
						if (isSuccess) {
							replyList_ = replyInfo.getData();
							fillReplyView();
							dismissLoadingDialog();
						} else {
							dismissLoadingDialog();
							showCustomToast("留言失败");
						}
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

	protected void fillReplyView() {
		// Clearing first stops a reload from appending the same replies again, since setValue adds
		// one row per reply.
		messageDetailView.clear();
		messageDetailView.setValue(lm, replyList_);
	}

	/**
	 * 回复
	 */
	public void reply() {
		String replyContent = et_classes_message_content_input.getText()
				.toString();
		// Empty input stops here with a toast and sends nothing.
		if (Tools.isEmpty(replyContent)) {
			showCustomToast("留言不能为空");
			return;
		}
		// The reply goes to the original message's receiver. The current user is the sender, the
		// title is empty, and the shown message id is the parent, in the same argument order as a
		// new message.
		int receiveId = lm.getReceiveId();
		int sendId = Session.getUser().getUserId();
		String title = "";
		int parentId = lm.getMessageId();
		requestWebService(
				"MessageServiceImpl",
				"addMessageLog",
				new Object[] { Session.getUser().getUserId(), Session.getUser().getUserName(),
						receiveId, sendId, title, replyContent, parentId },
				onAddReplyListener);

	}

	private BaseWebservice.OnCallbackListener onAddReplyListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {
			// Closed up front, so later branches closing it again have no further effect on the
			// outcome.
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
						JSONObject jo = new JSONObject(result.toString());
						boolean isSuccess = jo.getBoolean("isSuccess");
						if (isSuccess) {
							// Reloading shows the new reply. The input is cleared only after a
							// confirmed send, so a failed send keeps the typed text.
							loadMessageReply();
							showCustomToast("留言成功");
							et_classes_message_content_input.setText("");
						} else {
							showCustomToast("留言失败，请重试！");
						}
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

	@Override
	protected void initData() {
		// Without the insert permission the reply bar is hidden, but the message and its replies
		// still load.
		if(!checkMunuOperate("MESSAGE_BOARD", "INSERT")){
			bottomFly.setVisibility(View.GONE);
		}
		// One loading dialog covers both requests below; their callbacks close it.
		showLoadingDialog();
		Intent it = getIntent();
		lm = (LeaveMessage) it.getSerializableExtra("message");
		// The read-state update and the reply load are sent one after the other without waiting,
		// so their callbacks can arrive in either order.
		requestWebService("MessageServiceImpl", "updateMessageReadState",
				new Object[] { lm.getMessageId() }, onReadCountAddListener);

		loadMessageReply();
	}

}
