/*
 * Carries an order's fid and two String amounts, using the same names and types as the matching
 * fields in OrderDetail and OrderList, and all three stay null until set.
 */
package com.tortetor.dylogistics.refuel.bean;

public class OrderSave {

    private String fid;
    private String foderdiscount;
    private String foderdiscountprice;

    /**
     * An explicit no-argument constructor that sets nothing.
     */
    public OrderSave() {
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFoderdiscount() {
        return foderdiscount;
    }

    public void setFoderdiscount(String foderdiscount) {
        this.foderdiscount = foderdiscount;
    }

    public String getFoderdiscountprice() {
        return foderdiscountprice;
    }

    public void setFoderdiscountprice(String foderdiscountprice) {
        this.foderdiscountprice = foderdiscountprice;
    }
}
