package com.et.schcomm.model;

/**
 * Per-school message text, per the comment above: INHEAD and INEND frame entry messages, OUTHEAD
 * and OUTEND frame exit messages.
 */
public class ClockMessage {
	/*
	 * clockid int(11) SCHOOLID int(11) from School table ,, INHEAD text CMT
	 * '入校短信頭', INEND text CMT '入校短信尾', OUTHEAD text CMT '離校短信頭', OUTEND
	 * text CMT '離校短信尾',
	 */

	private int SCHOOLID;
	private String INHEAD;
	private String INEND;
	private String OUTHEAD;
	private String OUTEND;

	public int getSCHOOLID() {
		return SCHOOLID;
	}

	public void setSCHOOLID(int sCHOOLID) {
		SCHOOLID = sCHOOLID;
	}

	public String getINHEAD() {
		return INHEAD;
	}

	public void setINHEAD(String iNHEAD) {
		INHEAD = iNHEAD;
	}

	public String getINEND() {
		return INEND;
	}

	public void setINEND(String iNEND) {
		INEND = iNEND;
	}

	public String getOUTHEAD() {
		return OUTHEAD;
	}

	public void setOUTHEAD(String oUTHEAD) {
		OUTHEAD = oUTHEAD;
	}

	public String getOUTEND() {
		return OUTEND;
	}

	public void setOUTEND(String oUTEND) {
		OUTEND = oUTEND;
	}

}
