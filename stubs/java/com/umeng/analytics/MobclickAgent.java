package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the Umeng analytics SDK's MobclickAgent: the settings LoginActivity makes, as no-ops. */
public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
