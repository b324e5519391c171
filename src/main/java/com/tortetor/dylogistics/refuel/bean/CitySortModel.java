/*
 * One mutable row for the city picker, filled through setters; id can be set but is not read back
 * here.
 */
package com.tortetor.dylogistics.refuel.bean;

/**
 * 城市选择列表的一行：城市名、编码和大写首字母（不是字母的为null）
 */
public class CitySortModel {
    private String city;
    private String id;
    /**
     * Left null when the name does not start with a letter; the adapter and comparator then treat
     * it as "#".
     */
    private String sortLetters;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
