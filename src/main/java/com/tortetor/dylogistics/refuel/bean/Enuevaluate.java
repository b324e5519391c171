/*
 * Read-only evaluation label with its row id; nothing in the class assigns the fields.
 */
package com.tortetor.dylogistics.refuel.bean;

/**
 * 加油订单评价的一个标签
 */
public class Enuevaluate {
    private String rowid;
    private String flabel;

    public String getRowid() {
        return rowid;
    }

    public String getFlabel() {
        return flabel;
    }
}
