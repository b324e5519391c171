/*
 * Carries an order's freight, mileage, number and id as strings, a type and a protocolType as
 * ints, loading and unloading fees as strings, and a list of Serverls service entries. Every
 * member is a direct getter or setter with no computation, so values come out exactly as they were
 * put in.
 */
package com.tortetor.model;

import java.io.Serializable;
import java.util.List;

public class OrderConBean implements Serializable{
	/**
	 * A fixed serialVersionUID keeps the serialized form's version stable across compatible class
	 * changes, instead of relying on a computed one; getSerialversionuid only returns this
	 * constant.
	 */
	private static final long serialVersionUID = 3485376604438823705L;
	private String orderFreight;
	private String orderMileage;
	private String orderNumber;
	private String orderId;
	/**
	 * type and protocolType are plain ints with no range check and read 0 until set.
	 */
	private int type;
	private String stevedoredFee_1;  // 装货费
	private String stevedoredFee_2;  // 卸货费
	/**
	 * Null until setServer is called; the list is stored by reference, not copied.
	 */
	private List<Serverls> server;//服务

	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getOrderFreight() {
		return orderFreight;
	}
	public void setOrderFreight(String orderFreight) {
		this.orderFreight = orderFreight;
	}
	public String getOrderMileage() {
		return orderMileage;
	}
	public void setOrderMileage(String orderMileage) {
		this.orderMileage = orderMileage;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

    public List<Serverls> getServer() {
        return server;
    }

    public void setServer(List<Serverls> server) {
        this.server = server;
    }
    /**
     * A static nested bean, so entries can be created without an OrderConBean instance.
     * Serializing the outer bean writes each entry of server through this class.
     */
    public static class Serverls implements Serializable {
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

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Declared below its accessors, which Java permits. It is an ordinary instance field that is
     * serialized with the rest and reads 0 until set.
     */
    private int protocolType;
	public String getStevedoredFee_1() {
		return stevedoredFee_1;
	}
	public void setStevedoredFee_1(String stevedoredFee_1) {
		this.stevedoredFee_1 = stevedoredFee_1;
	}
	public String getStevedoredFee_2() {
		return stevedoredFee_2;
	}
	public void setStevedoredFee_2(String stevedoredFee_2) {
		this.stevedoredFee_2 = stevedoredFee_2;
	}
	
	
}
