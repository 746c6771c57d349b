/*
 * A screen that either creates a new life-sketch entry for a chosen student or shows an existing
 * one passed in the "life" extra, which its sender can then edit. initData chooses the mode; in
 * edit mode it loads the entry's attachments into the AccessoryView. Submitting runs uploadFile:
 * it checks the text, uploads any new audio, video and picture files through UploadUtil, and the
 * upload callbacks post to a Handler. That Handler, or uploadFile itself when there are no files,
 * calls writeLifeSketch or modifyLifeSketch. The resulting web-service callback sets RESULT_OK and
 * finishes the activity.
 */
package com.et.schcomm.ui.growup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.config.Settings;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.model.Life;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.UploadUtil;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.AccessoryView;
import com.et.schcomm.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeAddActivity extends BaseActivity implements UploadUtil.OnUploadMoreProcessListener {

	private final static int TO_UPLOAD_FILE = 1; // 上传文件
	/**
	 * Message codes that the upload callbacks post to the handler.
	 */
	protected static final int UPLOAD_ERR = -1;
	protected static final int UPLOAD_SUCC = 2;

	@InjectView(R.id.life_add_av) AccessoryView aView; // 附件资源
	@InjectView(R.id.headerview) HeaderView headview;
	@InjectView(R.id.life_add_student_spin) Spinner studentSpin;
	@InjectView(R.id.et_life_add_content) EditText contentEt;

	/**
	 * Attachment ids returned by the upload servlet, rebuilt on each onUploadDone and sent
	 * comma-joined with the save request; empty when no files were uploaded.
	 */
	private List<String> picIds = new ArrayList<String>();
	/**
	 * Set in initData when the intent carries "life"; after upload it makes the handler and
	 * uploadFile call modifyLifeSketch instead of writeLifeSketch.
	 */
	private boolean modify = false; // 是否是修改
	/**
	 * Filled only by the spinner listener, so it stays null in edit mode where the spinner is
	 * hidden and never populated.
	 */
	private String classId; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_add);
		// Injection has to come first because setListener and initData both touch the injected
		// views.
		ButterKnife.inject(this);
		setListener();
		initData();
	}

	private void setListener() {
		headview.setSubmit(true);
		headview.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadFile();
			}
		});
		// Only reachable in edit mode for the entry's sender: it turns the read-only detail view
		// back into an editable form with submit, attachment adding and text input enabled.
		headview.setOnAddClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				headview.setShowAdd(false);
				headview.setSubmit(true);
				aView.setAdd(true, false);
				contentEt.setFocusable(true);
				contentEt.setFocusableInTouchMode(true);
			}
		});
		studentSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the session's student list directly, which lines up because
				// initSpinner builds one item per student in the same order; picking position 1
				// takes the second student's class id.
				List<Student> studens = Session.getUser().getStudentList();
				classId = ""+studens.get(position).getClassesId();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("sdfsdf");
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("life")) {
			modify = true;
			headview.setTitle("剪影详情");
			Life life = intent.getParcelableExtra("life");
			studentSpin.setVisibility(View.GONE);
			// The add button shows only when the session user is the entry's sender, so other
			// users can view the entry but not edit it.
			if(Session.getUser().getUserId() == life.getSendId())
				headview.setShowAdd(true);
			else
				headview.setShowAdd(false);
			// Until the add button is tapped, submit is hidden, attachments are read-only and the
			// text cannot take focus.
			headview.setSubmit(false);
			aView.setAdd(false, false);
			contentEt.setText(life.getContent());
			contentEt.setFocusable(false);
			contentEt.setFocusableInTouchMode(false);
			showLoadingDialog("正在加载数据...");
			// Fetches the entry's attachment list by its newId; onLifeDetailListener fills the
			// AccessoryView and closes the loading dialog.
			requestWebService("LifeSketchServiceImpl", "findLifeSketchDetailByNewId", new Object[] { "" + life.getNewId() },
					onLifeDetailListener);
		} else {
			// 学生Spinner初始化
			studentSpin.setVisibility(View.VISIBLE);
			initSpinner();
		}
	}

	/**
	 * States -1 and 0 both report a network failure; state 1 parses the reply. Parse errors are
	 * only printed, so the view stays with just the text.
	 */
	private BaseWebservice.OnCallbackListener onLifeDetailListener = new BaseWebservice.OnCallbackListener() {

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
					// A reply whose text is "null" counts as no data and is ignored without a
					// toast.
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						if (jo.getBoolean("isSuccess")) {
							Accessory music = new Accessory();
							Accessory video = new Accessory();
							ArrayList<Accessory> pics = new ArrayList<Accessory>();
							JSONArray array = jo.getJSONObject("data").getJSONArray("attachList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject file = array.getJSONObject(i);
								// Audio and video each fill a single shared object, so if several
								// arrive, the last one of that type wins; each IMAGE gets its own
								// Accessory. All are marked INVARIANT and not new, with the URL
								// built as endpoint + "/" + attachmentUrl.
								if (file.getString("attachmentType").equals("AUDIO")) {
									music.setType(Accessory.Type.MUSIC);
									music.setoType(Accessory.OperationType.INVARIANT);
									music.setNewFile(false);
									music.setId("" + file.getInt("attachmentId"));
									music.setUrl(Settings.getWSEndPointPro() + "/" + file.getString("attachmentUrl"));
								} else if (file.getString("attachmentType").equals("VIDEO")) {
									video.setType(Accessory.Type.VIDEO);
									video.setoType(Accessory.OperationType.INVARIANT);
									video.setNewFile(false);
									video.setId("" + file.getInt("attachmentId"));
									video.setUrl(Settings.getWSEndPointPro() + "/" + file.getString("attachmentUrl"));
								} else if (file.getString("attachmentType").equals("IMAGE")) {
									Accessory picAccessory = new Accessory();
									picAccessory.setType(Accessory.Type.PICTURE);
									picAccessory.setoType(Accessory.OperationType.INVARIANT);
									picAccessory.setNewFile(false);
									picAccessory.setId("" + file.getInt("attachmentId"));
									picAccessory.setUrl(Settings.getWSEndPointPro() + "/" + file.getString("attachmentUrl"));
									pics.add(picAccessory);
								}
							}
							// music and video are passed even when the reply had none, as
							// Accessory objects with no fields set.
							aView.setData(music, video, pics, false);
						} else {
							showCustomToast("获取数据失败，请重试");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Callback for creating an entry; on success the caller receives RESULT_OK and this screen
	 * closes, otherwise an error toast leaves the form for another try.
	 */
	private BaseWebservice.OnCallbackListener onWriteLifeListener = new BaseWebservice.OnCallbackListener() {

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
						JSONObject jo = new JSONObject(result.toString());
						if (jo.getBoolean("isSuccess")) {
							dismissLoadingDialog();
							showCustomToast("发布成功");
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							showCustomToast("发布出错，请重试");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showCustomToast("发布出错，请重试");
				}
				break;
			}
		}
	};

	/**
	 * Same handling as the create callback, with edit wording; a parse failure closes the dialog
	 * and shows the edit error. Other states do nothing.
	 */
	private BaseWebservice.OnCallbackListener onModifyListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result,int state) {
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
							JSONObject jo = new JSONObject(result.toString());
							if (jo.getBoolean("isSuccess")) {
							    dismissLoadingDialog();
							    showCustomToast("修改成功");
							    setResult(Activity.RESULT_OK);
							    finish();
						    }else{
						    	 showCustomToast("修改出错，请重试");
						    }
					    }
                    } catch (Exception e) {
						dismissLoadingDialog();
						showCustomToast("修改出错，请重试");
					}
				    break;
				default:
			}
		}
	};

	/**
	 * Created during construction on the main thread, so messages posted from the upload callbacks
	 * are handled there. On UPLOAD_SUCC the loading dialog stays open until the save request's
	 * callback closes it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_ERR:
				dismissLoadingDialog();
				showCustomToast("操作失败,请重试");
				break;
			case UPLOAD_SUCC:
				if (!modify)
					writeLifeSketch();
				else
					modifyLifeSketch();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Joins picIds with commas and no trailing comma, e.g. ["12","15"] gives "12,15" and an empty
	 * list gives "". The request sends the user id twice, the user name, a fixed "3", classId, the
	 * selected spinner value, the text and the ids.
	 */
	private void writeLifeSketch() {
		SysUser user = Session.getUser();
		int userId = user.getUserId();
		String content = contentEt.getText().toString();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < picIds.size(); i++) {
			sb.append(picIds.get(i));
			if ((i + 1) != picIds.size())
				sb.append(",");
		}
		requestWebService("LifeSketchServiceImpl", "sendLifeSketchForStudentLog", new Object[] { "" + userId,
				Session.getUser().getUserName(), "3", "" + user.getUserId(),classId,
				getSelSpinnerVal(studentSpin), content, sb.toString() }, onWriteLifeListener);
	}

	/**
	 * Sends the entry's newId, re-read from the intent, with the new attachment ids and the ids
	 * the AccessoryView marked deleted, each list comma-joined in the same way.
	 */
	private void modifyLifeSketch() {
		SysUser user = Session.getUser();
		String content = contentEt.getText().toString();
		// uploadFile has already rejected blank text, so this branch normally holds when reached
		// from there.
		if(!TextUtils.isEmpty(content)) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < picIds.size(); i++) {
				sb.append(picIds.get(i));
				if (i + 1 != picIds.size())
					sb.append(",");
			}
			StringBuffer sbBuffer = new StringBuffer();
			for (int i = 0; i < aView.getDeleteId().size(); i++) {
				sbBuffer.append(aView.getDeleteId().get(i));
				if (aView.getDeleteId().size() != (i + 1)) {
					sbBuffer.append(",");
				}
			}
			Life life = getIntent().getParcelableExtra("life");
			requestWebService(
					"LifeSketchServiceImpl",
					"modifyLifeSketchByNewIdAndUserIdLog",
					new Object[] { Session.getUser().getUserName(), "" + life.getNewId(),
							"" + Session.getUser().getUserId(), content, sb.toString(),
							sbBuffer.toString() }, onModifyListener);
		}else{
			showCustomToast("请输入剪影内容");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All results go to the AccessoryView, and super is not called.
		aView.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rejects blank text, counting whitespace-only as blank. It then collects paths in the order
	 * audio, video, pictures and adds one params map per non-empty type, not per file. For
	 * example, 1 voice and 2 pictures give 3 paths but only 2 maps, AUDIO then IMAGE, each with
	 * lifeSketchId "-1".
	 */
	private void uploadFile() {
		if (TextUtils.isEmpty(contentEt.getText().toString().trim()))
			showCustomToast("请输入内容");
		else {
			List<Map<String, String>> paramsList = new ArrayList<Map<String, String>>();
			List<String> pathsList = new ArrayList<String>();
			// === 文件上传 ===
			// 1. 收集需要上传的文件路径
			List<String> voiceList = aView.getVoice();
			if (voiceList.size() != 0) {
				pathsList.addAll(voiceList);
				Map<String, String> params = new HashMap<String, String>();
				params.put("lifeSketchId", "-1");
				params.put("attachType", "AUDIO");
				paramsList.add(params);
			}
			List<String> videoList = aView.getVideo();
			if (videoList.size() != 0) {
				pathsList.addAll(videoList);
				Map<String, String> params = new HashMap<String, String>();
				params.put("lifeSketchId", "-1");
				params.put("attachType", "VIDEO");
				paramsList.add(params);
			}
			List<String> picList = aView.getpicsFile();
			if (picList.size() != 0) {
				pathsList.addAll(picList);
				Map<String, String> params = new HashMap<String, String>();
				params.put("lifeSketchId", "-1");
				params.put("attachType", "IMAGE");
				paramsList.add(params);
			}
			// 2. 上传
			showLoadingDialog("正在操作...");
			// The loading dialog is shown in both branches. It is closed by the save callback or
			// by UPLOAD_ERR.
			if (pathsList.size() != 0) {
				String[] array = pathsList.toArray(new String[pathsList.size()]);
				String fileKey = "pic";
				UploadUtil uploadUtil = UploadUtil.getInstance();
				// UploadUtil is a shared instance, so this activity registers itself on each
				// upload; results come back through onUploadDone and onUploadFail.
				uploadUtil.setOnUploadMoreProcessListener(this);
				StringBuffer sbBuffer = new StringBuffer();
				for (int i = 0; i < aView.getDeleteId().size(); i++) {
					sbBuffer.append(aView.getDeleteId().get(i));
					if (aView.getDeleteId().size() != (i + 1)) {
						sbBuffer.append(",");
					}
				}
				uploadUtil.uploadFiles(array, fileKey, Settings.getWSEndPointPro() + "/servlet/LifeSketchUploadServlet",
						paramsList);
			} else {
				if (!modify)
					writeLifeSketch();
				else
					modifyLifeSketch();
			}
		}
	}

	/**
	 * Progress callbacks are ignored; only done and fail move the flow on.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
	}
	@Override
	public void initUpload(int fileSize) {
	}

	@Override
	public void onUploadFail(int responseCode, List<String> message_succ, String message_data) {
		// On failure no save request is sent; the handler closes the dialog and asks the user to
		// retry.
		handler.sendEmptyMessage(UPLOAD_ERR);
	}

	@Override
	public void onUploadDone(int responseCode, List<String> message) {
		// Ids are stored before the message is sent, so the handler sees the filled list. Replies
		// that cannot be read count as a failed upload.
		handler.sendEmptyMessage(initPicId(message) ? UPLOAD_SUCC : UPLOAD_ERR);
	}

	/**
	 * Each entry is expected to be JSON object text, so the list's toString, such as "[{..},
	 * {..}]", parses as a JSON array. Only entries with isSuccess contribute their objBean id.
	 * Returns false when the replies cannot be read.
	 */
	private boolean initPicId(List<String> list) {
		try {
			// Cleared so that ids from an earlier attempt are not sent again with this submission.
			if (picIds != null)
				picIds.clear();
			JSONArray jArray = new JSONArray(list.toString());
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				// Replies marked as failed are skipped without failing the whole call: for two
				// replies {"isSuccess":true,"objBean":7} and {"isSuccess":false}, picIds becomes
				// ["7"] and the method still returns true.
				if (jObject.getBoolean("isSuccess")) {
					picIds.add("" + jObject.getInt("objBean"));
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds one SpinnerItem per student for a new entry. With no students, or no list at all, the
	 * screen shows an error and closes, since an entry cannot be made without one.
	 */
	private void initSpinner() {
		List<Student> students = Session.getUser().getStudentList();
		if (students != null && students.size() != 0) {
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for (Student stu : students) {
				SpinnerItem item = new SpinnerItem(Integer.valueOf(stu.getStudentId()), stu.getStudentName());
				items.add(item);
			}
			final ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, R.layout.spinner_item,
					R.id.spinner_text, items);
			studentSpin.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Makes the first student the default choice.
			studentSpin.setSelection(0, false);
		} else {
			showCustomToast("获取学生出错，请重试");
			finish();
		}
	}
}
