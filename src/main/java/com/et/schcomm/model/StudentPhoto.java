/*
 * Plain bean for one student photo record. It ties an image URL and a photo type to domain,
 * school, class and student ids, and its setters store values as given.
 */
package com.et.schcomm.model;

public class StudentPhoto 
{
    /**
     * All ids default to 0 until set, so this class cannot tell a real id of 0 from an unset one.
     */
    private int ID ;
    private int DOMAINID;
    private int SCHOOLID ;
    private int CLASSESID;
    private int STUDENTID ;
    private String PHOTOIMAGEURL;
    /**
     * A bare int; no values are defined or checked here.
     */
    private int PHOTOTYPE ;
	public int getID()
	{
		return ID;
	}
	public void setID(int iD)
	{
		ID = iD;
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
	public int getSTUDENTID()
	{
		return STUDENTID;
	}
	public void setSTUDENTID(int sTUDENTID)
	{
		STUDENTID = sTUDENTID;
	}
	public String getPHOTOIMAGEURL()
	{
		return PHOTOIMAGEURL;
	}
	public void setPHOTOIMAGEURL(String pHOTOIMAGEURL)
	{
		PHOTOIMAGEURL = pHOTOIMAGEURL;
	}
	public int getPHOTOTYPE()
	{
		return PHOTOTYPE;
	}
	public void setPHOTOTYPE(int pHOTOTYPE)
	{
		PHOTOTYPE = pHOTOTYPE;
	}
    
}
