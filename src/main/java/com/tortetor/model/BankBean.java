/*
 * Serializable holder for one bank card and the account it is tied to: a card id, name and image,
 * an account fid, a verification code, a driver name and phone, two car-number fields, an ficon
 * string and two int status codes. It only stores what callers set and returns it through get/set
 * pairs; nothing is computed or checked.
 */
package com.tortetor.model;

import java.io.Serializable;

/**
 * description ：银行卡bean
 */

public class BankBean implements Serializable {

    private static final long serialVersionUID = 1L;
    //cffinancial表未添加的字段
    private String fcarNumber;
    //银行卡id
    private String bankId;

    /**
     * Reads the fid field declared below this pair; Java allows that order, and the value stays
     * null until setFid runs.
     */
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    //财务帐户id
    private String fid;
    //命名
    private String bankName;
    //银行图标
    private String bankImage;
    //验证码
    private String fvercode;
    //车牌号
    private String carNumber;
    //司机姓名
    private String fuserName;
    //电话
    private String ftel;
    //财务账户银行名称
    private String fbankName;
    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankImage() {
        return bankImage;
    }

    public void setBankImage(String bankImage) {
        this.bankImage = bankImage;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getFvercode() {
        return fvercode;
    }

    public void setFvercode(String fvercode) {
        this.fvercode = fvercode;
    }

    public String getFbankName() {
        return fbankName;
    }

    public void setFbankName(String fbankName) {
        this.fbankName = fbankName;
    }
    //财务账户bankTypeId
    private String ficon;
    //财务账户状态
    private int ftype;
    /**
     * Like ftype, an int that reads 0 until set, so 0 also stands for a missing value; setFeffect
     * takes its argument under the name effect.
     */
    private int feffect;

    public String getFicon() {
        return ficon;
    }
    public void setFicon(String ficon) {
        this.ficon = ficon;
    }
    public int getFtype() {
        return ftype;
    }
    public void setFtype(int ftype) {
        this.ftype = ftype;
    }
    public int getFeffect() {
        return feffect;
    }
    public void setFeffect(int effect) {
        this.feffect = effect;
    }

    /**
     * @return serialVersionUID
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getFuserName() {
        return fuserName;
    }

    public void setFuserName(String fuserName) {
        this.fuserName = fuserName;
    }

    /**
     * fcarNumber is separate from carNumber: setting one leaves the other untouched, so code must
     * read whichever field was actually filled.
     */
    public String getFcarNumber() {
        return fcarNumber;
    }

    public void setFcarNumber(String fcarNumber) {
        this.fcarNumber = fcarNumber;
    }

    public String getFtel() {
        return ftel;
    }

    public void setFtel(String ftel) {
        this.ftel = ftel;
    }
}
