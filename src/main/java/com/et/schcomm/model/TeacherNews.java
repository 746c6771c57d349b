/*
 * Carries one teacher notice as read-only values; the fields are strings except receiveSchool,
 * which is an int.
 */
package com.et.schcomm.model;

import java.io.Serializable;

/**
 * A notice sent to teachers (NoticeServiceImpl.findTeacherNotice).
 */
public class TeacherNews implements Serializable {
	private String noticeId;
	private String typeId;
	private String newsTitle;
	private String content;
	private String creatorName;
	private String releaseTime;
	/**
	 * Being an int, a missing value reads as 0 rather than null.
	 */
	private int receiveSchool;

	public String getNoticeId() {
		return noticeId;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getContent() {
		return content;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public int getReceiveSchool() {
		return receiveSchool;
	}
}
