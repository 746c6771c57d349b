/*
 * Holds one news or activity record as a plain mutable bean. Each field is read and written
 * through a matching getter and setter. The setters copy the value with no checks, so any int, a
 * null String or a null Date is stored exactly as given.
 */
package com.et.schcomm.model;

import java.sql.Date;

public class SchoolActivities
{
	/**
	 * Every int field defaults to 0 before its setter runs, so a fresh instance reports 0 for each
	 * id and count.
	 */
	private int NEWSID;
	private String TITLEIMAGE;
	private String NEWSTITLE;
	private String CONTENTTYPE;
	private String NEWSCONNET;
	private int NEWSTYPE;
	private int DOMAINID;
	private int SCHOOLID;
	private int CLASSESID;
	private int CREUSERID;
	/**
	 * java.sql.Date is used for both times rather than java.util.Date, matching JDBC date columns;
	 * CRETIME and RELTIME stay null until set.
	 */
	private Date CRETIME;
	private int READCOUNT;
	private Date RELTIME;
	/**
	 * Kept as an int rather than a boolean, so any number can be stored; this class gives no value
	 * a meaning.
	 */
	private int ISRELEASE;
	public int getNEWSID()
	{
		return NEWSID;
	}
	public void setNEWSID(int nEWSID)
	{
		NEWSID = nEWSID;
	}
	public String getTITLEIMAGE()
	{
		return TITLEIMAGE;
	}
	public void setTITLEIMAGE(String tITLEIMAGE)
	{
		TITLEIMAGE = tITLEIMAGE;
	}
	public String getNEWSTITLE()
	{
		return NEWSTITLE;
	}
	public void setNEWSTITLE(String nEWSTITLE)
	{
		NEWSTITLE = nEWSTITLE;
	}
	public String getCONTENTTYPE()
	{
		return CONTENTTYPE;
	}
	public void setCONTENTTYPE(String cONTENTTYPE)
	{
		CONTENTTYPE = cONTENTTYPE;
	}
	public String getNEWSCONNET()
	{
		return NEWSCONNET;
	}
	public void setNEWSCONNET(String nEWSCONNET)
	{
		NEWSCONNET = nEWSCONNET;
	}
	public int getNEWSTYPE()
	{
		return NEWSTYPE;
	}
	public void setNEWSTYPE(int nEWSTYPE)
	{
		NEWSTYPE = nEWSTYPE;
	}
	public int getDOMAINID()
	{
		return DOMAINID;
	}
	public void setDOMAINID(int dOMAINID)
	{
		DOMAINID = dOMAINID;
	}
	public int getSCHOOLID()
	{
		return SCHOOLID;
	}
	public void setSCHOOLID(int sCHOOLID)
	{
		SCHOOLID = sCHOOLID;
	}
	public int getCLASSESID()
	{
		return CLASSESID;
	}
	public void setCLASSESID(int cLASSESID)
	{
		CLASSESID = cLASSESID;
	}
	public int getCREUSERID()
	{
		return CREUSERID;
	}
	public void setCREUSERID(int cREUSERID)
	{
		CREUSERID = cREUSERID;
	}
	public Date getCRETIME()
	{
		return CRETIME;
	}
	public void setCRETIME(Date cRETIME)
	{
		CRETIME = cRETIME;
	}
	public int getREADCOUNT()
	{
		return READCOUNT;
	}
	public void setREADCOUNT(int rEADCOUNT)
	{
		READCOUNT = rEADCOUNT;
	}
	public Date getRELTIME()
	{
		return RELTIME;
	}
	public void setRELTIME(Date rELTIME)
	{
		RELTIME = rELTIME;
	}
	public int getISRELEASE()
	{
		return ISRELEASE;
	}
	public void setISRELEASE(int iSRELEASE)
	{
		ISRELEASE = iSRELEASE;
	}
	
}
