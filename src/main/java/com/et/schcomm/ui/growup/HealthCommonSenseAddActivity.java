/*
 * Lets a user either publish a new health tip for one of their classes, or view an existing tip
 * and edit it if they wrote it. onCreate inflates the layout, binds the views and then calls
 * initData, which picks the mode by whether the intent carries a healthModel extra. Add mode fills
 * the class spinner and sends the form through submitData. Detail mode shows the model read-only
 * and routes submit to updateHealth. Each request's result comes back through its own callback,
 * which closes the screen on success.
 */
package com.et.schcomm.ui.growup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.HealthModel;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 健康常识添加
 */
public class HealthCommonSenseAddActivity extends BaseActivity {

	@InjectView(R.id.headerView)
	protected HeaderView headerView;
	@InjectView(R.id.health_add_title)
	protected EditText titleEt;
	@InjectView(R.id.health_add_content)
	protected EditText contentEt;
	@InjectView(R.id.health_add_class_spin)
	protected Spinner classSpin;
	@InjectView(R.id.health_time)
	protected TextView timeTv;

	HealthModel healthModel;
	boolean flag;
	String healthId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_common_sense_add);
		// The views must be bound before initData writes to them, and setContentView must come
		// first so their ids can be found.
		ButterKnife.inject(this);
		initData();
	}

	@Override
	protected void initData() {
		// Registers submitData on the submit button first. In detail mode the listener set below
		// replaces it, so this call must stay ahead of that branch.
		initListener();

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("healthModel")) {
			healthModel = intent.getParcelableExtra("healthModel");

			headerView.setTitle("常识详情");
			titleEt.setText(healthModel.getTitle());
			contentEt.setText(healthModel.getContent());
			timeTv.setText(healthModel.getCreTime());
			// Detail mode starts read-only, with submit hidden. The spinner is hidden because an
			// update reuses the model's own receiving classes.
			headerView.setSubmit(false);
			classSpin.setVisibility(View.GONE);
			setEditTextStatus(titleEt,false);
			setEditTextStatus(contentEt,false);

			// Only the author gets the add button that unlocks editing, and only in that case is
			// healthId set for updateHealth.
			if(Session.getUser().getUserId() == healthModel.getUserId()){
				healthId = healthModel.getHkId();
				headerView.setShowAdd(true);
				headerView.setOnAddClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						headerView.setShowAdd(false);
						headerView.setSubmit(true);

						setEditTextStatus(titleEt,true);
						setEditTextStatus(contentEt,true);
					}
				});
			}
			// This is set for every viewer, but submit stays hidden unless the author has pressed
			// the add button.
			headerView.setOnSubmitClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					updateHealth();
				}
			});
		} else {
			initSpinner();
		}
	}

	private void initSpinner(){
		SysUser user = Session.getUser();
		List<Classes> classes = user.getClassesList();

				/*当班级数不等于零时初始化班级下拉列表*/
		if (classes != null && classes.size() != 0) {
			//初始化班级下拉列表
			List<SpinnerItem> items = new ArrayList<SpinnerItem>();
			SpinnerItem item;
			for (Classes cla :classes) {
				// Each class becomes one entry keyed by its id parsed as an Integer. For example,
				// two classes give two entries at positions 0 and 1.
				item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), cla.getClassesName());
				items.add(item);
			}

			ArrayAdapter<SpinnerItem> spinnerAdapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(), R.layout.spinner_item,
					R.id.spinner_text, items);
			classSpin.setAdapter(spinnerAdapter);
			spinnerAdapter.notifyDataSetChanged();
			// Preselects the first entry without animation, so submitting without touching the
			// spinner targets the first class in the list.
			classSpin.setSelection(0, false);
		} else {
			// No adapter is set in this case, so submitData stops at its first check.
			showCustomToast("获取班级信息出错，请重试");
		}
	}

	private void initListener() {
		headerView.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitData();
			}
		});
	}

	/**
	 * 添加健康常识
	 */
	private void submitData() {
		/*没有班级数据，添加失败*/
		if (classSpin.getAdapter() == null
				|| classSpin.getAdapter().getCount() == 0) {
			showCustomToast("无班级信息");
			return;
		}

		// The checks run on trimmed text, title before content. A title of only spaces shows the
		// title prompt even when the content is also empty.
		if (TextUtils.isEmpty(titleEt.getText().toString().trim())) {
			showCustomToast("请输入标题");
		} else if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
			showCustomToast("请输入内容");
		} else {
			showLoadingDialog("正在添加...");
			// The arguments go in this order: user id as a string, user name, title, content, and
			// the value getSelSpinnerVal returns for the selected class. Concatenating the empty
			// string turns a null user name into the text null.
			requestWebService("IHealthKnowledgeService",
					"addHealthKnowledgeLog", new Object[] {
							String.valueOf(Session.getUser().getUserId()),
							Session.getUser().getUserName() + "",
							titleEt.getText().toString().trim(),
							contentEt.getText().toString().trim(),
							getSelSpinnerVal(classSpin) }, onSubmitListener);
		}
	}

	private BaseWebservice.OnCallbackListener onSubmitListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
			// States -1 and 0 show the same network message, and any other state only closes the
			// dialog.
			switch (state) {
				case -1:
					showCustomToast("网络连接失败");
					break;
				case 0:
					showCustomToast("网络连接失败");
					break;
				case 1:
					try {
						// A null result, or the literal text null, shows nothing. A reply without
						// a boolean isSuccess throws into the catch and shows the failure message.
						if (result != null && !result.equals("null")) {
							JSONObject jsonObject = new JSONObject(result.toString());
							if (jsonObject.getBoolean("isSuccess")) {
								showCustomToast("发布成功");
								// The fields are cleared before finish closes the screen.
								titleEt.setText("");
								contentEt.setText("");
								finish();
							} else {
								showCustomToast("发布失败，请重试");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showCustomToast("发布失败，请重试");
					}
					break;
			}
		}
	};

	/**
	 * 点击编辑修改健康常识数据
	 */
	public void updateHealth() {
		// Sends the edited title and content with the stored healthId. The target is the model's
		// receiveClasses as a string, not a spinner value, since the spinner is hidden in this
		// mode.
		requestWebService("IHealthKnowledgeService",
				"updateHealthKnowledgeLog", new Object[] {
						String.valueOf(Session.getUser().getUserId()),
						Session.getUser().getUserName(),
						healthId,
						titleEt.getText().toString().trim(),
						contentEt.getText().toString().trim(),
						String.valueOf(healthModel.getReceiveClasses())}, updateListener);
	}

	private BaseWebservice.OnCallbackListener updateListener = new BaseWebservice.OnCallbackListener() {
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
						if (result != null && !result.equals("null")) {
							JSONObject jsonObject = new JSONObject(result.toString());
							if (jsonObject.getBoolean("isSuccess")) {
								showCustomToast("修改成功！");
								// Returns the header and content field to their read-only state
								// before finish closes the screen.
								headerView.setShowAdd(true);
								headerView.setSubmit(false);
								setEditTextStatus(contentEt, false);
								finish();
							} else {
								showCustomToast("发布失败，请重试");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showCustomToast("发布失败，请重试");
					}
					break;
			}
		}
	};

	private void setEditTextStatus(EditText editText, boolean flag) {
        // Both calls are needed. setFocusable(false) also clears touch-mode focus, and
        // setFocusable(true) does not restore it, so editing by touch only comes back through the
        // second call.
        editText.setFocusable(flag);
        editText.setFocusableInTouchMode(flag);
	}
}
