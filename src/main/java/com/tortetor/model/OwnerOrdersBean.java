/*
 * Holds one order row as seen from the cargo owner's side, as flat fields with direct getters and
 * setters and no validation or derived values. Unlike OrderLsBean, status, type, mileage and
 * freight are text here, while purposeAmount and foriginal are doubles, so any numeric use of the
 * string fields means parsing them first. The class implements Serializable but declares no
 * serialVersionUID, so the runtime computes one from the class structure, and adding, removing or
 * retyping a field changes it.
 */
package com.tortetor.model;

import java.io.Serializable;

// 货主端的订单列表Bean
public class OwnerOrdersBean implements Serializable {
	private String id;
	private String number;
	/**
	 * Text rather than int, so checks against a status must compare strings with equals, not ==.
	 */
	private String status;
	private String loadedTimeString;
	private String type;

	private String takeAddress;
	private String recAddress;

	private String goodsTypeName;

	private String creatorPhone;
	private String fincrementServe;

	private String carTypeName;

	/**
	 * Text here, though OrderLsBean stores mileage as a double. Moving a value between the two
	 * beans needs a conversion.
	 */
	private String mileage;

	private String takelinkman;

	/**
	 * Reads 0.0 when never set, so a zero here does not prove that an amount was supplied.
	 */
	private double purposeAmount;
	
	private String upload;

	private String fopint;

	private String receipt;
	/**
	 * Text, and kept separate from foriginal and allCost. Nothing here derives one from another.
	 */
	private String freight;
	private String fleavePickUpTime;
	private String farrivePickUpTime;

	/**
	 * An int code, whereas OrderLsBean and PayOrderBean keep the pay method as text. Copying
	 * between them requires converting the value.
	 */
	private int fpayMethod;
	private String custName; // 客服人员
	/**
	 * A double that defaults to 0.0, unlike freight and allCost, which stay null when unset.
	 */
	private double foriginal; // 价格

	private String carSpecName;

	private String allNumber;

	private String allCost;

	/**
	 * frating and frating_driver both default to 0 when unset. They are stored independently, and
	 * no code here relates one to the other.
	 */
	private int frating;
	private int frating_driver;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTakelinkman() {
		return takelinkman;
	}

	public void setTakelinkman(String takelinkman) {
		this.takelinkman = takelinkman;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLoadedTimeString() {
		return loadedTimeString;
	}

	public void setLoadedTimeString(String loadedTimeString) {
		this.loadedTimeString = loadedTimeString;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTakeAddress() {
		return takeAddress;
	}

	public void setTakeAddress(String takeAddress) {
		this.takeAddress = takeAddress;
	}

	public String getRecAddress() {
		return recAddress;
	}

	public void setRecAddress(String recAddress) {
		this.recAddress = recAddress;
	}

	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public String getFincrementServe() {
		return fincrementServe;
	}

	public void setFincrementServe(String fincrementServe) {
		this.fincrementServe = fincrementServe;
	}

	public String getFleavePickUpTime() {
		return fleavePickUpTime;
	}

	public void setFleavePickUpTime(String fleavePickUpTime) {
		this.fleavePickUpTime = fleavePickUpTime;
	}

	public String getFarrivePickUpTime() {
		return farrivePickUpTime;
	}

	public void setFarrivePickUpTime(String farrivePickUpTime) {
		this.farrivePickUpTime = farrivePickUpTime;
	}

	public int getFpayMethod() {
		return fpayMethod;
	}

	public void setFpayMethod(int fpayMethod) {
		this.fpayMethod = fpayMethod;
	}

	public double getPurposeAmount() {
		return purposeAmount;
	}

	public void setPurposeAmount(double purposeAmount) {
		this.purposeAmount = purposeAmount;
	}

	public String getCreatorPhone() {
		return creatorPhone;
	}

	public void setCreatorPhone(String creatorPhone) {
		this.creatorPhone = creatorPhone;
	}

	public int getFrating() {
		return frating;
	}

	public void setFrating(int frating) {
		this.frating = frating;
	}

	public String getAllCost() {
		return allCost;
	}

	public void setAllCost(String allCost) {
		this.allCost = allCost;
	}

	public String getAllNumber() {
		return allNumber;
	}

	public void setAllNumber(String allNumber) {
		this.allNumber = allNumber;
	}

	public String getCarSpecName() {
		return carSpecName;
	}

	public void setCarSpecName(String carSpecName) {
		this.carSpecName = carSpecName;
	}

	public double getForiginal() {
		return foriginal;
	}

	public void setForiginal(double foriginal) {
		this.foriginal = foriginal;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getFopint() {
		return fopint;
	}

	public void setFopint(String fopint) {
		this.fopint = fopint;
	}

	public int getFrating_driver() {
		return frating_driver;
	}

	public void setFrating_driver(int frating_driver) {
		this.frating_driver = frating_driver;
	}

}
