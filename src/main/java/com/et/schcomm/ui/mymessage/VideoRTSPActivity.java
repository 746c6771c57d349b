/*
 * Shows a layout holding one VideoView and plays a fixed RTSP stream in it as soon as the activity
 * is created. onCreate must set the content view and inject before initData, because
 * playRtspStream uses the injected videoRtsp. Later lifecycle callbacks pause, then stop playback,
 * each only while the view reports it is playing.
 */
package com.et.schcomm.ui.mymessage;

import android.os.Bundle;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;

public class VideoRTSPActivity extends BaseActivity {

	@InjectView(R.id.mymyssage_video_rtsp_vv)//视频播放控件
	protected VideoView videoRtsp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mymessge_video_rtsp);

		ButterKnife.inject(this);

		initData();

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() { playRtspStream("rtsp://stream.example:554/cam1/h264");
	}

	/**
	 * 播放rtsp流
	 * @param rtspUrl
	 */
	private void playRtspStream(String rtspUrl){
	// start can follow setVideoPath directly; VideoView begins playback once the stream is
	// prepared.
	videoRtsp.setVideoPath(rtspUrl);
	videoRtsp.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {// 释放控制资源
		super.onPause();
		// 当如果正在播放时就将控件暂停
		if (videoRtsp.isPlaying()) {
			videoRtsp.pause();

		}
	}

	@Override
	protected void onStop() {//停止播放
		super.onStop();
		// 当视频处于播放状态时就将它停止


		if (videoRtsp.isPlaying()) {
			videoRtsp.stopPlayback();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 通过播放状态去销毁绘图缓存
		if (videoRtsp.isPlaying()) {
			videoRtsp.destroyDrawingCache();

		}


	}

}
