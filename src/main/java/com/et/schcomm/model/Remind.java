/*
 * Carries one health remind between screens as a Parcelable: writeToParcel flattens the two int
 * ids and six strings, and CREATOR rebuilds a Remind through the Parcel constructor, which has to
 * read them back in exactly that order.
 */
package com.et.schcomm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A health remind sent about a student.
 */
public class Remind implements Parcelable {
	private int hrId;
	private int receiveId;
	private String studentId;
	private String sender;
	private String receiver;
	private String studentName;
	private String creTime;
	private String content;

	/**
	 * Android looks up this static field named CREATOR to unparcel a Remind; newArray serves typed
	 * arrays of it.
	 */
	public static final Parcelable.Creator<Remind> CREATOR = new Parcelable.Creator<Remind>() {
		@Override
		public Remind[] newArray(int size) {
			return new Remind[size];
		}

		@Override
		public Remind createFromParcel(Parcel source) {
			return new Remind(source);
		}
	};

	/**
	 * Leaves every field at its default, and with no setters such an instance stays empty.
	 */
	public Remind() {
	}

	/** Reads the fields in the order writeToParcel writes them. */
	public Remind(Parcel source) {
		this.hrId = source.readInt();
		this.receiveId = source.readInt();
		this.studentId = source.readString();
		this.sender = source.readString();
		this.receiver = source.readString();
		this.studentName = source.readString();
		this.creTime = source.readString();
		this.content = source.readString();
	}

	public int getHrId() {
		return hrId;
	}

	public int getReceiveId() {
		return receiveId;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getSender() {
		return sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getCreTime() {
		return creTime;
	}

	public String getContent() {
		return content;
	}

	@Override
	public int describeContents() {
		// 0: nothing special such as a file descriptor is written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding or reordering a field here needs the same change in the Parcel constructor, or
		// every later value lands in the wrong field.
		dest.writeInt(this.hrId);
		dest.writeInt(this.receiveId);
		dest.writeString(this.studentId);
		dest.writeString(this.sender);
		dest.writeString(this.receiver);
		dest.writeString(this.studentName);
		dest.writeString(this.creTime);
		dest.writeString(this.content);
	}
}
