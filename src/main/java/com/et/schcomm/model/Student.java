package com.et.schcomm.model;

/**
 * A student (a parent's child, or one of a class). Ids are held as Strings.
 */
public class Student {
	private String studentId;
	private String studentName;
	private String studentNo;
	private String classesId;
	private String schoolId;

	public String getStudentId() {
		return studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getStudentNo() {
		return studentNo;
	}

	public String getClassesId() {
		return classesId;
	}

	public String getSchoolId() {
		return schoolId;
	}
}
