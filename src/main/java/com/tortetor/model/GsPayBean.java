/*
 * One selectable payment method for fuel, with a type code, an availability flag, the mode, the
 * balance and bank card details. Every field has a getter and a setter, so entries can be built
 * and changed in code.
 */
package com.tortetor.model;

//加油支付方式
public class GsPayBean {
	private int type;//0 余额 1 支付宝 2 微信 3 银行卡 4 添加银行卡
	private int feffect;//2 可用
	private int paymode;
	/**
	 * Stored as a double, so amounts are subject to binary rounding.
	 */
	private double balance;
	private String bankId;
	private String bankName;
	private String carNumber;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFeffect() {
		return feffect;
	}

	public void setFeffect(int feffect) {
		this.feffect = feffect;
	}

	public int getPaymode() {
		return paymode;
	}

	public void setPaymode(int paymode) {
		this.paymode = paymode;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
}
