/*
 * Serializable record that combines ledger fields (order id, number, amount, business, type, pay
 * type, remark, creation time) with bank and withdrawal fields such as bank name, address and
 * account, reject type, state, withdraw type, apply time and serial number. The accessors store
 * and return values as given, except getFremark, which passes the stored remark through
 * getRemoveNullString so readers never get null or the bare word null.
 */
package com.tortetor.model;

import java.io.Serializable;

public class DriverBaBean implements Serializable{

    /**
     * Fixed at 1L, so adding or removing fields keeps serialized instances readable; changing a
     * field's type still breaks them.
     */
    private static final long serialVersionUID = 1L;
    
    private String createTimeString;
    private String number;

    private String forderId;
    private int fbusinessType;
    private String famount;
    private int ftype;
    /**
     * Unlike the int fpayType in BillBean, this one is a String, so values copied between the two
     * types need conversion.
     */
    private String fpayType;
    private String fremark;
    private String cfbankname;
    private String cfbankaddress;
    private String cftreatment;

    /**
     * fuserid, fuserroleId and frelatedId are kept as strings, so a value like "007" stays
     * distinct from "7".
     */
    private String fuserid;
    private String cfbankaccount;
    /**
     * Primitive ints read 0 until set, so a 0 reject type, state or withdraw type cannot be told
     * from a missing value.
     */
    private int cfrejecttype;
    private String fuserroleId;
    private String frelatedId;
    private String cfalipayid;
    private String fserial_num;
    private String cfapplytime;
    private String fid;
    private int cfwithdrawtype;
    private String fusername;
    private int cfstate;
    /**
     * Kept as text here, while BillBean keeps fcreateTime as a long; no conversion exists between
     * them.
     */
    private String fcreateTime;
    public String getCfalipayid() {
        return cfalipayid;
    }

    public void setCfalipayid(String cfalipayid) {
        this.cfalipayid = cfalipayid;
    }

    public String getCfapplytime() {
        return cfapplytime;
    }

    public void setCfapplytime(String cfapplytime) {
        this.cfapplytime = cfapplytime;
    }

    public String getCfbankaccount() {
        return cfbankaccount;
    }

    public void setCfbankaccount(String cfbankaccount) {
        this.cfbankaccount = cfbankaccount;
    }

    public String getCfbankaddress() {
        return cfbankaddress;
    }

    public void setCfbankaddress(String cfbankaddress) {
        this.cfbankaddress = cfbankaddress;
    }

    public String getCfbankname() {
        return cfbankname;
    }

    public void setCfbankname(String cfbankname) {
        this.cfbankname = cfbankname;
    }

    public int getCfrejecttype() {
        return cfrejecttype;
    }

    public void setCfrejecttype(int cfrejecttype) {
        this.cfrejecttype = cfrejecttype;
    }

    public int getCfstate() {
        return cfstate;
    }

    public void setCfstate(int cfstate) {
        this.cfstate = cfstate;
    }

    public String getCftreatment() {
        return cftreatment;
    }

    public void setCftreatment(String cftreatment) {
        this.cftreatment = cftreatment;
    }

    public int getCfwithdrawtype() {
        return cfwithdrawtype;
    }

    public void setCfwithdrawtype(int cfwithdrawtype) {
        this.cfwithdrawtype = cfwithdrawtype;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }

    public String getFamount() {
        return famount;
    }

    public void setFamount(String famount) {
        this.famount = famount;
    }

    public int getFbusinessType() {
        return fbusinessType;
    }

    public void setFbusinessType(int fbusinessType) {
        this.fbusinessType = fbusinessType;
    }

    public String getFcreateTime() {
        return fcreateTime;
    }

    public void setFcreateTime(String fcreateTime) {
        this.fcreateTime = fcreateTime;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getForderId() {
        return forderId;
    }

    public void setForderId(String forderId) {
        this.forderId = forderId;
    }

    public String getFpayType() {
        return fpayType;
    }

    public void setFpayType(String fpayType) {
        this.fpayType = fpayType;
    }

    public String getFrelatedId() {
        return frelatedId;
    }

    public void setFrelatedId(String frelatedId) {
        this.frelatedId = frelatedId;
    }

    public String getFremark() {
        // Cleans on every read and leaves the stored field as it is, so after setFremark(null)
        // this returns "" while the field, and Java serialization of it, still holds null.
        return getRemoveNullString(fremark);
    }

    /**
     * Stores the raw text unchanged; cleaning happens only in the getter.
     */
    public void setFremark(String fremark) {
        this.fremark = fremark;
    }

    public String getFserial_num() {
        return fserial_num;
    }

    public void setFserial_num(String fserial_num) {
        this.fserial_num = fserial_num;
    }

    public int getFtype() {
        return ftype;
    }

    public void setFtype(int ftype) {
        this.ftype = ftype;
    }

    public String getFuserid() {
        return fuserid;
    }

    public void setFuserid(String fuserid) {
        this.fuserid = fuserid;
    }

    public String getFusername() {
        return fusername;
    }

    public void setFusername(String fusername) {
        this.fusername = fusername;
    }

    public String getFuserroleId() {
        return fuserroleId;
    }

    public void setFuserroleId(String fuserroleId) {
        this.fuserroleId = fuserroleId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
    /**
     * @return serialVersionUID
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Concatenating with "" turns null into the text "null", which is then removed, so null gives
     * "". Letters next to a Latin letter are kept, so "Nullify" stays as it is, while "备注null"
     * gives "备注". Only "null" and "Null" are matched; "NULL" stays.
     */
    public String getRemoveNullString(String values) {
        // Public and independent of the bean's fields, so it can clean any string passed in, not
        // only fremark.
        String strValue = "";
        // Other text is not trimmed: "null null" yields a single space, which is not empty, and
        // "null1" yields "1" because digits do not block the match.
        String strValue1 = "" + values;
        // replaceAll takes a regex. The lookarounds keep these letters inside longer Latin words
        // (\b would also keep them next to Chinese text, which counts as letters there).
        strValue1 = strValue1.replaceAll("(?<![A-Za-z])null(?![A-Za-z])", "");
        // Works on the output of the lower-case pass; the two words are matched in separate calls,
        // so a mix like "nULL" is left alone.
        strValue1 = strValue1.replaceAll("(?<![A-Za-z])Null(?![A-Za-z])", "");
        strValue = strValue1;
        return strValue;
    }
}
