/*
 * Carries one photo entry with its album and its praise and view counters. It can be built empty
 * and filled through setters, or built in one step through the full constructor.
 */
package com.et.schcomm.model;

public class SchoolDetail {
	/**
	 * Leaves the ints at 0, the Strings null and praiseFlag false, for callers that fill the
	 * object field by field.
	 */
	public SchoolDetail() {
		super();
	}

	/**
	 * Assigns each argument to the field of the same name. albumId is an int while photoId is a
	 * String, so the two kinds of id cannot be passed interchangeably.
	 */
	public SchoolDetail(int albumId, String albumName, String photoDesc,
			String photoId, String photoUrl, int praiseCount, int seeCount,
			String uploadTime, boolean praiseFlag) {
		super();
		this.albumId = albumId;
		this.albumName = albumName;
		this.photoDesc = photoDesc;
		this.photoId = photoId;
		this.photoUrl = photoUrl;
		this.praiseCount = praiseCount;
		this.seeCount = seeCount;
		this.uploadTime = uploadTime;
		this.praiseFlag = praiseFlag;
	}

	private int albumId;
	private String albumName;
	private String photoDesc;
	private String photoId;
	private String photoUrl;
	private int praiseCount;
	private int seeCount;
	/**
	 * The upload time is kept as text, so no parsing or format check happens here.
	 */
	private String uploadTime;
	private boolean praiseFlag;

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getPhotoDesc() {
		return photoDesc;
	}

	public void setPhotoDesc(String photoDesc) {
		this.photoDesc = photoDesc;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getSeeCount() {
		return seeCount;
	}

	public void setSeeCount(int seeCount) {
		this.seeCount = seeCount;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	/**
	 * The is prefix on the boolean getter lets bean-style tools find it as the property
	 * praiseFlag.
	 */
	public boolean isPraiseFlag() {
		return praiseFlag;
	}

	public void setPraiseFlag(boolean praiseFlag) {
		this.praiseFlag = praiseFlag;
	}

}
