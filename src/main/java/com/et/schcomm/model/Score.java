/*
 * Carries one score row as read-only strings, rank and score included, so comparing them as
 * numbers needs parsing first.
 */
package com.et.schcomm.model;

import java.io.Serializable;

/**
 * A student's score in one subject and term.
 */
public class Score implements Serializable {
	/**
	 * All fields are Strings, so the class serializes with no further work.
	 */
	private String scoreId;
	private String rank;
	private String score;
	private String studentName;
	private String subjectName;
	private String termName;

	public String getScoreId() {
		return scoreId;
	}

	public String getRank() {
		return rank;
	}

	public String getScore() {
		return score;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getTermName() {
		return termName;
	}
}
