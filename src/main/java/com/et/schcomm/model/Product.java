/*
 * Mutable holder for one product of the market screen, filled through its setters; only picUrl is
 * numeric.
 */
package com.et.schcomm.model;

/**
 * A product of the market screen (local demo data); picUrl is a drawable id.
 */
public class Product {
	/**
	 * Stays 0 until setPicUrl runs, and 0 is never a valid Android resource id.
	 */
	private int picUrl;
	/**
	 * money and playNum are kept as text, so any number formatting is up to whoever sets them.
	 */
	private String money;
	private String playNum;
	private String describe;
	private String merchantName;
	private String address;

	public int getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(int picUrl) {
		this.picUrl = picUrl;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPlayNum() {
		return playNum;
	}

	public void setPlayNum(String playNum) {
		this.playNum = playNum;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
