/*
 * Serializable read-only record of a withdrawal account: holder name, Alipay account, and bank
 * name, number and branch.
 */
package com.tortetor.model;

import java.io.Serializable;

//提现账户
public class AccBean implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String username;
	private String alipay;
	private String bankname;
	private String bankaccount;
	private String bankaddress;

	public String getUsername() {
		return username;
	}

	public String getAlipay() {
		return alipay;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public String getBankaddress() {
		return bankaddress;
	}
}
