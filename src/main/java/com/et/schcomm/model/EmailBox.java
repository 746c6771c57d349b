/*
 * Carries one principal-mailbox letter between screens as a Parcelable: two int ids followed by
 * six strings. writeToParcel and the Parcel constructor keep the same field order, ints first,
 * because a Parcel is read back by position, so a new field must go in at the same place in both.
 * Setters exist only for the id, sender, receiver, content and time.
 */
package com.et.schcomm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A letter of the principal mailbox.
 */
public class EmailBox implements Parcelable {
	private int emailId;
	private int presidentId;
	private String sender;
	private String receiver;
	private String title;
	private String content;
	private String creTime;
	/**
	 * A string flag passed through as read; nothing in this class interprets it.
	 */
	private String isReply;

	public static final Parcelable.Creator<EmailBox> CREATOR = new Parcelable.Creator<EmailBox>() {
		@Override
		public EmailBox[] newArray(int size) {
			return new EmailBox[size];
		}

		@Override
		public EmailBox createFromParcel(Parcel source) {
			return new EmailBox(source);
		}
	};

	/**
	 * Both ids start at 0 and every string at null until set or read from a Parcel.
	 */
	public EmailBox() {
	}

	/** Reads the fields in the order writeToParcel writes them. */
	public EmailBox(Parcel source) {
		this.emailId = source.readInt();
		this.presidentId = source.readInt();
		this.sender = source.readString();
		this.receiver = source.readString();
		this.title = source.readString();
		this.content = source.readString();
		this.creTime = source.readString();
		this.isReply = source.readString();
	}

	public int getEmailId() {
		return emailId;
	}

	public void setEmailId(int emailId) {
		this.emailId = emailId;
	}

	public int getPresidentId() {
		return presidentId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreTime() {
		return creTime;
	}

	public void setCreTime(String creTime) {
		this.creTime = creTime;
	}

	public String getIsReply() {
		return isReply;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Swapping any two writes here without the same change in EmailBox(Parcel) would put
		// values into the wrong fields, for example presidentId into emailId.
		dest.writeInt(this.emailId);
		dest.writeInt(this.presidentId);
		dest.writeString(this.sender);
		dest.writeString(this.receiver);
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.creTime);
		dest.writeString(this.isReply);
	}
}
