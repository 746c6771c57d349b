/*
 * Shows a paged list of mailbox messages with pull-to-refresh, load-more, opening a message and
 * deleting one. loadData sends currentPage and the user's id. onFindMasterCallbackListener then
 * either replaces the list, when isRefresh is set, or appends through loadEmail, which also sets
 * the footer state. onRefresh and an OK result from the write screen both reset currentPage to 1
 * and isRefresh to true. The first load starts from those same initial values. Tapping a row opens
 * SchoolMasterDetailActivity with that row's EmailBox. Each row's action icon opens an action
 * sheet whose delete button removes the row once the server confirms.
 */
package com.et.schcomm.ui.school;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.EmailBox;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolMasterEmailActivity extends BaseActivity implements ActionSheet.ActionSheetListener, SwipeRefreshLayout.OnRefreshListener{
	
	@InjectView(R.id.list) AutoLoadListView list;
	@InjectView(R.id.headerview)HeaderView headView;
	@InjectView(R.id.swipe_container)SwipeRefreshLayout swipe_container;
	@InjectView(R.id.sv_no_content) protected LinearLayout sv_no_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_master_email);
		ButterKnife.inject(this);
		setListener();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any RESULT_OK result, such as one from the write screen
		// started with code 0, reloads from page 1.
		if(resultCode == RESULT_OK){
			currentPage = 1;
			isRefresh = true;
			loadData();
		}
	}

	/**
	 * Runs after ButterKnife.inject because it uses the injected views. The listeners read
	 * emailList and mAdapter only when they fire, which happens after initData has created both.
	 */
	protected void setListener(){
		// Setup refresh listener which triggers new data loading
		swipe_container.setColorSchemeResources(android.R.color.holo_blue_light, 
				android.R.color.holo_red_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_green_light);  
		
		swipe_container.setOnRefreshListener(this);
		
		headView.setOnAddClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(SchoolMasterWriteActivity.class, 0);
			}
		});
		
		//列表页消息点击
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes emailList through the adapter's getItem.
				EmailBox result = (EmailBox) mAdapter.getItem(position);
				if(result != null){
					Bundle bundle = new Bundle();
					bundle.putParcelable("emailBox", result);
					startActivity(SchoolMasterDetailActivity.class, bundle);
				}
			}
		});
		
		//自动加载下一页
		list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// The next page number is already in currentPage, because the previous loadData
				// advanced it.
				loadData();
			}
		});
	}
	
	/**
	 * 1-based page number. loadData sends the current value and then increments it, and a failed
	 * request steps it back, so this always holds the next page to fetch.
	 */
	private int currentPage = 1;
	/**
	 * initPerson fills exactly one of presidentId and sendId with the user's id, depending on the
	 * user type id; the other stays "".
	 */
	private String presidentId = "";
	private String sendId = "";
	/**
	 * While true, the next successful response replaces the list instead of appending. It is
	 * cleared only after a non-empty refresh page arrives.
	 */
	private boolean isRefresh = true;
	private void loadData(){
		initPerson();
		requestWebService("MasterMailboxServiceImpl", "findMailboxMessage", new Object[]{presidentId,sendId,currentPage ++,10}, onFindMasterCallbackListener);
	}
	
	private BaseWebservice.OnCallbackListener onFindMasterCallbackListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {
			// The dialog and the refresh spinner are stopped before the switch, so every state,
			// including the early returns below, leaves both closed.
			dismissLoadingDialog();
			swipe_container.setRefreshing(false);
			
			switch (state) {
			case -1:
				showCustomToast("网络连接失败");
				currentPage--;
				break;
			case 0:
				showCustomToast("网络连接失败");
				currentPage--;
				break;
			case 1:
				try {
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<EmailBox>>() {
						}.getType();
						Result<EmailBox> emailResult = WebserviceTools.getBeanList(jo, typeOfDest, false);
						// An unsuccessful result shows a toast and leaves the shown list
						// unchanged.
						if(!emailResult.isSuccess()){
							showCustomToast("加载校长信箱出错，请稍后再试");
							return;
						}
						
						ArrayList<EmailBox> emailList_ = emailResult.getData();
						// An empty page during a refresh shows the empty view and clears the list.
						// isRefresh stays true, so the next load still replaces the list. An empty
						// page during load-more falls through to loadEmail instead, which marks
						// the end.
						if(Tools.isEmpty(emailList_) && isRefresh){
							sv_no_content.setVisibility(View.VISIBLE);
							emailList.clear();
							mAdapter.notifyDataSetChanged();
							return;
						}
						
						// The first non-empty page of a refresh drops the old rows and swaps the
						// empty view for the list.
						if(isRefresh){
							isRefresh = false;
							emailList.clear();
							sv_no_content.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
						}
						
						loadEmail(emailList_);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 加载校长信箱数据
	 * @param emailList_
	 */
	protected void loadEmail(ArrayList<EmailBox> emailList_) {
		// 10 matches the count loadData sends. A page of 7 rows sets TheEnd, while a page of 10
		// sets Idle.
		if(emailList_.size() < 10) {
			list.setState(LoadingFooter.State.TheEnd);
		} else {
			list.setState(LoadingFooter.State.Idle);
		}
		emailList.addAll(emailList_);
		mAdapter.notifyDataSetChanged();
	}

	private List<EmailBox> emailList;
	protected ListAdapter mAdapter;
	@Override
	protected void initData() {
		//判断有无新建校长信箱权限，没有则隐藏按钮
		if(!checkMunuOperate("MAILBOX", "INSERT") || Session.getUser().getUserTypeId() == 1){
			headView.setShowAdd(false);
		}
		           
		// Created before loadData, because both the adapter and the load callback read emailList.
		emailList = new ArrayList<EmailBox>();
		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);
		showLoadingDialog();
		loadData();
	}

	protected class ListAdapter extends BaseAdapter{
		public ListAdapter() {
		}
		@Override
		public int getCount() {
			return emailList.size();
		}

		@Override
		public Object getItem(int position) {
			return emailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position.
			return position;
		}

		@SuppressLint("ResourceAsColor") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The listener is set again on each bind, so a recycled row's icon always carries the
			// position it currently shows.
			final int itemPosition = position;
			ViewHolder holder = null;
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_school_master_email_item, null);
				holder = new ViewHolder();
				holder.time = (TextView)convertView.findViewById(R.id.tv_school_news_time);
				holder.title = (TextView)convertView.findViewById(R.id.tv_school_news_title);
				holder.author = (TextView)convertView.findViewById(R.id.tv_school_news_user);
				holder.action = (ImageView)convertView.findViewById(R.id.iv_school_news_action);
				holder.status = (TextView)convertView.findViewById(R.id.tv_school_message_status);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// index_ records the row the action sheet acts on; onOtherButtonClick reads
					// it.
					index_ = itemPosition;
					showActionSheet();
				}
			});
			// Users without DELETE rights on MAILBOX do not see the action icon.
			if(!checkMunuOperate("MAILBOX", "DELETE")){
				holder.action.setVisibility(View.GONE);
			}
			EmailBox result = (EmailBox) getItem(position);
			holder.time.setText(result.getCreTime());
			holder.title.setText(result.getTitle());
			// Users with type id 1 see the sender; all others see the receiver.
			if(Session.getUser().getUserTypeId() == 1){
				holder.author.setText(result.getSender());
			}else{
				holder.author.setText(result.getReceiver());
			}
			
			// Only the string "1" shows as replied. Any other value, including null, shows as not
			// replied.
			holder.status.setText("1".equals(result.getIsReply())? "已回复" : "未回复");
			return convertView;
		}
		class ViewHolder{
			TextView time;
			TextView title;
			TextView author;
			TextView status;
			ImageView userPhoto;
			ImageView action;
		}
	}
	
	public void showActionSheet() {
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("删除")
				.setCancelableOnTouchOutside(true).setListener(this).show();
		
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {}

	/**
	 * Holds the position from the last icon tap, and 0 until the first tap.
	 */
	private int index_ = 0;
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the first and only title passed to setOtherButtonTitles, the delete button.
		if(index == 0){
			deleteMessage(emailList.get(index_));
		}
	}
	
	private BaseWebservice.OnCallbackListener onDeleteMessageListener = new BaseWebservice.OnCallbackListener() {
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
						boolean isSuccess = jo.getBoolean("isSuccess");
						if(isSuccess){
							dismissLoadingDialog();
							showCustomToast("删除成功");
							// The row sent for deletion is removed, wherever it now stands.
							emailList.remove(deleting);
							mAdapter.notifyDataSetChanged();
						}else{
							dismissLoadingDialog();
							showCustomToast("删除出错，请重试");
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
	
	/**
	 * Holds the EmailBox passed to deleteMessage, so the callback removes that object rather than
	 * a position. A second delete sent before the first one answers overwrites it.
	 */
	private EmailBox deleting;
	private void deleteMessage(EmailBox emailBox) {
		deleting = emailBox;
		requestWebService("MasterMailboxServiceImpl", "deleteMessageLog", new Object[]{Session.getUser().getUserId()+"",Session.getUser().getUserName(),emailBox.getEmailId()+""}, onDeleteMessageListener);
	}

	private void initPerson() {
		// Runs only while both ids are empty. After the first call one of them is set, so later
		// calls do nothing.
		if (TextUtils.isEmpty(presidentId) && TextUtils.isEmpty(sendId)) {
			SysUser user = Session.getUser();
			if (user.getUserTypeId() == 1) {
				presidentId = user.getUserId() + "";
			} else {
				sendId = user.getUserId() + "";
			}
		}
	}

	@Override
	public void onRefresh() {
		// Paging restarts at page 1, and the response will replace the list rather than append to
		// it.
		isRefresh = true;
		currentPage = 1;
		loadData();
	}
}
