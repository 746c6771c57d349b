package com.et.schcomm.model;

/**
 * A class of the school, as listed in the signed-in user's classesList.
 */
public class Classes {
	private int classesId;
	private String classesName;

	public int getClassesId() {
		return classesId;
	}

	public String getClassesName() {
		return classesName;
	}
}
