/*
 * Holds one row of an order list as plain values, with a nested ProtocolBean for the pricing terms
 * attached to the order and a ServerBean for a single service entry. Every accessor reads or
 * writes its field directly, with no checks, conversion or derived values, so whatever a caller or
 * deserializer puts in comes back unchanged, null included. The outer class and both nested
 * classes implement Serializable, so an instance is written out whole, together with the
 * ProtocolBean it references. Amounts appear both as doubles and as text, and callers must parse
 * the text forms themselves before doing any arithmetic.
 */
package com.tortetor.model;

import java.io.Serializable;

// 订单列表Bean
public class OrderLsBean implements Serializable {

	/**
	 * Fixed at 1 so serialized forms stay readable across builds as long as field changes remain
	 * compatible. The nested classes declare no such value, so theirs is computed from their
	 * structure and changes with any field edit.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * As a primitive this reads 0 until it is set, so an order with no rating cannot be told apart
	 * from one whose rating was set to zero.
	 */
	private int frating;// 评论的星级
	/**
	 * Numeric freight. The total freight in ftotalFreight is held separately as text and is not
	 * derived from this value here.
	 */
	private double freight;
	private String loadedTimeString;
	private String goodsTypeName;
	/**
	 * Stored as given. Nothing here adds up the order charge and the service charge, so a caller
	 * that changes either one must also set this field.
	 */
	private String allCost;// 总费用（订单费用+增值服务费）
	private String id;// 订单id
	private String number;// 订单编号
	private String recAddress;// 目标地址
	private String takeAddress;// 源地址
	private double mileage;// 运输里程
	/**
	 * Defaults to 0 when the source supplies nothing, which makes 0 both the unset value and a
	 * possible real code.
	 */
	private int status;// 状态
	private String fremark;
	private String carTypeName;
	private String server;
	/**
	 * Kept apart from the protocol object below. Setting either one does not update the other, so
	 * protocol.getId() can differ from this value.
	 */
	private String protocolId;
	private String fincrementServe;
	private int type;
	private String payMethod;// 支付方式
	private String userRoleId;
	/**
	 * Null until setProtocol is called. Because Serializable reaches it, it is serialized together
	 * with this order.
	 */
	private ProtocolBean protocol;
	private String orderDriverName; // 签收司机
	private String orderDriverCarNumber; // 签收司机车牌
	/**
	 * Text, unlike the double freight above. Callers must parse it before comparing or summing.
	 */
	private String ftotalFreight;// 总运费

	public int getFrating() {
		return frating;
	}

	public void setFrating(int frating) {
		this.frating = frating;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public String getLoadedTimeString() {
		return loadedTimeString;
	}

	public void setLoadedTimeString(String loadedTimeString) {
		this.loadedTimeString = loadedTimeString;
	}

	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}

	public String getTakeAddress() {
		return takeAddress;
	}

	public void setTakeAddress(String takeAddress) {
		this.takeAddress = takeAddress;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRecAddress() {
		return recAddress;
	}

	public void setRecAddress(String recAddress) {
		this.recAddress = recAddress;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public String getFremark() {
		return fremark;
	}

	public void setFremark(String fremark) {
		this.fremark = fremark;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(String protocolId) {
		this.protocolId = protocolId;
	}

	public String getFincrementServe() {
		return fincrementServe;
	}

	public void setFincrementServe(String fincrementServe) {
		this.fincrementServe = fincrementServe;
	}

	public String getAllCost() {
		return allCost;
	}

	public void setAllCost(String allCost) {
		this.allCost = allCost;
	}

	public String getUserRoleId() {
		return userRoleId;
	}

	public void setUserRoleId(String userRoleId) {
		this.userRoleId = userRoleId;
	}

	public ProtocolBean getProtocol() {
		return protocol;
	}

	public void setProtocol(ProtocolBean protocol) {
		this.protocol = protocol;
	}

	public String getOrderDriverName() {
		return orderDriverName;
	}

	public void setOrderDriverName(String orderDriverName) {
		this.orderDriverName = orderDriverName;
	}

	public String getOrderDriverCarNumber() {
		return orderDriverCarNumber;
	}

	public void setOrderDriverCarNumber(String orderDriverCarNumber) {
		this.orderDriverCarNumber = orderDriverCarNumber;
	}

	public String getFtotalFreight() {
		return ftotalFreight;
	}

	public void setFtotalFreight(String ftotalFreight) {
		this.ftotalFreight = ftotalFreight;
	}

	/**
	 * Nested holder for one service entry, made up of four text fields. Being static, it holds no
	 * reference to an enclosing OrderLsBean and can be created on its own.
	 */
	public static class ServerBean implements Serializable {

		private String id;
		private String title;
		private String context;
		private String isc;

		public String getId() {
			return id;
		}

		public void setId(String id) {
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

	}

	/**
	 * Pricing terms linked from OrderLsBean.protocol. The kilometre, price and count fields are
	 * text, so any fare calculation must parse them first. type and funitId are ints and read 0
	 * when absent.
	 */
	public static class ProtocolBean implements Serializable {

		private int type;
		private String carSpecId;
		private String carSpecName;
		private String startKilometre;
		private String startPrice;
		private String outKilometre;
		private String timePrice;
		private int funitId;
		private String otherTypeName;
		private String startNumber;
		private String outNumprice;
		/**
		 * Independent of OrderLsBean.protocolId. No code here keeps the two equal.
		 */
		private String id;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getCarSpecId() {
			return carSpecId;
		}

		public void setCarSpecId(String carSpecId) {
			this.carSpecId = carSpecId;
		}

		public String getCarSpecName() {
			return carSpecName;
		}

		public void setCarSpecName(String carSpecName) {
			this.carSpecName = carSpecName;
		}

		public String getStartKilometre() {
			return startKilometre;
		}

		public void setStartKilometre(String startKilometre) {
			this.startKilometre = startKilometre;
		}

		public String getStartPrice() {
			return startPrice;
		}

		public void setStartPrice(String startPrice) {
			this.startPrice = startPrice;
		}

		public String getOutKilometre() {
			return outKilometre;
		}

		public void setOutKilometre(String outKilometre) {
			this.outKilometre = outKilometre;
		}

		public int getFunitId() {
			return funitId;
		}

		public void setFunitId(int funitId) {
			this.funitId = funitId;
		}

		public String getOtherTypeName() {
			return otherTypeName;
		}

		public void setOtherTypeName(String otherTypeName) {
			this.otherTypeName = otherTypeName;
		}

		public String getStartNumber() {
			return startNumber;
		}

		public void setStartNumber(String startNumber) {
			this.startNumber = startNumber;
		}

		public String getOutNumprice() {
			return outNumprice;
		}

		public void setOutNumprice(String outNumprice) {
			this.outNumprice = outNumprice;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTimePrice() {
			return timePrice;
		}

		public void setTimePrice(String timePrice) {
			this.timePrice = timePrice;
		}
	}
}
