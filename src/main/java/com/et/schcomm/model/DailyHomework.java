package com.et.schcomm.model;

import java.sql.Date;

/**
 * Field names match the column names, including the spelling NEWSCONNET. The columns are those of
 * DailyLesson and ClassActivity. Int fields default to 0 and Date fields to null when unset.
 */
public class DailyHomework {
	/**
	 * ,`NEWSID` INT(8) NOT NULL AUTO_INCREMENT COMMENT '主键',
	 */
	private int NEWSID;
	/**
	 * `TITLEIMAGE` VARCHAR(500) COMMENT '標題圖片',
	 */
	private String TITLEIMAGE;
	/**
	 * `NEWSTITLE` VARCHAR(500) COMMENT '新聞標題',
	 */
	private String NEWSTITLE;
	/**
	 * `CONTENTTYPE` VARCHAR(500) COMMENT '内容類型 0: txt 1: html',
	 */
	private String CONTENTTYPE;
	/**
	 * `NEWSCONNET` TEXT COMMENT '新聞内容',
	 */
	private String NEWSCONNET;
	/**
	 * `NEWSTYPE` INT(8) COMMENT '新聞類型 // 1  校園新聞  2 一班一品 3 社團大觀園', 
	 */
	private int NEWSTYPE;
	/**
	 * 域 `DOMAINID` INT(8) COMMENT '域', 
	 */
	private int DOMAINID;
	/**
	 * 學校ID `SCHOOLID` INT(8) COMMENT '學校ID', 
	 */
	private int SCHOOLID;
	/**
	 * 班級 `CLASSESID` INT(8) COMMENT '班級', 
	 */
	private int CLASSESID;
	/**
	 * 創建人 `CREUSERID` INT(8) COMMENT '創建人', 
	 */
	private int CREUSERID;
	/**
	 * `CRETIME` TIMESTAMP COMMENT '創建時間 ',ATOR `READCOUNT` INT(8) COMMENT '閲讀次數',
	 */
	private Date CRETIME;
	/**
	 * 閲讀次數,
	 */
	private int READCOUNT;
	/**
	 * `ISRELEASE` INT(8) COMMENT '發布',
	 */
	private int ISRELEASE;
	/**
	 * 發布時間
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
	 * Per the column comment, "0" means plain text and "1" means html, held as a String rather
	 * than an int.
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
	 * java.sql.Date is used for both time fields. Its toString drops the time of day the TIMESTAMP
	 * column carries.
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
