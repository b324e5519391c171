/*
 * Holds an order address's contact name, phone, address name and an int flag, readable only
 * through getters; nothing here sets them.
 */
package com.tortetor.model;

public class OwnerOrderAddressBean {
	private String linkman;
	private String phone;
	private String addressName;
	private int latitude;//1 置灰

	public String getLinkman() {
		return linkman;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddressName() {
		return addressName;
	}

	public int getLatitude() {
		return latitude;
	}
}
