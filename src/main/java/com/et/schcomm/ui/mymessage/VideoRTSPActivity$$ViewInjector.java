/*
 * Binds the VideoView with id mymyssage_video_rtsp_vv into VideoRTSPActivity.videoRtsp in inject
 * and nulls it in reset; findRequiredView throws if the layout lacks that id.
 */
package com.et.schcomm.ui.mymessage;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class VideoRTSPActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, VideoRTSPActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mymyssage_video_rtsp_vv, "field 'videoRtsp'");
    target.videoRtsp = (VideoView) view;
  }

  public static void reset(VideoRTSPActivity target) {
    target.videoRtsp = null;
  }
}
