package com.et.schcomm.model;

/**
 * A camera of the school: name, device uid, login user (key) and password.
 */
public class VideoCarmera {
	private String name;
	private String uid;
	private String key;
	private String pwd;

	public String getName() {
		return name;
	}

	public String getUid() {
		return uid;
	}

	public String getKey() {
		return key;
	}

	public String getPwd() {
		return pwd;
	}
}
