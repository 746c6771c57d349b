/*
 * Shows the user's profile screen and its menu rows. onCreateView inflates the layout, binds the
 * views with ButterKnife, hooks the header's share button and runs initData. initData sets the
 * name and user type and hides the menu rows the user may not use. onResume reloads the circular
 * profile photo from the server each time the screen returns. action routes each tapped row to its
 * activity by view id. The video row also starts BridgeService and keeps its Intent in a field so
 * onDestroy can stop the service. The cancel button asks for confirmation, then clears the login
 * flag and returns to LoginActivity.
 */
package com.et.schcomm.ui.mymessage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.BaseFragment;
import com.et.schcomm.R;
import com.et.schcomm.config.Settings;
import com.et.schcomm.ipcamera.BridgeService;
import com.et.schcomm.ipcamera.CameraListActivity;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.ui.LoginActivity;
import com.et.schcomm.ui.classes.ClassesFindMessageActivity;
import com.et.schcomm.ui.contact.ContactActivity;
import com.et.schcomm.ui.school.SchoolMasterEmailActivity;
import com.et.schcomm.ui.school.SchoolNewsActivity;
import com.et.schcomm.ui.school.TeacherNewsActivity;
import com.et.schcomm.utils.CircleBitmapDisplayer;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.SharedPreferencesHelper;
import com.et.schcomm.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的消息页面
 */
@SuppressLint("ValidFragment")
public class MyMessageFragment extends BaseFragment {

	// 用户反馈
	@InjectView(R.id.llyt_mymessage_user_feedback)
	LinearLayout user_feedback;

	// 用户名
	@InjectView(R.id.tv_mymessage_username)
	TextView tv_mymessage_username;

	// 校长信箱
	@InjectView(R.id.llyt_mymessage_master_email)
	LinearLayout master_email;

	@InjectView(R.id.llyt_mymessage_student_class)
	LinearLayout student_class;

	// 头部
	@InjectView(R.id.headerview)
	HeaderView headerView;

	@InjectView(R.id.llyt_mymessage_my_notice)
	LinearLayout my_notice;
	
	@InjectView(R.id.llyt_mymessage_school_notice)
	LinearLayout school_notice;
	
	@InjectView(R.id.llyt_mymessage_teacher_notice)
	LinearLayout teacher_notice;

	@InjectView(R.id.photo)
	ImageView photo;

	/**
	 * Built in initImageLoader, called from initData during onCreateView, so it exists before
	 * onResume first uses it.
	 */
	private DisplayImageOptions options;

	// 教师或者学生
	@InjectView(R.id.tv_mymessage_user_info)
	TextView tv_mymessage_user_info;

	List<Classes> classesList;

	List<Student> studentList;

	@OnClick({ R.id.llyt_mymessage_student_class,R.id.llyt_mymessage_school_contact,
			R.id.llyt_mymessage_master_email, R.id.llyt_mymessage_school_notice,R.id.llyt_mymessage_teacher_notice,
			R.id.llyt_mymessage_my_notice, R.id.llyt_mymessage_change_password,
			R.id.llyt_mymessage_user_feedback,R.id.llyt_mymessage_video,  R.id.btn_mymessage_cancel,
			 R.id.llyt_mymessage_about})
	public void action(View v) {

		// Each id listed in the OnClick annotation has its own case. Any other id falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.llyt_mymessage_student_class:
			startActivity(UserInfiActivity.class);
			break;
			
		case R.id.llyt_mymessage_school_contact:
			startActivity(ContactActivity.class);
			break;
			
		case R.id.llyt_mymessage_master_email:
			startActivity(SchoolMasterEmailActivity.class);
			break;
			
		case R.id.llyt_mymessage_school_notice:
			startActivity(SchoolNewsActivity.class);
			break;
			
		case R.id.llyt_mymessage_teacher_notice:
			startActivity(TeacherNewsActivity.class);
			break;
			
		case R.id.llyt_mymessage_my_notice:
			startActivity(ClassesFindMessageActivity.class);
			break;
			
		case R.id.llyt_mymessage_change_password:
			startActivity(ChangePasswordActivity.class);
			break;
			
		case R.id.llyt_mymessage_user_feedback:
			startActivity(UserFeedbackActicity.class);
			break;
			
		case R.id.llyt_mymessage_video:
			
			// 保存到字段，以便在 onDestroy 中停止服务
			intent = new Intent();
            // Each tap overwrites intent, but every Intent names the same service class, so
            // stopService in onDestroy still reaches the running service.
            intent.setClass(getActivity(), BridgeService.class);
            getActivity().startService(intent);
			
			startActivity(CameraListActivity.class);
			break;
		
		case R.id.llyt_mymessage_about:
			startActivity(AboutActivity.class);
			break;

		case R.id.btn_mymessage_cancel:
			showDeleteOperate();
			break;

		default:
			break;
		}

	}

	/**
	 * 注销账号的确认提示
	 */
	private void showDeleteOperate() {

		// The positive and negative listeners are fields created with the fragment, so they exist
		// before any dialog is shown.
		showAlertDialog("提示", "确认注销该账号？", "确认", positiveClick, "取消",
				negativeClick);

	}

	/**
	 * 确定按钮的监听事件
	 */
	android.content.DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// commit writes the flag synchronously before LoginActivity starts. Finishing the host
			// activity removes this screen from the back stack.
			SharedPreferencesHelper.get().edit()
					.putBoolean("login_success", false).commit();

			startActivity(LoginActivity.class);
			getActivity().finish();
		}
	};

	/**
	 * 取消按钮的监听事件
	 */
	android.content.DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int arg1) {
			dialog.dismiss();
		}
	};

	public MyMessageFragment(BaseApplication app, Activity a, Context context) {
		super(app, a, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Binding needs mView, and setListener and initData both use bound views, so this order
		// must be kept.
		mView = inflater.inflate(R.layout.fragment_mymessage, container, false);
		ButterKnife.inject(this, mView);
		setListener();

		this.initData();

		return mView;
	}

	@Override
	protected void initData() {

		initImageLoader();
		// Assumes a logged-in session, because the returned user is used without a null check.
		SysUser user = Session.getUser();

		tv_mymessage_username.setText(user.getRealname());
		tv_mymessage_user_info.setText(user.getUserTypeName());
		
		// Each row stays visible only if checkMenu accepts its menu code. The teacher-notice row
		// is also hidden whenever the user type id is 2, whatever checkMenu returns.
		if (!checkMenu("MAILBOX")) {
			master_email.setVisibility(View.GONE);
		}
		
		if (!checkMenu("SCHOOL_NOTICE")) {
			school_notice.setVisibility(View.GONE);
		}
		
		if (!checkMenu("TEACHER_NOTICE")||2==Session.getUser().getUserTypeId()) {
			teacher_notice.setVisibility(View.GONE);
		}
		if (!checkMenu("MESSAGE_BOARD")) {
			my_notice.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The URL is the server endpoint, a slash and the user's photo path. While loading, for an
		// empty URI and on failure, the child drawable is shown. The bitmap is drawn as a circle
		// and cached in memory and on disk.
		ImageLoader.getInstance().displayImage(
				Settings.getWSEndPointPro() + "/"
						+ Session.getUser().getUserPhoto(), photo, options);

		// 用户名
		tv_mymessage_username.setText(Session.getUser().getRealname());

	}

	private void initImageLoader() {

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.showImageOnLoading(R.drawable.child)
				.showImageForEmptyUri(R.drawable.child)
				.showImageOnFail(R.drawable.child).build();
	}

	/*
	 * 监听事件
	 */
	protected void setListener() {

		// Only the header's share click is hooked here. Row clicks arrive through action.
		headerView.setOnShareClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showShare();
			}
		});

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 销毁视频
	 */
	Intent intent;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// intent is set only after the video row is tapped, so the service is stopped only if this
		// fragment started it.
		if (intent != null) {
			getActivity().stopService(intent);
		}

	}
}
