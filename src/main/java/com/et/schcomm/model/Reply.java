/*
 * Mutable holder for one reply: who sent it, when and what it said, all strings set through
 * setters.
 */
package com.et.schcomm.model;

/**
 * One reply to a message, mailbox letter or health remind.
 */
public class Reply {
	private String sender;
	/**
	 * Free text: no date format is checked here.
	 */
	private String createTime;
	private String content;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
