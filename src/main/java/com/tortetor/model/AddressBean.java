/*
 * Serializable address used both for address book entries and for waybill stops: contact name and
 * phone, address name, coordinates and stop type. Every field except detailType has a getter and a
 * setter.
 */
package com.tortetor.model;

import java.io.Serializable;

//地址簿条目 / 运单地址
public class AddressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userRoleId;
	private String type;//1 提货 2 卸货
	/**
	 * Has a setter but no getter here.
	 */
	private String detailType;
	private String addressName;
	private String linkMan;
	private String linkPhone;
	/**
	 * Coordinates are strings, so callers parse them before using them on a map.
	 */
	private String longitude;
	private String latitude;
	/**
	 * UI state kept on the model itself; it defaults to 0 and is not part of the address data.
	 */
	private int isvisible;//侧滑菜单展开的行

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserRoleId() {
		return userRoleId;
	}

	public void setUserRoleId(String userRoleId) {
		this.userRoleId = userRoleId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public int getIsvisible() {
		return isvisible;
	}

	public void setIsvisible(int isvisible) {
		this.isvisible = isvisible;
	}
}
