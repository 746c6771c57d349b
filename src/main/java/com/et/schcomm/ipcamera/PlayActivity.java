package com.et.schcomm.ipcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.ipcamera.utils.SystemValue;

import vstc2.nativecaller.NativeCaller;

/**
 * Live picture of the camera CameraListActivity connected (SystemValue.deviceId): starts its live
 * stream, shows each JPEG frame BridgeService hands on, and stops the stream when closed. Extra
 * "devName" is the title.
 */
public class PlayActivity extends BaseActivity implements BridgeService.PlayInterface {
	private ImageView picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		((TextView) findViewById(R.id.tv_play_title)).setText(getIntent().getStringExtra("devName"));
		picture = (ImageView) findViewById(R.id.iv_play_picture);
		initData();
	}

	@Override
	protected void initData() {
		BridgeService.setPlayInterface(this);
		NativeCaller.StartPPPPLivestream(SystemValue.deviceId, 0, 0);
	}

	/** Called on the camera's thread; the picture is shown on the UI thread. */
	@Override
	public void callBackVideoData(String did, byte[] jpeg) {
		final Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				picture.setImageBitmap(bmp);
			}
		});
	}

	@Override
	protected void onDestroy() {
		NativeCaller.StopPPPPLivestream(SystemValue.deviceId);
		BridgeService.setPlayInterface(null);
		super.onDestroy();
	}
}
