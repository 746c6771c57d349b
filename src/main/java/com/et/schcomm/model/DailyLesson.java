package com.et.schcomm.model;

import java.sql.Date;

/**
 * Field names match the column names, including the spelling NEWSCONNET. The columns are the same
 * as those of DailyHomework and ClassActivity. Unset int fields read as 0.
 */
public class DailyLesson {
	/**
	 * 新聞表 ,`NEWSID` INT(8) NOT NULL AUTO_INCREMENT COMMENT '主键',
	 */
	private int NEWSID;
	/**
	 * `TITLEIMAGE` VARCHAR(500) COMMENT '标题图片',
	 */
	private String TITLEIMAGE;
	/**
	 * `NEWSTITLE` VARCHAR(500) COMMENT '新聞標題',
	 */
	private String NEWSTITLE;
	/**
	 * `CONTENTTYPE` VARCHAR(500) COMMENT '标题类型',
	 */
	private String CONTENTTYPE;
	/**
	 * `NEWSCONNET` TEXT COMMENT '新聞内容 ,
	 */
	private String NEWSCONNET;
	/**
	 * `NEWSTYPE` INT(8) COMMENT '新聞類型 // 1  校園新聞   2 一班一品 3 社團大觀園',
	 */
	private int NEWSTYPE;
	/**
	 * `DOMAINID` INT(8) COMMENT '域', 
	 */
	private int DOMAINID;
	/**
	 * `SCHOOLID` INT(8) COMMENT '学校ID', 
	 */
	private int SCHOOLID;
	/**
	 * `CLASSESID` INT(8) COMMENT '班级', 
	 */
	private int CLASSESID;
	/**
	 * `CREUSERID` INT(8) COMMENT '创建人', 
	 */
	private int CREUSERID;
	/**
	 * `CRETIME` TIMESTAMP COMMENT '创建时间 ^ 
	 */
	private Date CRETIME;
	/**
	 * `READCOUNT` INT(8) COMMENT '阅读次数',
	 */
	private int READCOUNT;
	/**
	 * `ISRELEASE` INT(8) COMMENT '发布',
	 */
	private int ISRELEASE;
	/**
	 * `RELTIME` timestamp NULL COMMENT '發佈時間',
	 */
	private Date RELTIME;
	public int getNEWSID() {
		return NEWSID;
	}
	public void setNEWSID(int nEWSID) {
		NEWSID = nEWSID;
	}
	public String getTITLEIMAGE() {
		return TITLEIMAGE;
	}
	public void setTITLEIMAGE(String tITLEIMAGE) {
		TITLEIMAGE = tITLEIMAGE;
	}
	public String getNEWSTITLE() {
		return NEWSTITLE;
	}
	public void setNEWSTITLE(String nEWSTITLE) {
		NEWSTITLE = nEWSTITLE;
	}
	/**
	 * Held as a String; this class applies no fixed set of values.
	 */
	public String getCONTENTTYPE() {
		return CONTENTTYPE;
	}
	public void setCONTENTTYPE(String cONTENTTYPE) {
		CONTENTTYPE = cONTENTTYPE;
	}
	public String getNEWSCONNET() {
		return NEWSCONNET;
	}
	public void setNEWSCONNET(String nEWSCONNET) {
		NEWSCONNET = nEWSCONNET;
	}
	public int getNEWSTYPE() {
		return NEWSTYPE;
	}
	public void setNEWSTYPE(int nEWSTYPE) {
		NEWSTYPE = nEWSTYPE;
	}
	public int getDOMAINID() {
		return DOMAINID;
	}
	public void setDOMAINID(int dOMAINID) {
		DOMAINID = dOMAINID;
	}
	public int getSCHOOLID() {
		return SCHOOLID;
	}
	public void setSCHOOLID(int sCHOOLID) {
		SCHOOLID = sCHOOLID;
	}
	public int getCLASSESID() {
		return CLASSESID;
	}
	public void setCLASSESID(int cLASSESID) {
		CLASSESID = cLASSESID;
	}
	public int getCREUSERID() {
		return CREUSERID;
	}
	public void setCREUSERID(int cREUSERID) {
		CREUSERID = cREUSERID;
	}
	public Date getCRETIME() {
		return CRETIME;
	}
	public void setCRETIME(Date cRETIME) {
		CRETIME = cRETIME;
	}
	public int getREADCOUNT() {
		return READCOUNT;
	}
	public void setREADCOUNT(int rEADCOUNT) {
		READCOUNT = rEADCOUNT;
	}
	/**
	 * The column comment allows NULL, so callers should expect null here as well as from
	 * getCRETIME.
	 */
	public Date getRELTIME() {
		return RELTIME;
	}
	public void setRELTIME(Date rELTIME) {
		RELTIME = rELTIME;
	}
	public int getISRELEASE() {
		return ISRELEASE;
	}
	public void setISRELEASE(int iSRELEASE) {
		ISRELEASE = iSRELEASE;
	}
	
	

}
