/*
 * Carries one notice as read-only strings: ids, title, body, author, release time and the
 * receiving classes and school.
 */
package com.et.schcomm.model;

import java.io.Serializable;

/**
 * A school or class notice (NoticeServiceImpl.findSchoolNotice / findClassesNotice).
 */
public class News implements Serializable {
	/**
	 * Every field, ids included, is a String with only a getter, so an instance made with new
	 * keeps them all null until reflection fills them.
	 */
	private String noticeId;
	private String typeId;
	private String newsTitle;
	private String content;
	private String creatorName;
	private String releaseTime;
	private String receiveClasses;
	private String receiveSchool;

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

	public String getReceiveClasses() {
		return receiveClasses;
	}

	public String getReceiveSchool() {
		return receiveSchool;
	}
}
