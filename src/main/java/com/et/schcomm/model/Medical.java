/*
 * Holds one morning-check record, every value, temperature included, as a String.
 */
package com.et.schcomm.model;

/**
 * A morning check record of a student.
 */
public class Medical {
	/**
	 * There are no setters or value constructor, so these private fields stay null unless set by
	 * reflection.
	 */
	private String studentName;
	private String time;
	private String temperature;
	private String watch;
	private String hygiene;
	private String wzyk;

	public String getStudentName() {
		return studentName;
	}

	public String getTime() {
		return time;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getWatch() {
		return watch;
	}

	public String getHygiene() {
		return hygiene;
	}

	public String getWzyk() {
		return wzyk;
	}
}
