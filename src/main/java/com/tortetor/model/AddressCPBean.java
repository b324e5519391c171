/*
 * Address of a waybill stop for tracking: name, phone, stop type, completion and approval flags,
 * and coordinates as strings.
 */
package com.tortetor.model;

//货运跟踪的运单地址
public class AddressCPBean {
	private String addressName;
	private String detailType;//1 提货
	/**
	 * The int flags default to 0 when the data does not carry them, which reads as not done.
	 */
	private int fstatus;//1 已完成
	private int pass;//1 已通过
	private String phone;
	private String latitude;
	private String longitude;

	public String getAddressName() {
		return addressName;
	}

	public String getDetailType() {
		return detailType;
	}

	public int getFstatus() {
		return fstatus;
	}

	public int getPass() {
		return pass;
	}

	public String getPhone() {
		return phone;
	}

	public String getLatitude() {
		return latitude;
	}

	/**
	 * Only the coordinates have setters, so they are the only fields that can be changed after
	 * filling.
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
