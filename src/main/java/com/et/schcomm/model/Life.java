/*
 * Carries one life sketch or footprint entry between screens as a Parcelable, with two int ids,
 * five strings and only getters. writeToParcel puts newId and sendId first, then the strings, and
 * the Parcel constructor reads in that same order; changing one side alone shifts every later
 * value.
 */
package com.et.schcomm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A life sketch or footprint entry of a student.
 */
public class Life implements Parcelable {
	private int newId;
	private int sendId;
	/**
	 * studentId is a string, unlike the two int ids, so it travels with writeString.
	 */
	private String studentId;
	private String studentName;
	private String content;
	private String createTime;
	private String time;

	public static final Parcelable.Creator<Life> CREATOR = new Parcelable.Creator<Life>() {
		@Override
		public Life[] newArray(int size) {
			return new Life[size];
		}

		@Override
		public Life createFromParcel(Parcel source) {
			return new Life(source);
		}
	};

	/**
	 * Leaves both ids 0 and the strings null.
	 */
	public Life() {
	}

	/** Reads the fields in the order writeToParcel writes them. */
	public Life(Parcel source) {
		this.newId = source.readInt();
		this.sendId = source.readInt();
		this.studentId = source.readString();
		this.studentName = source.readString();
		this.content = source.readString();
		this.createTime = source.readString();
		this.time = source.readString();
	}

	public int getNewId() {
		return newId;
	}

	public int getSendId() {
		return sendId;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTime() {
		return time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The two ints go first; Life(Parcel) must read them first too.
		dest.writeInt(this.newId);
		dest.writeInt(this.sendId);
		dest.writeString(this.studentId);
		dest.writeString(this.studentName);
		dest.writeString(this.content);
		dest.writeString(this.createTime);
		dest.writeString(this.time);
	}
}
