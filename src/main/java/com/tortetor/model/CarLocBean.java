/*
 * Serializable view of one order, gathering its id, number, type and status, pickup and
 * destination addresses, contact name and phone, goods type, weight and volume, the assigned
 * driver's name, phone, car type and number, mileage, freight, upload and two time strings. Every
 * value is a String, stored and returned as given through get/set pairs, with no parsing,
 * validation or link between fields.
 */
package com.tortetor.model;

import java.io.Serializable;

public class CarLocBean implements Serializable{
    //orderGoing表未添加的字段
    private String mileage;

    /**
     * mileage and freight are text even though they look numeric; nothing here converts them, so
     * callers parse them and handle null or malformed values.
     */
    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * Returns the freight field, declared after this pair; declaration order does not matter in
     * Java and the value is null until setFreight runs.
     */
    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    private String freight;
    //订单id
    private String id;
    //订单号
    private String number;
    //订单类型
    private String type;
    //订单状态
    private String status;
    //起始地
    private String takeAddress;
    //联系人
    private String reclinkman;
    //联系人电话
    private String recphone;
    //目的地
    private String recAddress;
    //货品种类ID
    private String goodsTypeId;
    private String upload;
    //货品种类
    private String goodsTypeName;
    private String weight;
    private String volume;
    private String orderDriverName;
    private String orderDriverphone;
    private String orderDriverCarType;
    private String orderDriverCarNumber;
    private String createTimeString;
    private String loadedTimeString;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * type and status are strings here, so comparisons must use equals on the text rather than ==,
     * and the text "1" is not the same as an int code 1.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTakeAddress() {
        return takeAddress;
    }

    public void setTakeAddress(String takeAddress) {
        this.takeAddress = takeAddress;
    }

    public String getReclinkman() {
        return reclinkman;
    }

    public void setReclinkman(String reclinkman) {
        this.reclinkman = reclinkman;
    }

    public String getRecphone() {
        return recphone;
    }

    public void setRecphone(String recphone) {
        this.recphone = recphone;
    }

    public String getRecAddress() {
        return recAddress;
    }

    public void setRecAddress(String recAddress) {
        this.recAddress = recAddress;
    }


    /**
     * goodsTypeId and goodsTypeName are stored separately; setting the id does not look up or
     * change the name.
     */
    public String getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(String goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * The four orderDriver fields are independent strings; nothing keeps the phone, car type or
     * car number consistent with the name.
     */
    public String getOrderDriverName() {
        return orderDriverName;
    }

    public void setOrderDriverName(String orderDriverName) {
        this.orderDriverName = orderDriverName;
    }

    public String getOrderDriverphone() {
        return orderDriverphone;
    }

    public void setOrderDriverphone(String orderDriverphone) {
        this.orderDriverphone = orderDriverphone;
    }

    public String getOrderDriverCarType() {
        return orderDriverCarType;
    }

    public void setOrderDriverCarType(String orderDriverCarType) {
        this.orderDriverCarType = orderDriverCarType;
    }

    public String getOrderDriverCarNumber() {
        return orderDriverCarNumber;
    }

    public void setOrderDriverCarNumber(String orderDriverCarNumber) {
        this.orderDriverCarNumber = orderDriverCarNumber;
    }

    /**
     * Times arrive as preformatted strings, not timestamps, so sorting or comparing them depends
     * entirely on their text format.
     */
    public String getCreateTimeString() {
        return createTimeString;
    }

    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }

    public String getLoadedTimeString() {
        return loadedTimeString;
    }

    public void setLoadedTimeString(String loadedTimeString) {
        this.loadedTimeString = loadedTimeString;
    }
}
