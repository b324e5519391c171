/*
 * Serializable coupon detail with the same fields and accessors as CouponBean: activity, coupon
 * and detail keys, usage and expiry flags, a float face value and offset amount, car spec, area
 * and service type limits, discount and subtract text, an add-service name and start and end time
 * strings. It only stores values; nothing here checks validity or calculates the offset.
 */
package com.tortetor.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class's structure; adding or changing
 * members changes that id and instances serialized under the earlier structure no longer load. As
 * a separate type, a CouponBean cannot be cast to it; values move only by copying fields.
 */
public class NewCouponBean implements Serializable{
    private int couponsActivityId;//优惠券库主键
    private int couponsId;//优惠券主键
    private int id;//优惠券明细主键
    private int isUse;//是否已使用
    private int creator;//创建人
    private String createTimeString;//创建时间

    /**
     * Flags are ints; a fresh bean reads 0 for both isUse and isOverdue.
     */
    private int isOverdue;//是否过期
    private float dollars;// 使用面额

    private String fcarSpecId;//车辆类型
    private String farea;//服务区域
    private int ftype;//服务类型
    /**
     * fdiscount and fsubtract are strings and are never parsed here.
     */
    private String fdiscount;
    private String fsubtract;

    private String faddserviceName;
    private String startTimeString;
    private String endTimeString;

    /**
     * sub is never derived from dollars, fdiscount or fsubtract here; it holds whatever setSub
     * stored, 0.0 by default, with float rounding.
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

    public int getCreator() {
        return creator;
    }
    public void setCreator(int creator) {
        this.creator = creator;
    }
    public int getIsUse() {
        return isUse;
    }
    public void setIsUse(int isUse) {
        this.isUse = isUse;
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
