package com.et.schcomm.model;

import java.io.Serializable;

/**
 * The lessons of one day of the timetable: morning (shangwus) and afternoon (xiawus).
 */
public class DayWork implements Serializable {
	private Shangwus shangwus;
	private Xiawus xiawus;

	public Shangwus getShangwus() {
		return shangwus;
	}

	public void setShangwus(Shangwus shangwus) {
		this.shangwus = shangwus;
	}

	public Xiawus getXiawus() {
		return xiawus;
	}

	public void setXiawus(Xiawus xiawus) {
		this.xiawus = xiawus;
	}

	/** The subject names of the morning lessons, in list order, separated by spaces. */
	public String printShangwus() {
		StringBuilder sb = new StringBuilder();
		if (shangwus != null && shangwus.getShangwus() != null) {
			for (Shangwu s : shangwus.getShangwus()) {
				sb.append(sb.length() > 0 ? " " : "").append(s.getSubjectName());
			}
		}
		return sb.toString();
	}

	/** The subject names of the afternoon lessons, in list order, separated by spaces. */
	public String printXiawus() {
		StringBuilder sb = new StringBuilder();
		if (xiawus != null && xiawus.getXiawus() != null) {
			for (Xiawu x : xiawus.getXiawus()) {
				sb.append(sb.length() > 0 ? " " : "").append(x.getSubjectName());
			}
		}
		return sb.toString();
	}
}
