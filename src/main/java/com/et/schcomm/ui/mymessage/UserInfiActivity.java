/*
 * Profile screen: shows the session user's photo, signature, real name, phone and email, keeps the
 * fields read-only until the header's add button unlocks them, and saves through the header's
 * submit button. The photo can be replaced from the camera or gallery through an action sheet, and
 * the chosen local path goes into accessoryPhoto, whose operation type picks the save route. With
 * a new picture, the fields and file go through UploadUtil, whose callbacks post to handler.
 * Otherwise a Volley POST sends only the fields. Either route, on success, copies the edited
 * values into the session user and locks the fields again.
 */
package com.et.schcomm.ui.mymessage;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.config.Settings;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.CircleBitmapDisplayer;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.UploadUtil;
import com.et.schcomm.utils.imagebrowse.ImageLoadViewPagerActivity;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户资料
 * 
 */
public class UserInfiActivity extends BaseActivity implements ActionSheet.ActionSheetListener,
		UploadUtil.OnUploadMoreProcessListener {
	/**
	 * Request codes for startActivityForResult. Only PICK_PHOTO is tested in photoBackHandler, so
	 * any other OK result, including TACK_PHOTO, reads its path from the uri set in takePhoto.
	 */
	public static final int TACK_PHOTO = 1, PICK_PHOTO = 2;
	private static final int TO_UPLOAD_FILE = 1;
	/**
	 * What values the upload callbacks send to handler.
	 */
	protected static final int UPLOAD_SUCC = 2, UPLOAD_ERR = -1;
	protected HeaderView headerview;
	protected ImageView photo;
	protected EditText signature;
	protected EditText realname;
	protected EditText phone;
	protected EditText email;
	JsonObjectRequest jsonObjRequest;
	private DisplayImageOptions options;
	/**
	 * Current photo: url holds the server URL set in initData or a local path after a pick, and an
	 * operation type of ADD or MODIFY marks a pick not yet saved.
	 */
	private Accessory accessoryPhoto = new Accessory();
	/**
	 * True while the fields are editable after the add button, and false again after a successful
	 * save.
	 */
	private boolean showAdd = false;
	/**
	 * Ids parsed from the upload reply. handler treats an empty list as a failed update and uses
	 * the first id as the new photo path.
	 */
	private List<String> picIds = new ArrayList<String>();
	/**
	 * File path of the last picked or captured image, read from the media store.
	 */
	private String path;
	/**
	 * Queue for the save request sent when no new picture is pending.
	 */
	private RequestQueue mVolleyQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVolleyQueue = Volley.newRequestQueue(this);
		setContentView(R.layout.activity_message_user_info);
		headerview = (HeaderView) findViewById(R.id.headerview);
		photo = (ImageView) findViewById(R.id.user_info_photo);
		signature = (EditText) findViewById(R.id.user_info_et_signature);
		realname = (EditText) findViewById(R.id.user_info_et_realname);
		phone = (EditText) findViewById(R.id.user_info_et_phone);
		email = (EditText) findViewById(R.id.user_info_et_email);

		// options must exist before initData calls displayImage, so initImageLoader runs first.
		initImageLoader();
		initData();
		setListener();
	}

	@Override
	protected void initData() {
		// The photo URL is the endpoint joined to the stored photo path by "/". The same URL is
		// kept in accessoryPhoto so the viewer and the duplicate check see it.
		SysUser user = Session.getUser();
		ImageLoader.getInstance().displayImage(
				Settings.getWSEndPointPro() + "/" + user.getUserPhoto(), photo,
				options);
		signature.setText(user.getSignature());
		realname.setText(user.getRealname());
		phone.setText(user.getMobile());
		email.setText(user.getEmail());
		// All four fields start read-only until the add button unlocks them.
		setEditTextStatus(signature, false);
		setEditTextStatus(realname, false);
		setEditTextStatus(phone, false);
		setEditTextStatus(email, false);
		accessoryPhoto.setNewFile(false);
		accessoryPhoto.setUrl(Settings.getWSEndPointPro() + "/"
				+ user.getUserPhoto());
	}

	private void setListener() {
		// The add button switches the header to its submit state and makes the four fields
		// editable.
		headerview.setOnAddClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headerview.setShowAdd(false);
				headerview.setSubmit(true);
				setEditTextStatus(signature, true);
				setEditTextStatus(realname, true);
				setEditTextStatus(phone, true);
				setEditTextStatus(email, true);
				showAdd = true;
			}
		});

		headerview.setOnSubmitClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadFile();
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty url leaves only the camera and gallery choices in the sheet.
				showPic(TextUtils.isEmpty(accessoryPhoto.getUrl()));
			}
		});
	}

	private void initImageLoader() {
		// One placeholder covers loading, empty URI and failure, and CircleBitmapDisplayer draws
		// the image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.showImageOnLoading(R.drawable.user_info_user_bg)
				.showImageForEmptyUri(R.drawable.user_info_user_bg)
				.showImageOnFail(R.drawable.user_info_user_bg).build();
	}

	/**
	 * 设置
	 * 
	 * @param et
	 * @param isFocu
	 */
	private void setEditTextStatus(EditText et, boolean isFocu) {
		// Both focus modes are toggled, so the field locks or unlocks for typing without being
		// disabled.
		et.setFocusable(isFocu);
		et.setFocusableInTouchMode(isFocu);
	}

	/**
	 * 选择出现对应图片
	 * 
	 */
	public void showPic(boolean showPic) {
		// The order must match the indexes in onOtherButtonClick: 0 camera, 1 gallery, 2 view.
		String[] arrString = showPic ? new String[] { "拍照", "从相册中选取", }
				: new String[] { "拍照", "从相册中选取", "查看图片" };
		showBottom(arrString);
	}

	/**
	 * 底部选择框
	 * 
	 * @param string
	 */
	public void showBottom(String[] string) {
		// The activity is the listener, so taps come back to onOtherButtonClick.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles(string)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 2 exists only when showPic offered the view choice.
		switch (index) {
		case 0:
			takePhoto();
			break;
		case 1:
			pickPhoto("image/*", PICK_PHOTO);
			break;
		case 2:
			lookPic();
			break;
		}
	}

	/**
	 * 拍照文件路径
	 */
	private Uri uri;

	// 拍照
	private void takePhoto() {
		// Capture writes to a new entry in the external media store, so it needs mounted external
		// storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// An empty row in the external images table gives the camera its output uri. uri is
			// kept for photoBackHandler, which reads the file path from it.
			uri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, TACK_PHOTO);
		} else
			showCustomToast("内存卡不存在");
	}

	/*** 从相册中选取 *********/
	private void pickPhoto(String type, int backCode) {
		Intent intent = new Intent();
		intent.setType(type);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, backCode);
	}

	/**
	 * 查看图片
	 */
	private void lookPic() {
		if (TextUtils.isEmpty(accessoryPhoto.getUrl()))
			showCustomToast("请选择图片");
		else {
			// The browser gets a one-item list, starts at page 0 and has its add option off.
			Intent intent = new Intent(this, ImageLoadViewPagerActivity.class);
			Bundle bundle = new Bundle();
			ArrayList<Accessory> accessories = new ArrayList<Accessory>();
			accessories.add(accessoryPhoto);
			bundle.putParcelableArrayList("image", accessories);
			bundle.putInt("page", 0);
			bundle.putBoolean("showAdd", false);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so photo and accessoryPhoto stay as they were.
		if (resultCode == RESULT_OK) {
			photoBackHandler(requestCode, data);
		}
	}

	// 拍照、选取后的处理
	private void photoBackHandler(int requestCode, Intent data) {
		// Only gallery results carry the uri in data. A camera result reuses the uri created in
		// takePhoto.
		if (requestCode == PICK_PHOTO) {
			if (data == null) {
				showCustomToast("选择图片文件出错");
				return;
			}
			uri = data.getData();
			if (uri == null) {
				showCustomToast("选择图片文件出错");
				return;
			}
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		// The activity manages a cursor from managedQuery, so it is closed here only on releases
		// before Ice Cream Sandwich.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(columnIndex);
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				cursor.close();
		}
		// Only the endings .png, .PNG, .jpg, .jpeg and .JPG pass. For example, photo.JPEG or a
		// .gif gets a toast and changes nothing.
		if (path == null
				|| !(path.endsWith(".png") || path.endsWith(".PNG")
						|| path.endsWith(".jpg") || path.endsWith(".jpeg") || path
							.endsWith(".JPG"))) {
			showCustomToast("选择图片文件不正确");
			return;
		} else {
			// A pick equal to the current url is reported and ignored. A pick over an empty url is
			// ADD and any other is MODIFY. After initData stores the server URL, the url is not
			// empty, so a first pick there is MODIFY.
			if (!TextUtils.isEmpty(accessoryPhoto.getUrl())
					&& accessoryPhoto.getUrl().equals(path)) {
				showCustomToast("选择的照片已存在");
			} else {
				if (!TextUtils.isEmpty(accessoryPhoto.getUrl()))
					accessoryPhoto.setoType(Accessory.OperationType.MODIFY);
				else
					accessoryPhoto.setoType(Accessory.OperationType.ADD);
				ImageLoader.getInstance().displayImage("file:///" + path,
						photo, options);
				accessoryPhoto.setUrl(path);
			}
		}
	}

	/**
	 * 上传文件
	 */
	private void uploadFile() {
		// Checks stop at the first failure. Signature and real name are required. Phone and email
		// may be blank, but a given phone must be 11 characters (a 10-digit number is rejected)
		// and a given email must pass Tools.isEmail. Last, something must differ from the session
		// user.
		if (TextUtils.isEmpty(signature.getText().toString().trim())) {
			showCustomToast("请输入签名");
		} else if (TextUtils.isEmpty(realname.getText().toString().trim())) {
			showCustomToast("请输入真实姓名");
		} else if (!TextUtils.isEmpty(phone.getText().toString().trim())
				&& phone.getText().toString().trim().length() != 11) {
			showCustomToast("请输入正确的手机号");
		} else if (!TextUtils.isEmpty(email.getText().toString().trim())
				&& !Tools.isEmail(email.getText().toString().trim())) {
			showCustomToast("请输入正确的邮箱");
		} else if (!checkModify()) {
			showCustomToast("请修改信息");
		} else {
			showLoadingDialog("正在操作...");
			// files holds the current photo path and is sent only on the upload route.
			String[] files = new String[] { accessoryPhoto.getUrl() };
			String requestURL = "pic";
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", Session.getUser().getUserId() + "");
			params.put("signature", signature.getText().toString().trim());
			params.put("realName", realname.getText().toString().trim());
			params.put("mobile", phone.getText().toString().trim());
			params.put("email", email.getText().toString().trim());
			// ADD or MODIFY means a local picture is waiting, so fields and file go together to
			// PersonalInfoUpdateServlet and the results come back through the UploadUtil
			// callbacks. Otherwise makeSampleHttpRequest posts only the fields to the same
			// servlet.
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadMoreProcessListener(this);
			// 选过图片
			if (accessoryPhoto.getoType() == Accessory.OperationType.MODIFY
					|| accessoryPhoto.getoType() == Accessory.OperationType.ADD)
				uploadUtil.uploadFiles(
						files,
						requestURL,
						Settings.getWSEndPointPro()
								+ "/servlet/PersonalInfoUpdateServlet", params);
			else
				// 未选图片
				makeSampleHttpRequest();
		}
	}

	/**
	 * 检查信息是否进行修改
	 */
	private boolean checkModify() {
		// True when a picture is pending or any trimmed field differs from the session user. For
		// example, a stored mobile of "" with a typed 11-digit number is already true at the first
		// phone test.
		if (accessoryPhoto.getoType() == Accessory.OperationType.MODIFY
				|| accessoryPhoto.getoType() == Accessory.OperationType.ADD
				|| !Session.getUser().getSignature()
						.equals(signature.getText().toString().trim())
				|| !Session.getUser().getRealname()
						.equals(realname.getText().toString().trim())
				|| (TextUtils.isEmpty(Session.getUser().getMobile()) && !TextUtils
						.isEmpty(phone.getText().toString().trim()))
				|| (!TextUtils.isEmpty(Session.getUser().getMobile()) && TextUtils
						.isEmpty(phone.getText().toString().trim()))
				|| !Session.getUser().getMobile()
						.equals(phone.getText().toString().trim())
				|| (TextUtils.isEmpty(Session.getUser().getEmail()) && !TextUtils
						.isEmpty(email.getText().toString().trim()))
				|| (!TextUtils.isEmpty(Session.getUser().getEmail()) && TextUtils
						.isEmpty(email.getText().toString().trim()))
				|| !Session.getUser().getEmail()
						.equals(email.getText().toString().trim()))
			return true;
		else
			return false;
	}

	@Override
	public void onUploadFail(int responseCode, List<String> messageSucc,
			String message) {
		// Only posts UPLOAD_ERR, and handler then closes the dialog and asks for a retry.
		handler.sendEmptyMessage(UPLOAD_ERR);
	}

	@Override
	public void onUploadDone(int responseCode, List<String> message) {
		// Ids are parsed before the message is posted, so handler sees the new picIds.
		initPicId(message);
		handler.sendEmptyMessage(UPLOAD_SUCC);

	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	private void initPicId(List<String> message) {
		try {
			if (picIds != null)
				picIds.clear();
			// The list's toString form is parsed as a JSON array, so each entry must be JSON
			// object text. An entry with isSuccess true adds its objBean, and a parse error keeps
			// any ids added before it.
			JSONArray jArray = new JSONArray(message.toString());
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				if (jObject.getBoolean("isSuccess"))
					picIds.add(jObject.getString("objBean"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the activity's thread, so the toasts and view changes in handleMessage run there
	 * whichever thread calls the upload callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_ERR:
				dismissLoadingDialog();
				showCustomToast("操作失败,请重试");
				break;
			case UPLOAD_SUCC:
				dismissLoadingDialog();
				// An empty picIds counts as failure even after onUploadDone. On success the first
				// id becomes the session user's photo, INVARIANT stops checkModify from counting
				// the pick, and the fields lock again.
				if (picIds.size() == 0)
					showCustomToast("更新失败");
				else {
					showCustomToast("更新成功");
					accessoryPhoto.setNewFile(false);
					accessoryPhoto.setoType(Accessory.OperationType.INVARIANT);
					Session.getUser().setUserPhoto(picIds.get(0));
					Session.getUser().setSignature(
							signature.getText().toString().trim());
					Session.getUser().setRealname(
							realname.getText().toString().trim());
					Session.getUser().setMobile(
							phone.getText().toString().trim());
					Session.getUser().setEmail(
							email.getText().toString().trim());
					headerview.setShowAdd(true);
					headerview.setSubmit(false);
					setEditTextStatus(signature, false);
					setEditTextStatus(realname, false);
					setEditTextStatus(phone, false);
					setEditTextStatus(email, false);
					showAdd = false;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void makeSampleHttpRequest() {
		String url = Settings.getWSEndPointPro()
				+ "/servlet/PersonalInfoUpdateServlet";
		// The fields go as encoded query parameters on the URL, and the request body is null.
		final Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("userId", Session.getUser().getUserId()
				+ "");
		builder.appendQueryParameter("signature", signature.getText().toString().trim());
		builder.appendQueryParameter("realName", realname.getText().toString().trim());
		builder.appendQueryParameter("mobile", phone.getText().toString().trim());
		builder.appendQueryParameter("email", email.getText().toString().trim());

		jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// On success the session user takes the trimmed field values and the
							// screen goes back to read-only, as on the upload route but without a
							// photo change.
							if (!response.getBoolean("isSuccess")) {
								dismissLoadingDialog();
								showCustomToast("修改失败");
							} else {
								dismissLoadingDialog();
								showCustomToast("修改成功");
								Session.getUser().setSignature(
										signature.getText().toString().trim());
								Session.getUser().setRealname(
										realname.getText().toString().trim());
								Session.getUser()
										.setMobile(
												phone.getText().toString()
														.trim());
								Session.getUser().setEmail(
										email.getText().toString().trim());
								headerview.setShowAdd(true);
								headerview.setSubmit(false);
								setEditTextStatus(signature, false);
								setEditTextStatus(realname, false);
								setEditTextStatus(phone, false);
								setEditTextStatus(email, false);
								showAdd = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every error type closes the dialog first.
						dismissLoadingDialog();
						if (error instanceof NetworkError) {
						} else if (error instanceof ClientError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {
						} else if (error instanceof TimeoutError) {
						}
					}
				});
		// Timeout 5000 ms with one retry and multiplier 1, so the retry gets 5000 + 5000 × 1 =
		// 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1));
		mVolleyQueue.add(jsonObjRequest);
	}
}
