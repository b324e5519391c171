/*
 * Holds one order as mutable fields with plain getters and setters and no checks. It shares most
 * fields and types with OrderDetail, including the long creation and update times and the String
 * order amounts. It has no fpay_time, fpay_timeString, foil_gunid or fprice, and it adds
 * fpricedecimal and enuoilgun, both Strings. Unset references stay null and unset numbers stay 0.
 */
package com.tortetor.dylogistics.refuel.bean;

public class OrderList {

    /**
     * The String time fields are separate from the long fupdatetime and fcreatetime, and setting
     * one leaves the other unchanged.
     */
    private String fupdatetimeString;
    private String fcreatetimeString;
    private String fid;
    private String fshop_id;
    private int rowid;
    private String foil_id;
    /**
     * Kept as a String, whereas OrderDetail keeps fprice as a double. It must be parsed before any
     * arithmetic, and a null or non-numeric value makes parsing fail.
     */
    private String fpricedecimal;
    /**
     * An int defaulting to 0, so an unset status reads the same as status 0.
     */
    private int fstatus;
    /**
     * A long, so the value can exceed the int limit of 2147483647.
     */
    private long fupdatetime;
    private int role_id;
    private long fcreatetime;
    /**
     * enuoilgun is a single String, with no list or id split like StationOil's oilgunDetail.
     */
    private String enuoilgun;
    /**
     * A double, so values carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004. The String
     * foderdiscount is not derived from it.
     */
    private double fdiscount;
    private String foil_gun;
    private String shop_name;
    private String fevaluate;
    private String flabelid;
    private String foil_name;
    /**
     * forderprice, foderdiscount and foderdiscountprice have the same names and String types as in
     * OrderDetail and OrderSave, so values copied across those beans need no conversion.
     */
    private String forderprice;
    private String foderdiscount;
    private String foderdiscountprice;

    public String getForderprice() {
        return forderprice;
    }

    public void setForderprice(String forderprice) {
        this.forderprice = forderprice;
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

    public String getFupdatetimeString() {
        return fupdatetimeString;
    }

    public void setFupdatetimeString(String fupdatetimeString) {
        this.fupdatetimeString = fupdatetimeString;
    }

    public String getFcreatetimeString() {
        return fcreatetimeString;
    }

    public void setFcreatetimeString(String fcreatetimeString) {
        this.fcreatetimeString = fcreatetimeString;
    }

    public String getFpricedecimal() {
        return fpricedecimal;
    }

    public void setFpricedecimal(String fpricedecimal) {
        this.fpricedecimal = fpricedecimal;
    }

    public String getFoil_name() {
        return foil_name;
    }

    public void setFoil_name(String foil_name) {
        this.foil_name = foil_name;
    }

    public String getFshop_id() {
        return fshop_id;
    }

    public void setFshop_id(String fshop_id) {
        this.fshop_id = fshop_id;
    }

    public String getFlabelid() {
        return flabelid;
    }

    public void setFlabelid(String flabelid) {
        this.flabelid = flabelid;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getEnuoilgun() {
        return enuoilgun;
    }

    public void setEnuoilgun(String enuoilgun) {
        this.enuoilgun = enuoilgun;
    }

    public String getFevaluate() {
        return fevaluate;
    }

    public void setFevaluate(String fevaluate) {
        this.fevaluate = fevaluate;
    }

    public String getFoil_id() {
        return foil_id;
    }

    public void setFoil_id(String foil_id) {
        this.foil_id = foil_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getFstatus() {
        return fstatus;
    }

    public void setFstatus(int fstatus) {
        this.fstatus = fstatus;
    }

    public long getFupdatetime() {
        return fupdatetime;
    }

    public void setFupdatetime(long fupdatetime) {
        this.fupdatetime = fupdatetime;
    }

    public long getFcreatetime() {
        return fcreatetime;
    }

    public void setFcreatetime(long fcreatetime) {
        this.fcreatetime = fcreatetime;
    }

    public double getFdiscount() {
        return fdiscount;
    }

    public void setFdiscount(double fdiscount) {
        this.fdiscount = fdiscount;
    }

    public String getFoil_gun() {
        return foil_gun;
    }

    public void setFoil_gun(String foil_gun) {
        this.foil_gun = foil_gun;
    }
}
