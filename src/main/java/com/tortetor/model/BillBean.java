/*
 * Serializable record of one account log entry: an order id, a bill number, an account fid, an
 * amount and running balance kept as text, int business, flow, pay and status codes, a remark, and
 * a creation time held both as a long and as a preformatted string. Only plain get/set pairs touch
 * the fields.
 */
package com.tortetor.model;

import java.io.Serializable;

public class BillBean implements Serializable{
    private static final long serialVersionUID = 1L;
    //fkforaccountlog表未添加的字段
    private String createTimeString;
    //订单id
    private String forderId;
    //账单号
    private String number;

    /**
     * Reads fid, whose declaration sits below this pair; Java resolves fields regardless of order,
     * and the value stays null until set.
     */
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    //财务账户id
    private String fid;

    public String getCreateTimeString() {
        return createTimeString;
    }

    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getForderId() {
        return forderId;
    }
    public void setForderId(String forderId) {
        this.forderId = forderId;
    }
    //账户类型
    private int fbusinessType;
    //收入金额
    private String famount;
    //流水类型
    private int ftype;
    //出纳类型
    private int fpayType;
    //账户描述
    private String fremark;
    //当前余额
    private String fbalance;
    //状态
    private int fstatus;

    public int getFbusinessType() {
        return fbusinessType;
    }
    public void setFbusinessType(int fbusinessType) {
        this.fbusinessType = fbusinessType;
    }
    /**
     * Amounts are strings, so no rounding or parsing happens here; callers comparing or summing
     * famount or fbalance must convert first and handle null.
     */
    public String getFamount() {
        return famount;
    }
    public void setFamount(String famount) {
        this.famount = famount;
    }
    public int getFtype() {
        return ftype;
    }
    public void setFtype(int ftype) {
        this.ftype = ftype;
    }
    public int getFpayType() {
        return fpayType;
    }
    public void setFpayType(int fpayType) {
        this.fpayType = fpayType;
    }
    public String getFremark() {
        return fremark;
    }
    public void setFremark(String fremark) {
        this.fremark = fremark;
    }
    public String getFbalance() {
        return fbalance;
    }
    public void setFbalance(String fbalance) {
        this.fbalance = fbalance;
    }
    public int getFstatus() {
        return fstatus;
    }
    public void setFstatus(int fstatus) {
        this.fstatus = fstatus;
    }
    /**
     * @return serialVersionUID
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Stored independently of createTimeString; setting one does not update the other, so the two
     * can disagree. The long reads 0 when never set.
     */
    private long fcreateTime;

    public long getFcreateTime() {
        return fcreateTime;
    }

    public void setFcreateTime(long fcreateTime) {
        this.fcreateTime = fcreateTime;
    }
}
