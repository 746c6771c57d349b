/*
 * Holds one morning lesson of the timetable: its times as strings and its section, subject and
 * lesson ids as ints, all set through setters.
 */
package com.et.schcomm.model;

import java.io.Serializable;

/**
 * One morning lesson of a day in the timetable (Xiawu, an afternoon one, has the same fields).
 */
public class Shangwu implements Serializable {
	/**
	 * beginTime, createTime and endTime have setters but no getters here, so this class only
	 * stores them.
	 */
	private String beginTime;
	private String createTime;
	private String endTime;
	/**
	 * section, subjectId and lessonId read as 0 until their setters run.
	 */
	private int section;
	private int subjectId;
	private int lessonId;
	private String subjectName;

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getLessonId() {
		return lessonId;
	}

	public void setLessonId(int lessonId) {
		this.lessonId = lessonId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
