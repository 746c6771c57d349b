/*
 * Carries a weekly evaluation or homework item between screens as a Parcelable with read-only
 * getters. Its fields are written and read in one fixed order, the string newsId, the int sendId,
 * then five strings, and the Parcel constructor must mirror writeToParcel exactly.
 */
package com.et.schcomm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A weekly evaluation or a homework item.
 */
public class Evaluate implements Parcelable {
	/**
	 * newsId is text while sendId is an int, so the parcel methods use writeString and writeInt to
	 * match each.
	 */
	private String newsId;
	private int sendId;
	private String title;
	private String content;
	private String createTime;
	private String studentName;
	private String classesName;

	public static final Parcelable.Creator<Evaluate> CREATOR = new Parcelable.Creator<Evaluate>() {
		@Override
		public Evaluate[] newArray(int size) {
			return new Evaluate[size];
		}

		@Override
		public Evaluate createFromParcel(Parcel source) {
			return new Evaluate(source);
		}
	};

	/**
	 * Leaves the strings null and sendId 0.
	 */
	public Evaluate() {
	}

	/** Reads the fields in the order writeToParcel writes them. */
	public Evaluate(Parcel source) {
		this.newsId = source.readString();
		this.sendId = source.readInt();
		this.title = source.readString();
		this.content = source.readString();
		this.createTime = source.readString();
		this.studentName = source.readString();
		this.classesName = source.readString();
	}

	public String getNewsId() {
		return newsId;
	}

	public int getSendId() {
		return sendId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getClassesName() {
		return classesName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract with Evaluate(Parcel); sendId sits second, between two
		// strings.
		dest.writeString(this.newsId);
		dest.writeInt(this.sendId);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.createTime);
		dest.writeString(this.studentName);
		dest.writeString(this.classesName);
	}
}
