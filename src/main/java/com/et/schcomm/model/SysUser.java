package com.et.schcomm.model;

import java.util.List;
import java.util.Map;

/**
 * A user: the signed-in one (from userLogin, with its classes, children, groups and menus) or a
 * teacher or principal in a list. menus maps each menu code the user may see to its allowed
 * operations, e.g. "INSERT,UPDATE,DELETE". The password is set by the client, never sent back.
 */
public class SysUser {
	private int userId;
	private String userName;
	private String password;
	private String realname;
	private int userTypeId;
	private String userTypeName;
	private int schoolId;
	private String userPhoto;
	private String signature;
	private String mobile;
	private String email;
	private List<Classes> classesList;
	private List<Student> studentList;
	private List<TeacherGroup> groupList;
	private Map<String, String> menus;

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getUserTypeId() {
		return userTypeId;
	}

	public String getUserTypeName() {
		return userTypeName;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<Classes> getClassesList() {
		return classesList;
	}

	public List<Student> getStudentList() {
		return studentList;
	}

	public List<TeacherGroup> getGroupList() {
		return groupList;
	}

	public Map<String, String> getMenus() {
		return menus;
	}
}
