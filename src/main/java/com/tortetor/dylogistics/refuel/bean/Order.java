/*
 * Holds one boxed Boolean that is null until set, and unboxing a null value throws
 * NullPointerException.
 */
package com.tortetor.dylogistics.refuel.bean;

public class Order {
    Boolean orderType;

    public Boolean getOrderType() {
        return orderType;
    }

    public void setOrderType(Boolean orderType) {
        this.orderType = orderType;
    }
}
