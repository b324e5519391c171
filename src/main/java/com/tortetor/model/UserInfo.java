/*
 * Holds a user's identifiers, login states, name, phone and car type, all as text. It is built
 * either empty and then filled through setters, or in one step with the eleven-argument
 * constructor. It does not implement Serializable.
 */
package com.tortetor.model;

public class UserInfo {

	private String id;
	private String vmiuserfid;
	private String vmiUserPhone;
	private String customername;
	private String cloginStatus;
	private String loginname;
	private String carType;
	private String cid;
	private String hrztype;
	private String hloginStatus;
	private String hid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVmiuserfid() {
		return vmiuserfid;
	}

	public void setVmiuserfid(String vmiuserfid) {
		this.vmiuserfid = vmiuserfid;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getHrztype() {
		return hrztype;
	}

	public void setHrztype(String hrztype) {
		this.hrztype = hrztype;
	}

	public String getHloginStatus() {
		return hloginStatus;
	}

	public void setHloginStatus(String hloginStatus) {
		this.hloginStatus = hloginStatus;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCloginStatus() {
		return cloginStatus;
	}

	public void setCloginStatus(String cloginStatus) {
		this.cloginStatus = cloginStatus;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getVmiUserPhone() {
		return vmiUserPhone;
	}

	public void setVmiUserPhone(String vmiUserPhone) {
		this.vmiUserPhone = vmiUserPhone;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	/**
	 * Leaves every field null. Callers then fill the fields through the setters.
	 */
	public UserInfo() {
		super();
	}

	/**
	 * The parameter order differs from the order the fields are declared in: hid, hrztype and
	 * hloginStatus come third to fifth, and cid and cloginStatus sixth and seventh. All eleven
	 * parameters are Strings, so swapped arguments still compile. Each value is assigned directly,
	 * with no check.
	 */
	public UserInfo(String id, String vmiuserfid, String hid, String hrztype, String hloginStatus, String cid,
			String cloginStatus, String customername, String loginname, String vmiUserPhone, String carType) {
		super();
		this.id = id;
		this.vmiuserfid = vmiuserfid;
		this.hid = hid;
		this.hrztype = hrztype;
		this.hloginStatus = hloginStatus;
		this.cid = cid;
		this.cloginStatus = cloginStatus;
		this.customername = customername;
		this.loginname = loginname;
		this.vmiUserPhone = vmiUserPhone;
		this.carType = carType;
	}

}
