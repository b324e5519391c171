/*
 * Serializable value of one car line entry: an active area text plus int status, sort and carSpec
 * values, each with a setter and getter, and a toString for logging.
 */
package com.tortetor.model;

import java.io.Serializable;

/**
 * 车系路线
 */
public class CarLine implements Serializable{

    private String activeArea;
    private int fstatus;
    private int sort;
    private int carSpec;

    public void setActiveArea(String activeArea) {
        this.activeArea = activeArea;
    }

    public void setFstatus(int fstatus) {
        this.fstatus = fstatus;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setCarSpec(int carSpec) {
        this.carSpec = carSpec;
    }

    public String getActiveArea() {
        return activeArea;
    }

    public int getFstatus() {
        return fstatus;
    }

    public int getSort() {
        return sort;
    }

    public int getCarSpec() {
        return carSpec;
    }

    /**
     * Lists the four fields in declaration order with activeArea in quotes; a new bean prints
     * CarLine{activeArea='null', fstatus=0, sort=0, carSpec=0}.
     */
    @Override
    public String toString() {
        return "CarLine{" +
                "activeArea='" + activeArea + '\'' +
                ", fstatus=" + fstatus +
                ", sort=" + sort +
                ", carSpec=" + carSpec +
                '}';
    }
}
