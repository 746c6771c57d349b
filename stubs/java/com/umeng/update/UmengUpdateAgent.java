package com.umeng.update;

import android.content.Context;

/** Stand-in for the Umeng update SDK's UmengUpdateAgent: the update check, as a no-op. */
public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
