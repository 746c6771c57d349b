/*
 * Describes a school news item for display, on top of what BaseModel provides. It holds ids,
 * title, image, body, read count, and creator and school names. Each of these is exposed through
 * plain accessors that store values unchecked.
 */
package com.et.schcomm.model;

public class SchoolInfo extends BaseModel {
	/**
	 * schoolInfoId is an int but schoolId is a String, so the two ids are passed and compared in
	 * different forms.
	 */
	private int schoolInfoId;
	/**
	 * An int flag that is 0 on a new instance; this class assigns no meaning to any value.
	 */
	private int isRelease;
	private String schoolId;
	private String titleImage;
	private String newsTitle;
	private String newsContent;
	/**
	 * The read count is text rather than a number, so any arithmetic on it needs the caller to
	 * parse it first.
	 */
	private String readCount;
	private String creatorName;
	private String schoolName;
	private String createTime;
	private String releaseTime;

	public int getSchoolInfoId() {
		return schoolInfoId;
	}

	public int getIsRelease() {
		return isRelease;
	}

	public void setIsRelease(int isRelease) {
		this.isRelease = isRelease;
	}

	public void setSchoolInfoId(int schoolInfoId) {
		this.schoolInfoId = schoolInfoId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

}
