/*
 * Carries what is needed to pay for an order: identifiers, freight and mileage in both text and
 * numeric form, the chosen pay method, a list of SerBean service entries and an optional coupon.
 * Accessors store and return fields directly. The server list is kept by reference, so changes a
 * caller makes to the list after setServer are visible through getServer. Like its nested SerBean,
 * it implements Serializable without declaring a serialVersionUID.
 */
package com.tortetor.model;

import java.io.Serializable;
import java.util.List;

public class PayOrderBean implements Serializable {
	private int id;
	private int type;
	/**
	 * Held apart from number. No code here keeps the two equal or chooses between them.
	 */
	private String orderNumber;

	private String number;
	private String freight;
	private String mileage;

	/**
	 * Null until setServer is called, so callers that iterate getServer() must check for null
	 * first.
	 */
	private List<SerBean> server;
	private String payNumber;
	/**
	 * A numeric counterpart to the text freight field. Nothing converts between them, so each one
	 * must be set on its own.
	 */
	private double orderFreight;
	private String payMethod;
	private int fopint;
	private double orderMileage;
	private String protocolId;
	private int identifyType;
	private int addtype;
	private String couponId;	//优惠券id
	/**
	 * Text. Nothing here subtracts it from orderFreight, so any discounted total is worked out by
	 * the caller.
	 */
	private String couponDollars;	//优惠金额

	
	public String getCouponId() {
		return couponId;
	}



	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}



	public String getCouponDollars() {
		return couponDollars;
	}



	public void setCouponDollars(String couponDollars) {
		this.couponDollars = couponDollars;
	}



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public List<SerBean> getServer() {
		return server;
	}

	public void setServer(List<SerBean> server) {
		this.server = server;
	}

	public String getPayNumber() {
		return payNumber;
	}

	public void setPayNumber(String payNumber) {
		this.payNumber = payNumber;
	}

	public double getOrderFreight() {
		return orderFreight;
	}

	public void setOrderFreight(double orderFreight) {
		this.orderFreight = orderFreight;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public double getOrderMileage() {
		return orderMileage;
	}

	public void setOrderMileage(double orderMileage) {
		this.orderMileage = orderMileage;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public int getFopint() {
		return fopint;
	}

	public void setFopint(int fopint) {
		this.fopint = fopint;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(String protocolId) {
		this.protocolId = protocolId;
	}

	public int getIdentifyType() {
		return identifyType;
	}

	public void setIdentifyType(int identifyType) {
		this.identifyType = identifyType;
	}

	public int getAddtype() {
		return addtype;
	}

	public void setAddtype(int addtype) {
		this.addtype = addtype;
	}

	/**
	 * One added-service entry in the payment request. Its id is an int here, while
	 * OrderLsBean.ServerBean keeps id as text, so moving entries between the two needs a
	 * conversion.
	 */
	public static class SerBean implements Serializable {

		private int id;
		private String title;
		private String context;
		private String isc;
		private String remark;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContext() {
			return context;
		}

		public void setContext(String context) {
			this.context = context;
		}

		public String getIsc() {
			return isc;
		}

		public void setIsc(String isc) {
			this.isc = isc;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}
}
