package com.et.schcomm.model;

/**
 * An entry of the contact list; name_pinyin and name_first are computed on the client.
 */
public class Contact {
	private String realname;
	private String mobile;
	private String name_pinyin;
	private String name_first;

	public String getRealname() {
		return realname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName_pinyin() {
		return name_pinyin;
	}

	public void setName_pinyin(String name_pinyin) {
		this.name_pinyin = name_pinyin;
	}

	public String getName_first() {
		return name_first;
	}

	public void setName_first(String name_first) {
		this.name_first = name_first;
	}
}
