/*
 * Custom layout that inflates a message header (sender, title, time, content) plus a container of
 * reply rows. It fills them from either a LeaveMessage or an EmailBox. Each setValue overload
 * writes the header fields and then appends one inflated row per reply to itemRoot. setValue only
 * adds rows, so a redraw needs clear first, as the detail activity's fillReplyView does.
 */
package com.et.schcomm.ui.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.et.schcomm.R;
import com.et.schcomm.model.EmailBox;
import com.et.schcomm.model.LeaveMessage;
import com.et.schcomm.model.Reply;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 留言详情及回复列表
 * 
 */
public class ClassesMessageDetailView extends LinearLayout {
	private ImageView userPhoto;

	private TextView userName;

	private TextView messageTitle;

	private TextView messageTime;

	private TextView messageContent;

	private ViewGroup itemRoot;

	private BitmapUtils bitmapUtils = null;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文对象
	 * @param attrs
	 *            属性
	 */
	public ClassesMessageDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmapUtils = new BitmapUtils(context);
		// Inflation must happen here, before any setValue call, because it assigns the text views
		// those calls write to.
		findViews();
	}

	private void findViews() {
		// Inflating with this as root attaches the layout's views to this LinearLayout, so the
		// findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(
				R.layout.common_classes_message_details, this);
		userPhoto = (ImageView) findViewById(R.id.iv_classes_message_photo);
		userName = (TextView) findViewById(R.id.tv_class_message_user);
		messageTitle = (TextView) findViewById(R.id.tv_class_message_title);
		messageTime = (TextView) findViewById(R.id.tv_class_message_time);
		messageContent = (TextView) findViewById(R.id.tv_class_message_content);
		itemRoot = (ViewGroup) findViewById(R.id.reply_common_list);
	}

	/**
	 * 设置显示数据
	 * 
	 * @param model
	 *            对象数据源
	 */
	public void setValue(LeaveMessage lm, List<Reply> model) {
		// A null reply list leaves even the header unchanged; an empty list still fills the header
		// and adds no rows.
		if (model == null) {
			return;
		}

		// Each null field is shown as empty text.
		userName.setText(lm.getSender() == null ? "" : lm.getSender());
		messageTitle.setText(lm.getTitle() == null ? "" : lm.getTitle());
		messageContent.setText(lm.getContent() == null ? "" : lm.getContent());
		messageTime.setText(lm.getCreateTime() == null ? "" : lm
				.getCreateTime().toString());
		addItems(model);

	}
	
	private void addItems(List<Reply> model) {
		if (model == null || model.size() == 0) {
			return;
		}
		for (Reply item : model) {
			addItem(item);
		}
	}

	/**
	 * 添加回复项
	 * 
	 * @param item
	 *            被添加的回复
	 */
	public void addItem(Reply item) {
		// Inflated without a parent, then added to itemRoot below, so each call adds exactly one
		// row.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.list_classes_message_replay_item, null);
		TextView replyUser = (TextView) view
				.findViewById(R.id.tv_class_message_reply_user);
		
		TextView replyTime = (TextView) view
				.findViewById(R.id.tv_class_message_reply_time);
		
		TextView replyContent = (TextView) view
				.findViewById(R.id.tv_class_message_reply_content);
		
		replyUser.setText(item.getSender());
		replyTime.setText(item.getCreateTime());
		replyContent.setText(item.getContent());
		itemRoot.addView(view);
	}

	/**
	 * 移除所有视图
	 */
	public void clear() {
		itemRoot.removeAllViews();
	}

	/**
	 * Same as the LeaveMessage overload, except the time is read through getCreTime.
	 */
	public void setValue(EmailBox lm, List<Reply> model) {
		if (model == null) {
			return;
		}

		userName.setText(lm.getSender() == null ? "" : lm.getSender());
		messageTitle.setText(lm.getTitle() == null ? "" : lm.getTitle());
		messageContent.setText(lm.getContent() == null ? "" : lm.getContent());
		messageTime.setText(lm.getCreTime() == null ? "" : lm.getCreTime().toString());

		addItems(model);

	}
}
