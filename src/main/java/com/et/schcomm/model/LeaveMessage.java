/*
 * Holds one class message-board entry with getters only; being Serializable, it can travel whole
 * in an Intent extra or Bundle, and its two int ids default to 0.
 */
package com.et.schcomm.model;

import java.io.Serializable;

/**
 * A message of the class message board.
 */
public class LeaveMessage implements Serializable {
	private int messageId;
	private int receiveId;
	private String sender;
	private String title;
	private String content;
	private String createTime;
	private String isReply;

	public int getMessageId() {
		return messageId;
	}

	public int getReceiveId() {
		return receiveId;
	}

	public String getSender() {
		return sender;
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

	public String getIsReply() {
		return isReply;
	}
}
