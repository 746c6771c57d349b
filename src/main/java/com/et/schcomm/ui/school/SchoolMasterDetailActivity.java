/*
 * Shows one mailbox message with its replies and lets the user post a new reply. onCreate inflates
 * the layout and injects views, then initData reads the EmailBox from the "emailBox" intent extra,
 * marks it read and requests its replies. onLoadReplyListener parses the reply list into
 * replyList_ and redraws messageDetailView. A click on the send button runs reply, which posts the
 * input text. When that succeeds, onAddReplyListener reloads the replies and clears the input.
 * emailBox must be set by initData before reply or loadMessageReply runs, because both read its
 * ids.
 */
package com.et.schcomm.ui.school;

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
import com.et.schcomm.model.Reply;
import com.et.schcomm.model.Result;
import com.et.schcomm.ui.classes.ClassesMessageDetailView;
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

public class SchoolMasterDetailActivity extends BaseActivity {

	@InjectView(R.id.common_message_detail_page) ClassesMessageDetailView messageDetailView;
	@InjectView(R.id.et_classes_message_content_input)EditText et_classes_message_content_input;
	@InjectView(R.id.headerview) HeaderView headerView;
	@InjectView(R.id.bottom_fly) protected FrameLayout bottomFly;
	
	/**
	 * Handles findReplyByMessageId. States -1 and 0 both close the dialog and show the same toast,
	 * state 1 parses the reply, and any other state only closes the dialog.
	 */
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
					// A null result or the literal string "null" only closes the dialog.
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<Reply>>(){}.getType(); 
						// The list is parsed before isSuccess is read, but it is kept only when
						// isSuccess is true.
						Result<Reply> replyList = WebserviceTools.getBeanList(jo, typeOfDest, false);
						if(jo.getBoolean("isSuccess")){
							// The whole list is replaced, not appended to, so each reload shows
							// exactly the set the server returned.
							replyList_ = replyList.getData();
							fillReplyView();
							dismissLoadingDialog();
						}else{
							dismissLoadingDialog();
							showCustomToast("留言失败");
						}
					}else{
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_message_details);
		// Injection has to come before initData, which reads bottomFly.
		ButterKnife.inject(this);
		initData();
	}
	
	EmailBox emailBox = null;
	@OnClick(R.id.tv_classes_message_reply_send)protected void click(View v){
		reply();
	}
	List<Reply> replyList_ = new ArrayList<Reply>();
	//查看留言
	protected void loadMessageReply(){
		requestWebService("MasterMailboxServiceImpl","findReplyByMessageId",new Object[]{emailBox.getEmailId()},onLoadReplyListener);
	}
	
	//填充留言
	protected void fillReplyView() {
		messageDetailView.clear();
		messageDetailView.setValue(emailBox,replyList_);
	}
	
	//回复
	public void reply(){
		String replyContent = et_classes_message_content_input.getText().toString();
		// Empty input only shows a toast; no request is sent.
		if(Tools.isEmpty(replyContent)){
			showCustomToast("留言不能为空");
		}else{
			// The message's president id is the receiver, the current user is the sender, and
			// parentId ties the reply to the opened message. The title is always an empty string.
			int receiveId = emailBox.getPresidentId();
			int sendId = Session.getUser().getUserId();
			String title = "";
			int parentId = emailBox.getEmailId();
			// The first two arguments are the current user's id as a string and the user's name,
			// the same leading pair the other service calls here send.
			requestWebService("MasterMailboxServiceImpl","addMailboxMessageLog",
					new Object[]{Session.getUser().getUserId()+"",Session.getUser().getUserName(),receiveId,sendId,title,replyContent,parentId},
					onAddReplyListener);
		}
	}
	
	private BaseWebservice.OnCallbackListener onAddReplyListener = new BaseWebservice.OnCallbackListener() {
		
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
					if(result != null && !result.equals("null")){
						JSONObject jo = new JSONObject(result.toString());
						if(jo.getBoolean("isSuccess")){
							// The reload's own callback redraws the list, so this branch only has
							// to clear the input.
							loadMessageReply();
							showCustomToast("留言成功");
							et_classes_message_content_input.setText("");
							dismissLoadingDialog();
						}else{
							dismissLoadingDialog();
							showCustomToast("网络连接失败");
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
		// Users without INSERT rights on MAILBOX get the bottom bar hidden, so they have no
		// visible way to trigger reply.
		if(!checkMunuOperate("MAILBOX", "INSERT")){
			bottomFly.setVisibility(View.GONE);
		}
		// onLoadReplyListener closes this dialog. The read-state call below passes a null
		// listener, so its result is not handled.
		showLoadingDialog();
		// The extra must be present, because the next two lines read its id.
		emailBox = getIntent().getParcelableExtra("emailBox");
		requestWebService("MessageServiceImpl", "updateMessageReadState", new Object[]{Session.getUser().getUserId(),Session.getUser().getUserName(),emailBox.getEmailId()}, null);
		loadMessageReply();
	}
}
