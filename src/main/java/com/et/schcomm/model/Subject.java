/*
 * Read-only pair of a subject's int id and its name.
 */
package com.et.schcomm.model;

/**
 * A school subject.
 */
public class Subject {
	private int subjectId;
	private String subjectName;

	public int getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
