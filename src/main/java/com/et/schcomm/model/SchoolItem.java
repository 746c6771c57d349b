package com.et.schcomm.model;

/**
 * One entry of the SchoolFragment (or, as ClassesItem, ClassesFragment) grid: icon, name and
 * the activity it opens.
 */
public class SchoolItem {
	private int icon;
	private String name;
	private Class activity;

	public SchoolItem(int icon, String name, Class activity) {
		this.icon = icon;
		this.name = name;
		this.activity = activity;
	}

	public Class getActivity() {
		return activity;
	}
}
