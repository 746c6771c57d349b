/*
 * Shows a school album's photos and lets the user add or delete them. loadData asks the
 * findAlbumPhoto service for the album whose id getId reads from the intent, and
 * onFindPhotosListener turns the returned SchoolDetail list into Accessory items for aView.
 * Tapping add puts the header and aView into edit mode. Submit calls uploadFile, which either
 * sends a deletePhotoLog request for deletions alone, or runs UploadThread on a single-thread
 * executor to post new files plus deleted ids to UpdatePhotoServlet. Upload callbacks parse the
 * accepted ids into picIds and post a message to handler so the UI changes run on its thread, and
 * isModify goes back to the caller on back.
 */
package com.et.schcomm.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.config.Settings;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SchoolDetail;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.UploadUtil;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.AccessoryView;
import com.et.schcomm.widget.HeaderView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册相片详情，可新增或删除相片
 *
 */
public class SchoolPhotoDetailActivity extends BaseActivity  implements SwipeRefreshLayout.OnRefreshListener,UploadUtil.OnUploadMoreProcessListener{

	@InjectView(R.id.headerView)
	protected HeaderView headView;
	@InjectView(R.id.av_id)
	protected AccessoryView aView;
	
	/**
	 * Message codes that handler switches on; upload callbacks send UPLOAD_ERR or UPLOAD_SUCC.
	 */
	protected static final int UPLOAD_ERR = -1;
	protected static final int UPLOAD_SUCC = 2;
	/**
	 * Makes handler call uploadFile again.
	 */
	private static final int TO_UPLOAD_FILE = 1;
	/**
	 * Ids of photos the server accepted in the last upload, refilled by initPicId and handed to
	 * aView on success.
	 */
	private List<String> picIds = new ArrayList<String>();
	private int currentPage = 1;
	/**
	 * Photo records from the server; replaced when isRefresh is set, appended to otherwise, then
	 * rebuilt into accessories.
	 */
	private ArrayList<SchoolDetail> data; // 存放数据源
	private int schoolId =0;
	/**
	 * Set by loadData before each request and cleared after the first successful result, so that
	 * result replaces data.
	 */
	private boolean isRefresh = true; //是否刷新
	private String albumId;
	private UploadUtil uploadUtil;
	/**
	 * One worker thread, so uploads run off the UI thread one at a time in submit order.
	 */
	ExecutorService uploadExecutor;
	/**
	 * fileKey, uploadPaths and params are filled by uploadFile on the UI thread before
	 * UploadThread reads them on the executor thread.
	 */
	private String fileKey; //文件上传KEY
	private String[] uploadPaths; // 待上传的相片路径
	private Map<String, String> params; //上传时携带的参数
	/**
	 * Turns true after a successful delete or upload and is returned as the "modify" extra on
	 * back.
	 */
	private boolean isModify=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_photo_detail);
		ButterKnife.inject(this);

		// Created before the listeners are set, because submit hands work to it.
		uploadExecutor = Executors.newSingleThreadExecutor();
		setListener();
		// Runs after inject, since loadData reaches headView through getId.
		initData();
	}

	@Override
	protected void initData() {
		data = new ArrayList<SchoolDetail>();
		loadData();
	}

	/**
	 * 设置监听
	 */

	protected void setListener() {
		// Add hides the add button, shows submit and puts aView into add mode; submit later undoes
		// this on success or on "no change".
		headView.setOnAddClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				headView.setShowAdd(false);
				headView.setSubmit(true);		
				aView.setAdd(true, false);
			}
		});
		headView.setOnSubmitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				uploadFile();
			}
		});
		headView.setOnBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The result is always RESULT_OK; the caller learns from "modify" whether photos
				// changed.
				Intent intent=new Intent();
				intent.putExtra("modify", isModify);
				setResult(RESULT_OK, intent);
				SchoolPhotoDetailActivity.this.finish();
			}
		});

	}


	@Override
	public void onRefresh() {
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Set before the request so the callback replaces the list instead of appending to it.
		isRefresh = true;
		getId();
		if (isRefresh) {
			showLoadingDialog();
		}
		schoolId=Session.getUser().getSchoolId();
		this.requestWebService("PhotoServiceImpl", "findAlbumPhoto", new Object[] { Session.getUser().getUserId() + "",albumId + "" },
				onFindPhotosListener);
		currentPage = 1;
	}

	/**
	 * 获取从上一页面传来的id
	 */
	private void getId() {
		// albumId is taken from the intent only once, and later calls keep the first value. "id"
		// must be an int extra, since any other type yields "-1". Without it, albumId stays null
		// and the request sends "null".
		if(albumId==null||"".equals(albumId)){
		Intent intent=getIntent();			
		if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("id")){
			albumId= intent.getIntExtra("id", -1)+"";
			headView.setShowAdd(intent.getBooleanExtra("modify", false));
			}
		}
	}

	/** 删除附件或者编辑完成后提交上传 */ 
	private void uploadFile() {
		getId();
		// An empty path list means no photos at all, so only deletions are sent through
		// deleteFile.
		List<String> picPaths = aView.getpicsFile(); // 相片文件路径集合(其中包括新增的文件)
		if (picPaths.size() == 0) {
			deleteFile();
		} else {
			uploadPaths = picPaths.toArray(new String[picPaths.size()]); // List转为
																	// String数组
			showLoadingDialog("正在操作...");
			// Form field name under which each file is posted.
			fileKey = "pic";
			uploadUtil = UploadUtil.getInstance();
			// Registers this activity so onUploadDone and onUploadFail receive the result.
			uploadUtil.setOnUploadMoreProcessListener(this);
			params = new HashMap<String, String>();
			params.put("albumId", albumId);			
			params.put("userId", Session.getUser().getUserId()+"");			
			params.put("userName",Session.getUser().getUserName());	
			// The network upload runs on the executor, not the UI thread.
			uploadExecutor.execute(new UploadThread());
		}
	}
	/** 删除相册中的相片  */ 
	private void deleteFile(){
		// Joins deleted ids with commas, e.g. [3, 7, 9] gives "3,7,9"; a comma is added only when
		// i+1 is not the size, so there is no trailing comma.
		StringBuffer sbBuffer=new StringBuffer();
		for (int i = 0; i < aView.getDeleteId().size(); i++) {
			sbBuffer.append(aView.getDeleteId().get(i));
			if(aView.getDeleteId().size()!=i+1){
				sbBuffer.append(",");
				}
		}
		// No deleted ids means nothing changed, so edit mode is left and the add button comes
		// back.
		if(TextUtils.isEmpty(sbBuffer.toString())){
			showCustomToast("未对相片修改");
			aView.setAdd(false, true);
			headView.setShowAdd(true);
			headView.setSubmit(false);
		}else {
			showLoadingDialog("正在删除相片");
			requestWebService("PhotoServiceImpl", "deletePhotoLog", new Object[] { "",Session.getUser().getUserId(),Session.getUser().getUserName(),sbBuffer.toString()},
					onDeletePicListener);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		aView.onActivityResult(requestCode, resultCode, data);	
	}
	private BaseWebservice.OnCallbackListener onFindPhotosListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			// Dismissed up front so every state closes the dialog; the later calls repeat it.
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
					// A null result or the literal text "null" ends handling with nothing shown.
					if (result == null || result.equals("null"))
						break;
					JSONObject jo = new JSONObject(result.toString());
					// 解析获取列表
					Type typeOfDest = new TypeToken<List<SchoolDetail>>() {
					}.getType();
					// The TypeToken carries the generic List<SchoolDetail> type that erasure would
					// otherwise lose for Gson.
					Result<SchoolDetail> photoResult = WebserviceTools.getBeanList(jo, typeOfDest, false);
					
					if (photoResult.isSuccess()) {
						if(isRefresh){
							isRefresh=false;
							data = photoResult.getData();
						}else{
							data.addAll(photoResult.getData());
						}
						// The whole accessory list is rebuilt from data each time; each item is an
						// existing picture, not a new file.
						ArrayList<Accessory> accessories=new ArrayList<Accessory>();
						 for (int i = 0; i < data.size(); i++) {
							Accessory accessory=new Accessory();
							accessory.setId(data.get(i).getPhotoId());
							accessory.setNewFile(false);				
							accessory.setPraiseCount(data.get(i).getPraiseCount());
							accessory.setSeeCount(data.get(i).getSeeCount());
							accessory.setType(Accessory.Type.PICTURE);
							accessory.setPraiseFlag(data.get(i).isPraiseFlag());
							String url="";
							// Backslashes become slashes and a slash is added only when missing,
							// e.g. "up\a.jpg" gives endpoint + "/up/a.jpg" and "/up/a.jpg" gives
							// endpoint + "/up/a.jpg"; an empty path leaves url "".
							if(!TextUtils.isEmpty(data.get(i).getPhotoUrl())){
								if(data.get(i).getPhotoUrl().substring(0, 1).equals("/")){
									url = (Settings.getWSEndPointPro()+ data.get(i).getPhotoUrl().replaceAll("\\\\", "/"));
								}else{
									url = (Settings.getWSEndPointPro()+ "/"+ data.get(i).getPhotoUrl().replaceAll("\\\\", "/"));
								}								
							}						
							accessory.setUrl(url);
							accessories.add(accessory);							
						}							
							aView.setData(null, null, accessories, true);
					} else {
						// The server's message is shown if it has one, else a generic error.
						if (Tools.isEmpty(photoResult.getMessage())) {
							showCustomToast("加载学校相册出错，请稍后再试");
						} else {
							showCustomToast(photoResult.getMessage());
						}
					}
				} catch (Exception e) {
					// Parse errors are only logged; aView keeps what it showed before.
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
	 /** 删除相片 */ 
	private BaseWebservice.OnCallbackListener onDeletePicListener=new BaseWebservice.OnCallbackListener() {
		
		@Override
		public void onCallback(Object result, int state) {
			// States other than -1, 0 and 1 close the dialog and show nothing.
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
					if (result == null || result.equals("null"))
						break;		
					//解析返回状态
				
					JSONObject jo=new JSONObject(result+"");																	
					// getBoolean throws if "isSuccess" is absent, which the catch below logs.
					if (jo.getBoolean("isSuccess")) {
						showCustomToast("修改成功！");
						isModify = true;
					} else {
						showCustomToast("修改出错，请重试");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoadingDialog();
				}

				break;
			}

		
			
		}
	};
	/**
	 * Created with no Looper argument, so it runs on the thread that built the activity, where the
	 * UI calls below must happen.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {		
			switch(msg.what){
			case UPLOAD_ERR:				
				dismissLoadingDialog();
				showCustomToast("操作失败,请重试");
				
				break;
			// New ids go to aView, then edit mode ends just as after "no change".
			case UPLOAD_SUCC:
				isModify=true;
				dismissLoadingDialog();
				showCustomToast("操作成功");			
				aView.setAddFileId(picIds);
				aView.setAdd(false, true);
				headView.setShowAdd(true);
				headView.setSubmit(false);
				

				break;
			case TO_UPLOAD_FILE:
				uploadFile();
				break;						
			}
			
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on uploadExecutor: joins deleted ids the same way as deleteFile, sends them as
	 * "deletePhotoIds" (empty when none), and posts all paths with params to the servlet in one
	 * call.
	 */
	class UploadThread implements Runnable {
		@Override
		public void run() {
			StringBuffer sbBuffer=new StringBuffer();
			for (int i = 0; i < aView.getDeleteId().size(); i++) {
				sbBuffer.append(aView.getDeleteId().get(i));
				if(aView.getDeleteId().size()!=i+1){
					sbBuffer.append(",");
					}
			}
			params.put("deletePhotoIds", sbBuffer.toString());
			uploadUtil.uploadFiles(uploadPaths, fileKey, Settings.getWSEndPointPro()
					+ "/servlet/UpdatePhotoServlet", params);

		}
	}

	@Override
	public void onUploadDone(int responseCode, List<String> messageSucc) {
		initPicId(messageSucc);        
		if (picIds != null && picIds.size() != 0) {
			handler.sendEmptyMessage(UPLOAD_SUCC);
		}else {
			handler.sendEmptyMessage(UPLOAD_ERR);
		}				
	}

	@Override
	public void onUploadFail(int responseCode, List<String> messageSucc,
			String message) {
		handler.sendEmptyMessage(UPLOAD_ERR);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		
	}

	@Override
	public void initUpload(int fileSize) {
		
	}
	/**
	 * 解析上传成功的相片ID
	 */
	private void initPicId(List<String> list) {
		// list.toString() wraps the elements in brackets with ", " between them, so JSON object
		// strings form an array, e.g. ["{\"isSuccess\":true,\"objBean\":12}"] gives picIds ["12"];
		// entries with isSuccess false are skipped, and a parse error keeps ids added before it.
		try {
			  if (picIds != null) {
				  picIds.clear();
				}
	         JSONArray jArray = new JSONArray(list.toString());
	      	for (int i = 0; i < jArray.length(); i++) { 
	      			JSONObject jObject = jArray.getJSONObject(i);
	      			if(jObject.getBoolean("isSuccess")){
	      				picIds.add(jObject.getInt("objBean")+"");
	      			}
	      			 			
	      	}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
