/*
 * Holds one order's detail as mutable fields with plain getters and setters, with no checks and no
 * derived values. Amounts appear in two forms: fprice and fdiscount as doubles, and forderprice,
 * foderdiscount and foderdiscountprice as Strings, and nothing here keeps them consistent.
 * Creation and update times are longs with separate String counterparts, while fpay_time is itself
 * a String. Unset references stay null and unset numbers stay 0.
 */
package com.tortetor.dylogistics.refuel.bean;

public class OrderDetail {

    /**
     * fpay_timeString and fpay_time are independent, and setting one leaves the other unchanged.
     */
    private String fpay_timeString;
    private String fpay_time;
    private String fid;
    private int role_id;
    private String foil_id;
    private String foil_name;
    private String foil_gun;
    /**
     * foil_gunid is an int beside the String foil_gun, and the two are set separately with nothing
     * linking them.
     */
    private int foil_gunid;
    /**
     * Held as a double, so sums carry binary rounding: 0.1 + 0.2 yields 0.30000000000000004. The
     * String forderprice below is not derived from this value.
     */
    private double fprice;
    private double fdiscount;
    private String flabelid;
    /**
     * Defaults to 0 when never set, so a 0 here cannot be told apart from an unset status.
     */
    private int fstatus;
    private String shop_name;
    private String fshop_id;
    /**
     * These three are Strings and must be parsed before any arithmetic, and a null or non-numeric
     * value makes parsing fail.
     */
    private String forderprice;
    private String foderdiscount;
    private String foderdiscountprice;
    /**
     * A long, so the value can go past the int limit of 2147483647. fcreatetimeString below is a
     * separate field and is not computed from it.
     */
    private long fcreatetime;
    private long fupdatetime;
    private int rowid;
    private String fevaluate;
    private String fcreatetimeString;
    private String fupdatetimeString;


    /**
     * The accessors follow a different order from the field declarations, and each pair simply
     * reads or writes its own field.
     */
    public String getFpay_timeString() {
        return fpay_timeString;
    }

    public void setFpay_timeString(String fpay_timeString) {
        this.fpay_timeString = fpay_timeString;
    }

    public String getFpay_time() {
        return fpay_time;
    }

    public void setFpay_time(String fpay_time) {
        this.fpay_time = fpay_time;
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

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getFoil_id() {
        return foil_id;
    }

    public void setFoil_id(String foil_id) {
        this.foil_id = foil_id;
    }

    public String getFoil_name() {
        return foil_name;
    }

    public void setFoil_name(String foil_name) {
        this.foil_name = foil_name;
    }

    public String getFoil_gun() {
        return foil_gun;
    }

    public void setFoil_gun(String foil_gun) {
        this.foil_gun = foil_gun;
    }

    public int getFoil_gunid() {
        return foil_gunid;
    }

    public void setFoil_gunid(int foil_gunid) {
        this.foil_gunid = foil_gunid;
    }

    public double getFprice() {
        return fprice;
    }

    public void setFprice(double fprice) {
        this.fprice = fprice;
    }

    public double getFdiscount() {
        return fdiscount;
    }

    public void setFdiscount(double fdiscount) {
        this.fdiscount = fdiscount;
    }

    public String getFlabelid() {
        return flabelid;
    }

    public void setFlabelid(String flabelid) {
        this.flabelid = flabelid;
    }

    public int getFstatus() {
        return fstatus;
    }

    public void setFstatus(int fstatus) {
        this.fstatus = fstatus;
    }

    public String getFshop_id() {
        return fshop_id;
    }

    public void setFshop_id(String fshop_id) {
        this.fshop_id = fshop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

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

    public long getFcreatetime() {
        return fcreatetime;
    }

    public void setFcreatetime(long fcreatetime) {
        this.fcreatetime = fcreatetime;
    }

    public long getFupdatetime() {
        return fupdatetime;
    }

    public void setFupdatetime(long fupdatetime) {
        this.fupdatetime = fupdatetime;
    }

    public String getFevaluate() {
        return fevaluate;
    }

    public void setFevaluate(String fevaluate) {
        this.fevaluate = fevaluate;
    }

    public String getFcreatetimeString() {
        return fcreatetimeString;
    }

    public void setFcreatetimeString(String fcreatetimeString) {
        this.fcreatetimeString = fcreatetimeString;
    }

    public String getFupdatetimeString() {
        return fupdatetimeString;
    }

    public void setFupdatetimeString(String fupdatetimeString) {
        this.fupdatetimeString = fupdatetimeString;
    }
}
