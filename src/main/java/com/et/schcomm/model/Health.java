/*
 * Holds one body-check record with every measure, height, weight, head and bust size, kept as text
 * just as received, and has only getters, so values are never changed here.
 */
package com.et.schcomm.model;

/**
 * A body check record of a student.
 */
public class Health {
	private String studentName;
	private String date;
	private String height;
	private String weight;
	private String headSize;
	private String bustSize;
	private String bodyState;

	public String getStudentName() {
		return studentName;
	}

	public String getDate() {
		return date;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getHeadSize() {
		return headSize;
	}

	public String getBustSize() {
		return bustSize;
	}

	public String getBodyState() {
		return bodyState;
	}
}
