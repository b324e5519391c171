/*
 * Serializable coupon detail linking three keys (activity, coupon and detail id) with usage and
 * expiry flags, a face value, limits by car spec, area and service type, discount and subtract
 * text, an add-service name, start and end time strings and the amount it can offset. It only
 * stores and returns values; nothing here decides whether the coupon applies or computes sub.
 */
package com.tortetor.model;

import java.io.Serializable;

public class CouponBean implements Serializable{
    /**
     * Fixed at 1L, which keeps this class's serialized form readable after fields are added;
     * NewCouponBean has the same fields but no such constant.
     */
    private static final long serialVersionUID = 1L;

    private int couponsActivityId;//优惠券库主键
    private int couponsId;//优惠券主键
    private int id;//优惠券明细主键
    /**
     * isUse and isOverdue are ints, not booleans; both read 0 on a new bean, so 0 is also what an
     * unset flag looks like.
     */
    private int isUse;//是否已使用
    private int creator;//创建人
    private String createTimeString;//创建时间

    private int isOverdue;//是否过期
    /**
     * Held as float, so amounts carry binary rounding: setDollars(0.1f) stores the nearest float,
     * about 0.100000001, and sums of many values drift.
     */
    private float dollars;// 使用面额

    private String fcarSpecId;//车辆类型
    private String farea;//服务区域
    private int ftype;//服务类型
    /**
     * Discount and subtract values are text; no parsing happens here, so callers convert them and
     * handle null.
     */
    private String fdiscount;
    private String fsubtract;

    private String faddserviceName;
    private String startTimeString;
    private String endTimeString;

    /**
     * Set only from outside; getSub returns whatever setSub last stored, 0.0 if never called, with
     * no link to dollars.
     */
    private float sub; //可抵用的金额

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getCouponsId() {
        return couponsId;
    }
    public void setCouponsId(int couponsId) {
        this.couponsId = couponsId;
    }
    public int getCouponsActivityId() {
        return couponsActivityId;
    }
    public void setCouponsActivityId(int couponsActivityId) {
        this.couponsActivityId = couponsActivityId;
    }
    public int getIsUse() {
        return isUse;
    }
    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }
    public int getCreator() {
        return creator;
    }
    public void setCreator(int creator) {
        this.creator = creator;
    }
    public String getCreateTimeString() {
        return createTimeString;
    }
    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }
    public int getIsOverdue() {
        return isOverdue;
    }
    public void setIsOverdue(int isOverdue) {
        this.isOverdue = isOverdue;
    }
    public float getDollars() {
        return dollars;
    }
    public void setDollars(float dollars) {
        this.dollars = dollars;
    }

    /**
     * @return serialVersionUID
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public String getFcarSpecId() {
        return fcarSpecId;
    }
    public void setFcarSpecId(String fcarSpecId) {
        this.fcarSpecId = fcarSpecId;
    }
    public String getFarea() {
        return farea;
    }
    public void setFarea(String farea) {
        this.farea = farea;
    }
    public int getFtype() {
        return ftype;
    }
    public void setFtype(int ftype) {
        this.ftype = ftype;
    }
    public String getFdiscount() {
        return fdiscount;
    }
    public void setFdiscount(String fdiscount) {
        this.fdiscount = fdiscount;
    }
    public String getFsubtract() {
        return fsubtract;
    }
    public void setFsubtract(String fsubtract) {
        this.fsubtract = fsubtract;
    }

    public String getFaddserviceName() {
        return faddserviceName;
    }

    public void setFaddserviceName(String faddserviceName) {
        this.faddserviceName = faddserviceName;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public float getSub() {
        return sub;
    }

    public void setSub(float sub) {
        this.sub = sub;
    }
}
