package com.et.schcomm.model;

/**
 * A class as listed for the timetable.
 */
public class WorkClass {
	private String classesName;

	public String getClassesName() {
		return classesName;
	}
}
