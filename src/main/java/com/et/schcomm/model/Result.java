package com.et.schcomm.model;

import java.util.ArrayList;

/**
 * One server reply: isSuccess, message and the data list that WebserviceTools.getBeanList fills.
 */
public class Result<T> {
	private boolean isSuccess;
	private String message;
	private ArrayList<T> data;

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<T> getData() {
		return data;
	}

	public void setData(ArrayList<T> data) {
		this.data = data;
	}
}
