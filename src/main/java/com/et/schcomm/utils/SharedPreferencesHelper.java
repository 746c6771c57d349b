package com.et.schcomm.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.et.schcomm.BaseApplication;

/**
 * The app's preferences: the same default file that Settings uses, so a key written through one
 * (such as "rememberme") is seen and removed through the other.
 */
public class SharedPreferencesHelper {
	public static SharedPreferences get() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
	}
}
