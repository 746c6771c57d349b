/*
 * Lists the signed-in user's IP cameras, fetched from a web service, and connects to a camera when
 * its row is tapped, opening PlayActivity once it reports online. onCreate starts the native P2P
 * initialisation on its own thread, registers this activity for BridgeService callbacks and
 * requests the camera list; the web-service callback fills videoList, which backs the adapter. A
 * tap records the row and queues StartPPPPThread on a single-thread executor, which copies that
 * camera's uid, key and password into the SystemValue statics and calls NativeCaller.StartPPPP.
 * Status arrives through BSMsgNotifyData and is reposted to PPPPMsgHandler, which shows or hides
 * the loading dialog, sets tag and launches playback. onDestroy frees the native library and stops
 * BridgeService.
 */
package com.et.schcomm.ipcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.R;
import com.et.schcomm.ipcamera.utils.SystemValue;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.VideoCarmera;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public class CameraListActivity extends com.et.schcomm.BaseActivity implements BridgeService.AddCameraInterface,BridgeService.IpcamClientInterface,BridgeService.CallBackMessageInterface{
	/**
	 * Bundle keys written by BSMsgNotifyData and read back in PPPPMsgHandler.
	 */
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";
	
	@InjectView(R.id.sv_no_content)
	protected LinearLayout layout;
	@InjectView(R.id.add_camera2_listview)
	protected ListView listView;
	
	CameraListAdapter adapter;
	/**
	 * Last tapped row; also read by actionVedio and onDestroy.
	 */
	int position;
	
	private int length;
	private int option = 0xFFFF;//选项
	private WifiManager manager = null;
	private Bitmap mBmp;
	private ExecutorService singleThreadExecutor;
	/**
	 * Connection state set by the handler: 2 while connecting, 1 when online, 0 after failure or
	 * after playback opens.
	 */
	private int tag;
	private List<VideoCarmera> videoList=new ArrayList<VideoCarmera>();
	private Intent intentbrod = null;
	public int nVideoWidths = 0;
	public int nVideoHeights = 0;
	private boolean isTakepic = false;
	public boolean isH264 = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_camera2);
		ButterKnife.inject(this);
		// The native initialisation is not joined; the rest of onCreate carries on at once.
		Thread serviceThread=new Thread(new ThreadServices());
		serviceThread.start();
		setListener();
		initData();
	}

	@Override
	protected void initData() {
		// One worker thread, so queued connection attempts run one after another in tap order.
		singleThreadExecutor=Executors.newSingleThreadExecutor();
		BridgeService.setAddCameraInterface(this);
		BridgeService.setCallBackMessage(this);
		adapter=new CameraListAdapter();
		listView.setAdapter(adapter);
		findCamera();
	}
	
	public void setListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each queued run keeps the position of its own tap (StartPPPPThread takes it when made).
				position=arg2;
				link();
			}
		});
	}
	
	public void link(){
		// Returns immediately; the connection attempt runs on the executor thread.
		singleThreadExecutor.execute(new StartPPPPThread());
	}
	
	
	/**
	 * 连接当前选中的摄像机
	 */
	private void startCameraPPPP(){
		try {
			// Short pause before starting; an interrupt is swallowed.
			Thread.sleep(100);
		} catch (Exception e) {
		}
		int result = NativeCaller.StartPPPP(SystemValue.deviceId,SystemValue.deviceName,SystemValue.devicePass,1,"");
		Log.i("iphuangljksd", "result:"+result);
		// The dialog is dismissed here only when no status message has moved tag off 0.
		if (tag == 0) {
			dismissLoadingDialog();
		}
	}
	
	private BaseWebservice.OnCallbackListener onFindCameraListener=new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
			// State 1 carries a reply; -1 and 0 both show the same network-failure toast.
			switch (state) {
				case 1:
					try{
						// The reply may arrive as the literal string "null", which is treated like
						// no reply.
						if(result!=null&&!result.equals("null")){
							JSONObject jo  = new JSONObject(result.toString());  
							
							Type typeOfDest=new TypeToken<List<VideoCarmera>>(){}.getType();
							Result<VideoCarmera>  videoCarmeraInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
							if(!videoCarmeraInfo.isSuccess()){
								//加载失败，返回信息不为空时显示返回信息
								if(!Tools.isEmpty(videoCarmeraInfo.getMessage())){
									showCustomToast(videoCarmeraInfo.getMessage());
								}else{
									showCustomToast("加载摄像头信息出错，请稍后再试");
								}
							}else{
								// Only fills the list when it is empty; the local videoList
								// declared next shadows the field.
								if (Tools.isEmpty(videoList)){
									ArrayList<VideoCarmera> videoList=videoCarmeraInfo.getData();
									if (videoList.size() == 0 || Tools.isEmpty(videoList)){
										// An empty result reveals the no-content layout; the empty
										// list is still passed on.
										layout.setVisibility(View.VISIBLE);
									}
									loadVideoData(videoList);
								}else{
									videoList.clear();
									adapter.notifyDataSetChanged();
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case -1:
					showCustomToast("网络连接失败");
					break;
				case 0:
					showCustomToast("网络连接失败");
					break;
				default:
					break;
			}
		}
	};
	
	public void findCamera(){
		// The user id is sent as the single string argument.
		requestWebService("VideoServiceImpl", "findVideoList",new Object[]{Session.getUser().getUserId()+""}, onFindCameraListener);
	}
	
	public void loadVideoData(List<VideoCarmera> list){
		// Appends rather than replaces, then redraws the list.
		videoList.addAll(list);
		adapter.notifyDataSetChanged();
	}
	
	protected class CameraListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId are placeholders; the click listener works from the row
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;  
            // 每次都重新加载布局
            if (true) {  
            	arg1=LayoutInflater.from(mContext).inflate(R.layout.camera_list_item, null);
                holder = new ViewHolder(arg1);  
                arg1.setTag(holder);  
            } else {  
                holder = (ViewHolder) arg1.getTag();  
            } 
            holder.devName.setText(videoList.get(arg0).getName());
            // The thumbnail is read from storage on every getView call; when none is found, the
            // image view keeps its layout default.
            Bitmap bitmap = getBitmap(arg0);
            if(bitmap != null){
            	holder.iv.setImageBitmap(bitmap);
            }
            return arg1;
		}
		
		class ViewHolder{
			TextView devName;
			ImageView iv;
			
			public ViewHolder(View view){
				devName=(TextView) view.findViewById(R.id.camera_list_item_DevName);
				iv=(ImageView) view.findViewById(R.id.camera_list_item_iv);
			}
		}
	}
	
	public Bitmap getBitmap(int position){
		Bitmap bitmap=null;
		 if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			 // Snapshots are looked up as ipcameracao/takepic/<uid>.jpg on external storage.
			 File div = new File(Environment.getExternalStorageDirectory(), "ipcameracao/takepic");
			 File file = new File(div,videoList.get(position).getUid()+".jpg");
			 if(file.exists()) {
				 try {
					InputStream in = new FileInputStream(file);
					try {
						// decodeStream returns null for data it cannot decode.
						bitmap= BitmapFactory.decodeStream(in);
					} finally {
						// The finally block closes the stream even if decoding throws.
						in.close();
					}
					} catch (IOException e) {
						e. printStackTrace();
					}
			}
		}
		return bitmap;
	}
	
	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
	}
	
	public void actionVedio(){
		Intent intent = new Intent(this,PlayActivity.class);
		intent.putExtra("devName",videoList.get(position).getName());
		startActivity(intent);
		// Resets tag to 0, so the 1 set by the handler's online case does not last past this call.
		tag = 0;
	}

	@Override
	public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
		if (cmd == 24577) {
			String upnpStatus = spitValue(resultPbuf, "upnp_status=");
			int status = Integer.parseInt(upnpStatus);
			// Takes bit 16 of the status; for example 65537 >> 16 is 1, and 1 & 1 gives 1.
			int bOnline = (status >> 16) & 0x1;
		}
		
	}
	
	
	/**
	 * Splits on ';', drops a leading "var ", and returns the text after the first '=' of the first
	 * entry starting with key. For example, "var upnp_status=65537;" with "upnp_status=" gives
	 * "65537". Returns "-1" when nothing matches.
	 */
	private String spitValue(String reply, String key) {
		String[] entries = reply.split(";");
		for (int i = 0; i < entries.length; i++) {
			// Trimming strips whitespace around each entry so that the "var " and key prefix
			// checks line up.
			String entry = entries[i].trim();
			if (entry.startsWith("var ")) {
				entry = entry.substring(4, entry.length());
			}
			if (entry.startsWith(key)) {
				return entry.substring(entry.indexOf("=") + 1);
			}
		}
		return "-1";
	}
	
	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		Bundle bd = new Bundle();
		// Turns the callback into a Message so its handling runs on the handler's thread, the main
		// thread where the activity was created.
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt(STR_MSG_PARAM, param);
		bd.putString(STR_DID, did);
		msg.setData(bd);
		Log.e("BSMsgNotifyData", "tyep=" + type);
		PPPPMsgHandler.sendMessage(msg);
	}
	
	private Handler PPPPMsgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			int msgParam = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;
			Log.i("aaa", "====" + msgType + "--msgParam:" + msgParam);
			String did = bd.getString(STR_DID);
			switch (msgType) {
			// Only message type 0 (connection status) is handled; other types are ignored.
			case 0:// 连接状态消息

				// Status 0 shows the connecting dialog; 1 and 2 dismiss it; 3 to 5 also show an
				// offline toast; 6 to 8 and any other value just dismiss it.
				switch (msgParam) {
				case 0:// 正在连接
					showLoadingDialog(R.string.pppp_status_connecting);
					tag = 2;
					break;
				case 1:
					dismissLoadingDialog();
					tag = 2;
					break;
				case 2:// 在线
					dismissLoadingDialog();
					// Status query that sends the device password stored in SystemValue twice.
					String cgi = "get_status.cgi?loginuse=admin&"
							+ "loginpas=" + SystemValue.devicePass + "&user=admin&pwd="
							+ SystemValue.devicePass;
					NativeCaller.TransferMessage(did,
							cgi, 1);
					tag = 1;
					actionVedio();//上线后进入视频播放界面
					break;
				case 3:
					dismissLoadingDialog();
					showCustomToast("不在线");
					tag = 0;
					break;
				case 4:
					dismissLoadingDialog();
					showCustomToast("不在线");
					tag = 0;
					break;
				case 5:
					dismissLoadingDialog();
					showCustomToast("不在线");
					tag = 0;
					break;
				case 6:
					dismissLoadingDialog();
					tag = 0;
					break;
				case 7:
					dismissLoadingDialog();
					tag = 0;
					break;
				case 8:
					dismissLoadingDialog();
					tag = 0;
					break;
				default:
					dismissLoadingDialog();
					break;
				}
				if(msgParam == 2){
					NativeCaller.PPPPGetSystemParams(did, 4);
				}
				// The session is stopped for statuses 3, 5, 6, 7 and 8; statuses 1 and 4 leave it
				// running.
				if(msgParam == 5 || 
						msgParam == 3 ||
						msgParam == 6 ||
						msgParam == 7 ||
						msgParam == 8){
					NativeCaller.StopPPPP(did);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
	}


	@Override
	public void CameraStatus(String did, int status) {
	}


	@Override
	public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
	}
	
	class ThreadServices implements Runnable{
		@Override
		public void run() {
			try {
				String strKey = "ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL";
				// Passes a fixed init string to the native library; any exception is ignored.
				NativeCaller.PPPPInitialOther(strKey);
			} catch (Exception e) {
			}
		}
	}
	
	class StartPPPPThread implements Runnable{
		private final int position = CameraListActivity.this.position;
		@Override
		public void run() {
			try {
				// SystemValue holds global statics; each run overwrites them, and the handler
				// later reads the password from there.
				SystemValue.deviceId=videoList.get(position).getUid();
				SystemValue.deviceName=videoList.get(position).getKey();
				SystemValue.devicePass=videoList.get(position).getPwd();
				BridgeService.setIpcamClientInterface(CameraListActivity.this);
				// The native layer is initialised again before every connection attempt.
				NativeCaller.Init();
				startCameraPPPP();
				dismissLoadingDialog();
			} catch (Exception e) {
				// Any failure, such as the row being gone from videoList, only dismisses the
				// dialog.
				dismissLoadingDialog();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The native library is freed before its sessions are stopped.
		NativeCaller.Free();
		if(videoList.size() != 0){
			// Uses the last tapped row, or row 0 if no row was ever tapped.
			String strDID=videoList.get(position).getUid();
			NativeCaller.StopPPPP(strDID);
			NativeCaller.StopPPPPLivestream(strDID);
		}
		Intent intent = new Intent();
		intent.setClass(this, BridgeService.class);
		// Stops BridgeService, so no more status callbacks reach this activity.
		stopService(intent);
		tag = 0;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}
	
}
