/*
 * Holds one payment option as two int codes and two text fields, read and written directly without
 * checks. Unlike the order beans in this package, it does not implement Serializable.
 */
package com.tortetor.model;

//支付方式

public class PayPatternBean {
	private int type_pay;
	private int ion_pay;
	private String remarks_pay;
	
	private String name_pay;

	public int getType_pay() {
		return type_pay;
	}

	public void setType_pay(int type_pay) {
		this.type_pay = type_pay;
	}

	public int getIon_pay() {
		return ion_pay;
	}

	public void setIon_pay(int ion_pay) {
		this.ion_pay = ion_pay;
	}

	public String getRemarks_pay() {
		return remarks_pay;
	}

	public void setRemarks_pay(String remarks_pay) {
		this.remarks_pay = remarks_pay;
	}

	public String getName_pay() {
		return name_pay;
	}

	public void setName_pay(String name_pay) {
		this.name_pay = name_pay;
	}
	
}
