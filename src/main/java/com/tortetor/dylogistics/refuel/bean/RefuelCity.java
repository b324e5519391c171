/*
 * Read-only pair of city name and city code, with no setters.
 */
package com.tortetor.dylogistics.refuel.bean;

/**
 * 有加油站的城市
 */
public class RefuelCity {
    private String cityName;
    private String cityCode;

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }
}
