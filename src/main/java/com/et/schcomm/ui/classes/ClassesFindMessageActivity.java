/*
 * Lists class message-board posts ten per page, with pull-to-refresh, loading of the next page on
 * scroll, a compose button and a delete action on each row. findMessage requests a page.
 * onFindMessageListener then either replaces the list, when isRefresh was set by the first load,
 * onRefresh or onActivityResult, or appends to it through loadLeaveMessage, which also sets the
 * list footer. Tapping a row opens the detail screen. A row's action icon stores its position in
 * index_ and opens an action sheet whose delete button calls deleteMessage; on success,
 * onDeleteMessageListener removes that position. messageList is the shared store that ListAdapter
 * reads.
 */
package com.et.schcomm.ui.classes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.et.schcomm.model.LeaveMessage;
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

public class ClassesFindMessageActivity extends BaseActivity 
          implements ActionSheet.ActionSheetListener,SwipeRefreshLayout.OnRefreshListener {
	
	
	@InjectView(R.id.list)
	AutoLoadListView list;
	/**
	 * Reads messageList directly, so any change to the list needs notifyDataSetChanged before it
	 * shows.
	 */
	protected ListAdapter mAdapter;
	@InjectView(R.id.sv_no_content)
    LinearLayout sv_no_content;//无留言时显示
    @InjectView(R.id.headerview)
    HeaderView headerview;
    @InjectView(R.id.swipe_container)
    SwipeRefreshLayout swipe_container;

	private List<LeaveMessage> messageList;
	private LeaveMessage leaveMessage = null;
	/**
	 * Next page number to request; findMessage advances it and failed replies step it back.
	 */
	private int currentPage = 1;
	/**
	 * True while the next reply should replace the list instead of being appended to it.
	 */
	private boolean isRefresh = true;
	/**
	 * Position of the row whose action icon was tapped last; both the delete request and its
	 * success handler use it.
	 */
	private int index_=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_message_find);
		ButterKnife.inject(this);
		setListener();
		initData();
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // Any OK result, whatever the request code, reloads from the first page so that a newly
	    // posted message shows.
	    if(resultCode==RESULT_OK){
            currentPage = 1;
            isRefresh = true;
	        findMessage();
	    }
	}
	
	protected void setListener() {
	    headerview.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ClassesLeaveMessageActivity.class, 0);
            }
        });
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // Items come from messageList through the adapter, so the position maps straight
                // to the list index.
                leaveMessage =(LeaveMessage) mAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", leaveMessage);
                startActivity(ClassesMessageDetailActivity.class, bundle);
            }
        });
		// Reaching the end of the list requests the page currentPage points at, which the previous
		// reply left one past the last loaded page.
		list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                findMessage();//加载下一页留言

            }
        });
	}

	protected void loadLeaveMessage(ArrayList<LeaveMessage> messageList_) {
	    // Ten matches the page size that findMessage sends, so a short page means there are no
	    // more pages: 7 items set TheEnd, while 10 set Idle and let the next scroll request
	    // another page.
	    if (messageList_.size() < 10) {
            list.setState(LoadingFooter.State.TheEnd);
        } else {
            list.setState(LoadingFooter.State.Idle);
        }
		messageList.addAll(messageList_);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initData() {
		// The add button stays visible only when the user has the insert permission and is of user
		// type 2; failing either check hides it.
		if(!checkMunuOperate("MESSAGE_BOARD", "INSERT")
		        ||Session.getUser().getUserTypeId()!=2){
		    headerview.setShowAdd(false);
		}
		swipe_container.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
		swipe_container.setOnRefreshListener(this);//下拉刷新
		messageList = new ArrayList<LeaveMessage>();
		mAdapter = new ListAdapter();
		list.setAdapter(mAdapter);
        // onFindMessageListener closes this dialog on every reply.
        showLoadingDialog();
        findMessage();//获取留言信息

	}
	
	public void showActionSheet() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("删除")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }
	
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the delete entry, the only other button in the sheet.
        if (index == 0) {
            deleteMessage(messageList.get(index_));//删除留言
        }
    }
    
    private void deleteMessage(LeaveMessage leaveMessage) {
        // The message id is sent as text, together with the current user's id and name.
        requestWebService("MessageServiceImpl", "deleteMessageLog", new Object[] {
                Session.getUser().getUserId(),
                Session.getUser().getUserName(),
                leaveMessage.getMessageId()+""}, onDeleteMessageListener);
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
                        // A missing or "null" reply only closes the dialog; no row is removed.
                        if (result == null || result.equals("null")) {
                            dismissLoadingDialog();
                        } else {
                            // 包装成JSON对象
                            JSONObject jo = new JSONObject(result.toString());
                            boolean isSuccess = jo.getBoolean("isSuccess");
                            if(isSuccess){
                                dismissLoadingDialog();
                                showCustomToast("删除成功");
                                // Removes the row at index_, the position stored when its icon was
                                // tapped, so the local list drops it without a reload.
                                messageList.remove(index_);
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
	 * 获取留言信息
	 */
	private void findMessage() {
	    SysUser user = Session.getUser();
	    String sendId = "";
	    String receiveId = "";
	    if (user.getUserTypeId() == 2) {
	        sendId = user.getUserId() + "";// 用户类型为2时按发送者查询
        } else {
	        receiveId = user.getUserId() + "";// 其他用户按接收者查询
        }
        // The post-increment sends the current page and then advances it. The first call sends 1
        // and leaves 2; a failed reply steps it back.
        requestWebService("MessageServiceImpl", "findMessage", new Object[]{
                receiveId, sendId,currentPage++,10}, onFindMessageListener);
    }
	
	/**
	 * 获取留言监听
	 */
    private BaseWebservice.OnCallbackListener onFindMessageListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
            // Closing the dialog and the spinner before the switch covers every state, success or
            // failure.
            dismissLoadingDialog();
            swipe_container.setRefreshing(false);
            switch (state) {
    
                case -1:
                    // Undoes the advance made in findMessage so the same page is requested again:
                    // a request that sent page 3 left currentPage at 4, and this puts it back to
                    // 3.
                    currentPage--;
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    currentPage--;
                    showCustomToast("网络连接失败");
                    break;
                case 1:
    
                    try {
                        if (result == null || result.equals("null")) {
    
                        } else {
                            // 包装成JSON对象
                            JSONObject jo = new JSONObject(result.toString());
                            Type typeOfDest = new TypeToken<List<LeaveMessage>>() {
                            }.getType();
                            // 转换成 Result 对象
                            Result<LeaveMessage> messageInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
                            if (messageInfo.isSuccess()) {
                                ArrayList<LeaveMessage> messageList_ = messageInfo.getData();
                                // An empty first page shows the empty-state view, clears the old
                                // rows and returns early, leaving isRefresh set and the footer
                                // unchanged. An empty later page falls through, and
                                // loadLeaveMessage marks the end.
                                if(Tools.isEmpty(messageList_)&&isRefresh){//查询留言为空,且不是加载下一页
                                    sv_no_content.setVisibility(View.VISIBLE);
                                    messageList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    return ;
                                }
                                // Clearing only here, after a successful reply, keeps the old rows
                                // on screen until the new ones arrive.
                                if (isRefresh) {
                                    sv_no_content.setVisibility(View.GONE);
                                    list.setVisibility(View.VISIBLE);
                                    isRefresh = false;
                                    messageList.clear();
                                }
                                loadLeaveMessage(messageList_);
                            } else {
                                // A failure reported by the server also steps the page back, so a
                                // retry asks for the same page.
                                currentPage--;
                                if (Tools.isEmpty(messageInfo.getMessage())) {
                                    showCustomToast("加载学校信息出错，请稍后再试");
                                } else {
                                    showCustomToast(messageInfo.getMessage());
                                }
                            }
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
    @Override
    public void onRefresh() {
            // Resetting to 1 before findMessage makes the request ask for page 1 and leaves 2 for
            // the next scroll.
            currentPage = 1;
            isRefresh = true;
            findMessage();
    }
	/**
	 * 适配器
	 */
	protected class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused. A new row inflates the layout and caches its child views in a
			// ViewHolder stored as the row's tag; a recycled row gets them back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(mContext).inflate(
								R.layout.list_classes_message_item, null);
				holder = new ViewHolder();
                holder.user = (TextView) convertView
                        .findViewById(R.id.tv_class_message_user);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_class_message_content);
				holder.status = (TextView) convertView
						.findViewById(R.id.tv_class_message_status);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_class_message_time);
				holder.action = (ImageView) convertView
                        .findViewById(R.id.tv_class_message_action);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is bound again on every call because a recycled row may now show a
			// different position; the final copy makes the position usable inside the listener.
			final int position_ = position;
			holder.action.setOnClickListener(new View.OnClickListener() {
			    
			    @Override
			    public void onClick(View arg0) {
			        index_ = position_;
			        
			        showActionSheet();
			    }
			});
			// Without the delete permission the action icon is hidden, so the action sheet cannot
			// be opened from that row.
			if(!checkMunuOperate("MESSAGE_BOARD", "DELETE")){
                 holder.action.setVisibility(View.GONE);			    
			}
			LeaveMessage result = (LeaveMessage) getItem(position);
			holder.user.setText(result.getSender());
			holder.content.setText(result.getContent());
			holder.time.setText(result.getCreateTime());
			// An isReply of "1" shows the replied label; any other value, null included, shows the
			// not-replied label.
			holder.status.setText("1".equals(result.getIsReply())?"已回复":"未回复");
			return convertView;
		}

		class ViewHolder {
			TextView user;
			TextView content;
			TextView status;
			TextView time;
			ImageView action;//动作
		}
	}

}
