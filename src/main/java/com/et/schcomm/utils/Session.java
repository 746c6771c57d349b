package com.et.schcomm.utils;

import android.content.SharedPreferences;

import com.et.schcomm.model.Result;
import com.et.schcomm.model.SysUser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * The signed-in user. setUser keeps the user and stores its name, password and the whole login
 * reply ("userAllMessage"), so that after a restart getUser rebuilds the same user from it.
 */
public class Session {
	private static SysUser user;

	/** The user, always the same instance; null when none is signed in or stored. */
	public static SysUser getUser() {
		if (user == null) {
			SharedPreferences sp = SharedPreferencesHelper.get();
			String reply = sp.getString("userAllMessage", null);
			if (reply != null) {
				try {
					Result<SysUser> result = WebserviceTools.getBeanList(new JSONObject(reply),
							new TypeToken<List<SysUser>>() {
							}.getType(), true);
					user = result.getData().get(0);
					user.setPassword(sp.getString("password", null));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return user;
	}

	public static void setUser(SysUser sysUser, String loginReply) {
		user = sysUser;
		SharedPreferencesHelper.get().edit().putString("userName", sysUser.getUserName())
				.putString("password", sysUser.getPassword()).putString("userAllMessage", loginReply)
				.commit();
	}
}
