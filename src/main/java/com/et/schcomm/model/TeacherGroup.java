package com.et.schcomm.model;

/**
 * A group of teachers that teacher notices are sent to.
 */
public class TeacherGroup {
	private int groupId;
	private String groupName;

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
