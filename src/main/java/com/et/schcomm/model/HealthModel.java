/*
 * Carries one health knowledge article between screens as a Parcelable. The string hkId is written
 * first, then the int userId and five strings; the Parcel constructor reads them back in that same
 * order, which is the only link between the two since a Parcel holds no names.
 */
package com.et.schcomm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A health knowledge article.
 */
public class HealthModel implements Parcelable {
	private String hkId;
	private int userId;
	private String title;
	private String content;
	private String creTime;
	/**
	 * receiveClasses and receiveClassesName are two separate strings, each passed through as
	 * received with no parsing here.
	 */
	private String receiveClasses;
	private String receiveClassesName;

	public static final Parcelable.Creator<HealthModel> CREATOR = new Parcelable.Creator<HealthModel>() {
		@Override
		public HealthModel[] newArray(int size) {
			return new HealthModel[size];
		}

		@Override
		public HealthModel createFromParcel(Parcel source) {
			return new HealthModel(source);
		}
	};

	/**
	 * Every field stays null or 0 until read from a Parcel.
	 */
	public HealthModel() {
	}

	/** Reads the fields in the order writeToParcel writes them. */
	public HealthModel(Parcel source) {
		this.hkId = source.readString();
		this.userId = source.readInt();
		this.title = source.readString();
		this.content = source.readString();
		this.creTime = source.readString();
		this.receiveClasses = source.readString();
		this.receiveClassesName = source.readString();
	}

	public String getHkId() {
		return hkId;
	}

	public int getUserId() {
		return userId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreTime() {
		return creTime;
	}

	public String getReceiveClasses() {
		return receiveClasses;
	}

	public String getReceiveClassesName() {
		return receiveClassesName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with HealthModel(Parcel); userId is the only int.
		dest.writeString(this.hkId);
		dest.writeInt(this.userId);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.creTime);
		dest.writeString(this.receiveClasses);
		dest.writeString(this.receiveClassesName);
	}
}
