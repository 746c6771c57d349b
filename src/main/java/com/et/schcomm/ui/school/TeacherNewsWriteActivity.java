/*
 * Screen where a teacher composes and sends a notice. onCreate sets the layout, injects the views,
 * then wires the header's send button to writeTeacherNews. That method reads the title, the
 * content and the session user, and calls NoticeServiceImpl.addJOBNoticeLog through
 * requestWebService. The reply comes back to onWriteNewsListener by state code. On success it
 * returns RESULT_OK and closes the screen. The add-photo image opens an ActionSheet whose button
 * presses come back to onOtherButtonClick.
 */
package com.et.schcomm.ui.school;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.HeaderView;

import org.json.JSONObject;

/**
 * 编写教师通知
 * 
 */
public class TeacherNewsWriteActivity extends BaseActivity implements ActionSheet.ActionSheetListener{

	@InjectView(R.id.iv_teacher_news_write_add_photo)
	ImageView iv_teacher_news_write_add_photo;
	@InjectView(R.id.et_teacher_news_write_content)
	EditText et_teacher_news_write_content;
	@InjectView(R.id.et_teacher_news_write_title)
	EditText et_teacher_news_write_title;
	@InjectView(R.id.headerview)
	HeaderView headview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_news_write);
		// Injection has to follow setContentView because the views must exist to be found, and
		// setListener has to follow injection because headview is null until then.
		ButterKnife.inject(this);

		setListener();
		initData();
	}

	private void setListener() {

		headview.setOnSendClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				writeTeacherNews();
			}
		});

	}

	@OnClick(R.id.iv_teacher_news_write_add_photo)
	public void addPhoto(View v){
		showActionSheet();
	}

	@Override
	protected void initData() {		
	}

	/**
	 * The remote method takes its ten arguments by position, so their order here must match the
	 * service's signature.
	 */
	private void writeTeacherNews(){
		SysUser user = Session.getUser();
		int typeId = 2;
		int userId = user.getUserId();
		String titleImage = "";
		String newsTitle = et_teacher_news_write_title.getText().toString();
		String content = et_teacher_news_write_content.getText().toString();
		int receiveClasses = 1;
		int receiveSchool = 1;

		requestWebService("NoticeServiceImpl","addJOBNoticeLog", new Object[]{user.getUserName(),typeId,userId,titleImage,newsTitle,content,receiveClasses,receiveSchool,"",""}, onWriteNewsListener);
	}

	/**
	 * States -1 and 0 both close the dialog and show a network-failure toast. State 1 parses the
	 * reply as JSON. Any other state only closes the dialog.
	 */
	private BaseWebservice.OnCallbackListener onWriteNewsListener = new BaseWebservice.OnCallbackListener(){

		@Override
		public void onCallback(Object result,int state) {
			switch (state) {
			case -1:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case 1:
				try {
					if(result!=null&&!result.equals("null")){
						JSONObject jo = new JSONObject(result.toString());
						// getBoolean throws if "isSuccess" is missing. The catch below then closes
						// the loading dialog and shows the failure toast.
						if(jo.getBoolean("isSuccess")){
							dismissLoadingDialog();
							showCustomToast("发布成功");
							// setResult must come before finish so that RESULT_OK reaches the
							// activity that started this screen.
							setResult(RESULT_OK);
							finish();
						}else{
							dismissLoadingDialog();
							showCustomToast("发布出错，请重试");
							// return only leaves onCallback here, which has the same effect as the
							// break below.
							return;
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					dismissLoadingDialog();
					showCustomToast("发布出错，请重试");
				}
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
	 * Builds a sheet with a cancel button and two other buttons. Because the listener is this
	 * activity, a press on an other button calls onOtherButtonClick with that button's position
	 * among the other titles.
	 */
	public void showActionSheet() {
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles("拍照","从相册中选取")
		.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// index 0 is the first title given to setOtherButtonTitles, and 1 is the second.
		if(index == 0){
			showCustomToast("修改");
		}else if(index == 1){
			showCustomToast("删除");
		}
	}

}
