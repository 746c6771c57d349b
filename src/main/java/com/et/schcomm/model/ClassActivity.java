package com.et.schcomm.model;

import java.sql.Date;

/**
 * Mirrors a news table row, one field per commented column; newsContent maps to column NEWSCONNET.
 * newsType uses codes 1 to 3 as listed in its column comment. Unset int fields read as 0, not
 * null.
 */
public class ClassActivity {
	/**
	 * 新聞表 ,`NEWSID` INT(8) NOT NULL AUTO_INCREMENT COMMENT '主键',
	 */
	private int newsID;
	/**
	 * `TITLEIMAGE` VARCHAR(500) COMMENT '标题图片101',
	 */
	private String titleImage;
	/**
	 * `NEWSTITLE` VARCHAR(500) COMMENT '新聞標題',
	 */
	private String newsTitle;
	/**
	 * `CONTENTTYPE` VARCHAR(500) COMMENT '标题类型',
	 */
	private String contentType;
	/**
	 * `NEWSCONNET` TEXT COMMENT '新聞内容 ,
	 */
	private String newsContent;
	/**
	 * `NEWSTYPE` INT(8) COMMENT '新聞類型 // 1  校園新聞   2 一班一品 3 社團大觀園',
	 */
	private int newsType;
	/**
	 * `DOMAINID` INT(8) COMMENT '域', 
	 */
	private int domainID;
	/**
	 * `SCHOOLID` INT(8) COMMENT '学校ID', 
	 */
	private int schoolId;
	/**
	 * `CLASSESID` INT(8) COMMENT '班级', 
	 */
	private int classesID;
	/**
	 * `CREUSERID` INT(8) COMMENT '创建人', 
	 */
	private int creuserID;
	/**
	 * `CRETIME` TIMESTAMP COMMENT '创建时间 ^ 
	 */
	private Date creTime;
	/**
	 * `READCOUNT` INT(8) COMMENT '阅读次数',
	 */
	private int readCount;
	/**
	 * `ISRELEASE` INT(8) COMMENT '发布',
	 */
	private int isRelease;
	/**
	 * `RELTIME` timestamp NULL COMMENT '發佈時間',
	 */
	private Date relTime;
	
	public int getNewsID() {
		return newsID;
	}
	public void setNewsID(int newsID) {
		this.newsID = newsID;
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
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public String getNewsContent() {
		return newsContent;
	}
	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
	public int getNewsType() {
		return newsType;
	}
	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}
	public int getDomainID() {
		return domainID;
	}
	public void setDomainID(int domainID) {
		this.domainID = domainID;
	}
	public int getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}
	public int getClassesID() {
		return classesID;
	}
	public void setClassesID(int classesID) {
		this.classesID = classesID;
	}
	public int getCreuserID() {
		return creuserID;
	}
	public void setCreuserID(int creuserID) {
		this.creuserID = creuserID;
	}
	public Date getCreTime() {
		return creTime;
	}
	public void setCreTime(Date creTime) {
		this.creTime = creTime;
	}
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	/**
	 * Uses java.sql.Date, whose toString shows only year, month and day. The column comment allows
	 * NULL, so this may return null.
	 */
	public Date getRelTime() {
		return relTime;
	}
	public void setRelTime(Date relTime) {
		this.relTime = relTime;
	}
	/**
	 * isRelease is kept as an int column value rather than a boolean, so callers compare against
	 * numbers.
	 */
	public int getIsRelease() {
		return isRelease;
	}
	public void setIsRelease(int isRelease) {
		this.isRelease = isRelease;
	}
	
	
}
