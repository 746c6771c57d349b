/*
 * Read-only pair of a term's id and name, both kept as strings.
 */
package com.et.schcomm.model;

/**
 * A school term.
 */
public class WorkTerm {
	private String termId;
	private String termName;

	public String getTermId() {
		return termId;
	}

	public String getTermName() {
		return termName;
	}
}
