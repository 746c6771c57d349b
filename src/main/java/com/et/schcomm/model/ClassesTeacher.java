/*
 * Holds one scheduling row linking a class, a teacher and a course. ID is kept as an int, while
 * CLASSESID, TEACHERID and CURRICULUM are held as strings.
 */
package com.et.schcomm.model;

public class ClassesTeacher {
	/*
	ID	        int(11)	排課ID
    CLASSESID	int(11)	班級名稱
    TEACHERID	int(11)	老師ID
    CURRICULUM	char(30)	課程名稱
	 */
	private int ID;
	private String CLASSESID;
	private String TEACHERID;
	private String CURRICULUM;
	
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getCLASSESID() {
		return CLASSESID;
	}
	public void setCLASSESID(String cLASSESID) {
		CLASSESID = cLASSESID;
	}
	public String getTEACHERID() {
		return TEACHERID;
	}
	public void setTEACHERID(String tEACHERID) {
		TEACHERID = tEACHERID;
	}
	public String getCURRICULUM() {
		return CURRICULUM;
	}
	public void setCURRICULUM(String cURRICULUM) {
		CURRICULUM = cURRICULUM;
	}
	
	

}
