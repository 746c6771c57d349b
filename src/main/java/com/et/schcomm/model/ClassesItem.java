package com.et.schcomm.model;

/**
 * One entry of the ClassesFragment grid: icon, name and the activity it opens.
 */
public class ClassesItem extends SchoolItem {

	public ClassesItem(int icon, String name, Class activity) {
		super(icon, name, activity);
	}
}
