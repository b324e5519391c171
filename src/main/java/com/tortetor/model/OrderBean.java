/*
 * Holds the fields of one waybill order as a mutable JavaBean: each private field is read and
 * written through its own public getter and setter, with no logic, validation or defaulting in
 * between. Weight, volume, length, mileage and the money amounts are kept as strings. The ids, the
 * order type, fopint and the loaded time are primitives that read 0 until set. The two address
 * lists and the service list are stored by reference as handed in, so the bean and its caller
 * share the same list objects.
 */
package com.tortetor.model;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    private int id;//id
    private int userId;
    /**
     * Stored as a plain int with no range check, so a value outside the six listed codes is kept
     * as is. A fresh bean reads 0, which matches none of them.
     */
    private int orderType;//	运单类型(1、快速装车；2、一键呼车；3、物流运输；4、物流发货；5、包车业务；6、车源)
    private String number;//	运单编号(不传)
    private String specId;// 车型
    private String carTypeId;
    private String otherId; // 车辆标识
    private String goodsTypeId;  // 货物类型
    private String goodsTypeName;
    /**
     * Weight, volume and length are free-form strings that the setters store unparsed, so their
     * units and number format are set only by whatever code fills the bean.
     */
    private String weight;  // 货物重量
    private String volume;  // 货物体积
    private String length;// 货物长度
    /**
     * A long that stays 0 until setLoadedTime is called; this class applies no unit, time zone or
     * formatting to it.
     */
    private long loadedTime;  //装货时间/车辆到达时间
    private String mileage;  // 里程
    /**
     * Freight, famount and couponDollars are strings, so no rounding or arithmetic happens here;
     * adding or comparing amounts needs them parsed first.
     */
    private String freight;  //	运费金额
    private String fremark;//	货款备注
    private String famount;  // 	货款金额
    private String protocolId;  // 协议模版
    private String payMethod; // 付款方式
    /**
     * fopint is an int here, while OrderDetailBean keeps a field of the same name as a String, so
     * moving the value between the two beans needs a conversion.
     */
    private int fopint;//是否积分抵扣信息
    /**
     * The three lists are null until set and are held by reference, so later changes to the
     * caller's list show through the getters. Java serialization of the bean also writes every
     * element, so those element types must be serializable too.
     */
    private List<AddressBean> addressDeliver;
    private List<AddressBean> addressReceipt;
    private List<PayOrderBean.SerBean> server;//服务
    private String funName;
    private String couponId;//优惠券id
    private String couponDollars;//优惠券抵扣金额


    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public List<PayOrderBean.SerBean> getServer() {
        return server;
    }

    public void setServer(List<PayOrderBean.SerBean> server) {
        this.server = server;
    }

    public int getFopint() {
        return fopint;
    }

    public void setFopint(int fopint) {
        this.fopint = fopint;
    }

    public List<AddressBean> getAddressDeliver() {
        return addressDeliver;
    }

    public void setAddressDeliver(List<AddressBean> addressDeliver) {
        this.addressDeliver = addressDeliver;
    }

    public List<AddressBean> getAddressReceipt() {
        return addressReceipt;
    }

    public void setAddressReceipt(List<AddressBean> addressReceipt) {
        this.addressReceipt = addressReceipt;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(String goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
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

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public void setLoadedTime(long loadedTime) {
        this.loadedTime = loadedTime;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getFremark() {
        return fremark;
    }

    public void setFremark(String fremark) {
        this.fremark = fremark;
    }

    public String getFamount() {
        return famount;
    }

    public void setFamount(String famount) {
        this.famount = famount;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponDollars() {
        return couponDollars;
    }

    public void setCouponDollars(String couponDollars) {
        this.couponDollars = couponDollars;
    }
}
