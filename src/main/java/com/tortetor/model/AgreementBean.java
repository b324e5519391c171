/*
 * Mutable serializable record of one agreement template clause, pairing an int type and an int
 * funitId with a car spec id and name and a set of start, out, number and time price values. Each
 * field is read and written only through its own get/set pair, with no checks and no derived
 * values, so whatever a caller stores is returned unchanged.
 */
package com.tortetor.model;

import java.io.Serializable;

/**
 * 合同模板条款
 */
public class AgreementBean implements Serializable{
    /**
     * Fixed at 1L, so adding or removing fields keeps serialized beans readable; changing an
     * existing field's type, such as type from int to String, would still make older streams fail
     * to load.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Primitive field, so a new bean reports 0 and a stored 0 cannot be told apart from no value
     * at all.
     */
    private int type;
    private String carSpecId;
    private String carSpecName;
    /**
     * Kilometre, price and number values are kept as text, not numbers; nothing here parses them,
     * so callers must handle null, blank or non-numeric strings before doing arithmetic.
     */
    private String startKilometre;
    private String startPrice;
    private String outKilometre;
    private String otherTypeName;
    private String startNumber;
    private String outNumprice;
    private String id;
    private String timePrice;
    private int funitId;

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getCarSpecId() {
        return carSpecId;
    }
    public void setCarSpecId(String carSpecId) {
        this.carSpecId = carSpecId;
    }
    public String getCarSpecName() {
        return carSpecName;
    }
    public void setCarSpecName(String carSpecName) {
        this.carSpecName = carSpecName;
    }
    public String getStartKilometre() {
        return startKilometre;
    }
    public void setStartKilometre(String startKilometre) {
        this.startKilometre = startKilometre;
    }
    public String getStartPrice() {
        return startPrice;
    }
    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }
    public String getOutKilometre() {
        return outKilometre;
    }
    public void setOutKilometre(String outKilometre) {
        this.outKilometre = outKilometre;
    }
    public String getOtherTypeName() {
        return otherTypeName;
    }
    public void setOtherTypeName(String otherTypeName) {
        this.otherTypeName = otherTypeName;
    }
    public String getStartNumber() {
        return startNumber;
    }
    public void setStartNumber(String startNumber) {
        this.startNumber = startNumber;
    }
    public String getOutNumprice() {
        return outNumprice;
    }
    public void setOutNumprice(String outNumprice) {
        this.outNumprice = outNumprice;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTimePrice() {
        return timePrice;
    }
    public void setTimePrice(String timePrice) {
        this.timePrice = timePrice;
    }
    /**
     * @return serialVersionUID
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public int getFunitId() {
        return funitId;
    }
    public void setFunitId(int mFunitId) {
        this.funitId = mFunitId;
    }
    
    
}
