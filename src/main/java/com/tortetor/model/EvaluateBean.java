/*
 * Serializable evaluation record holding a driver name, car and order numbers, a time string, an
 * evaluate class and remark, three float scores and a creation time string, all stored and
 * returned unchanged by plain accessors.
 */
package com.tortetor.model;

import java.io.Serializable;

/**
 * 评价信息实体
 */
public class EvaluateBean implements Serializable{

    private static final long serialVersionUID = 1L;
    // fvehicleEvaluate未添加的属性
    private String name;
    private String carNum;
    private String orderNum;
    private String esTime;

    private String estimate;//评价类
    private String remark;//评价描述

    /**
     * The 0-1 range with one decimal is not enforced: setService(1.5f) or setService(0.25f) is
     * stored as given, so callers must clamp and round. A new bean reads 0.0 for each score.
     */
    private float service; //    Number    否    0-1 之间的数值，保留一位小数  评分 - 服务
    private float timeliness;  //   Number    否    0-1 之间的数值，保留一位小数  评分 - 准时性 (暂时可为空)
    private float complete;   //   Number    否    0-1 之间的数值，保留一位小数  评分-货物完好

    private String createTimeString;

    public String getName() {
        return name;
    }
    /**
     * Writes the name field, which is read back by getName; there is no getDriverName or setName,
     * so tools that pair accessors by property name see two separate properties.
     */
    public void setDriverName(String driverName) {
        this.name = driverName;
    }
    public String getCarNum() {
        return carNum;
    }
    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }
    public String getOrderNum() {
        return orderNum;
    }
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
    public String getEstimate() {
        return estimate;
    }
    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getEsTime() {
        return esTime;
    }

    /**
     * esTime and createTimeString are separate strings; neither is derived from the other, and the
     * parameter name es_time has no effect on the stored field.
     */
    public void setEsTime(String es_time) {
        this.esTime = es_time;
    }
    public float getService() {
        return service;
    }
    public void setService(float service) {
        this.service = service;
    }
    public float getTimeliness() {
        return timeliness;
    }
    public void setTimeliness(float timeliness) {
        this.timeliness = timeliness;
    }
    public float getComplete() {
        return complete;
    }
    public void setComplete(float complete) {
        this.complete = complete;
    }
    /**
     * @return serialVersionUID
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public String getCreateTimeString() {
        return createTimeString;
    }
    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }
}
