/*
 * Holds one in/out record as five strings and moves it between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must list the fields in the same order, since a Parcel
 * holds no field names; CREATOR is what Android calls to rebuild an instance.
 */
package com.et.schcomm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An in/out record of a student; marking 1 in school, 2 out, 3 board, 4 leave vehicle.
 */
public class Clock implements Parcelable {
	private String studentName;
	private String time;
	/**
	 * Kept as text, so the codes 1 to 4 are compared as strings.
	 */
	private String marking;
	private String photoStr;
	private String temperature;

	/**
	 * Android finds this field by name when unparcelling; newArray gives typed arrays of records.
	 */
	public static final Parcelable.Creator<Clock> CREATOR = new Parcelable.Creator<Clock>() {
		@Override
		public Clock[] newArray(int size) {
			return new Clock[size];
		}

		@Override
		public Clock createFromParcel(Parcel source) {
			return new Clock(source);
		}
	};

	/**
	 * Leaves every field null, so each getter returns null.
	 */
	public Clock() {
	}

	/** Reads the fields in the order writeToParcel writes them. */
	public Clock(Parcel source) {
		this.studentName = source.readString();
		this.time = source.readString();
		this.marking = source.readString();
		this.photoStr = source.readString();
		this.temperature = source.readString();
	}

	public String getStudentName() {
		return studentName;
	}

	public String getTime() {
		return time;
	}

	public String getMarking() {
		return marking;
	}

	public String getPhotoStr() {
		return photoStr;
	}

	public String getTemperature() {
		return temperature;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.studentName);
		dest.writeString(this.time);
		dest.writeString(this.marking);
		dest.writeString(this.photoStr);
		dest.writeString(this.temperature);
	}
}
