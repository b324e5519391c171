/*
 * Holds one comment record as mutable fields with plain getters and setters and no checks, so
 * every reference field stays null and each int stays 0 until set. Alongside its own flabel
 * string, it carries a list of EnuevaluateBean entries, each pairing a rowid with an flabel. Each
 * time appears twice, in a raw form and a String variant, and both are typed String here.
 */
package com.tortetor.dylogistics.refuel.bean;

import java.util.List;

public class CommentBean {

    /**
     * fupdatetimeString and fcreatetimeString are separate fields from fupdatetime and
     * fcreatetime, and setting one never updates its pair.
     */
    private String fupdatetimeString;
    private String vmi_user_name;
    private String fcreatetimeString;
    /**
     * Stored as a String, unlike the long fcreatetime and fupdatetime in OrderDetail and
     * OrderList, so code reading times from both must handle the two types.
     */
    private String fcreatetime;
    private String fupdatetime;
    private String fid;
    /**
     * The score is a String, so it must be parsed before any arithmetic or numeric comparison, and
     * a null or non-numeric value fails at that point.
     */
    private String fscore;
    private int rowid;
    private String fevaluate;
    private int role_id;
    private String frelativeid;
    private String fshop_id;
    private String flabel;
    /**
     * The getter returns this same list reference, so changes made through it show in the bean,
     * and it is null until setEnuevaluate is called.
     */
    private List<EnuevaluateBean> enuevaluate;

    public String getFupdatetimeString() {
        return fupdatetimeString;
    }

    public void setFupdatetimeString(String fupdatetimeString) {
        this.fupdatetimeString = fupdatetimeString;
    }

    public String getVmi_user_name() {
        return vmi_user_name;
    }

    public void setVmi_user_name(String vmi_user_name) {
        this.vmi_user_name = vmi_user_name;
    }

    public String getFcreatetimeString() {
        return fcreatetimeString;
    }

    public void setFcreatetimeString(String fcreatetimeString) {
        this.fcreatetimeString = fcreatetimeString;
    }

    public String getFcreatetime() {
        return fcreatetime;
    }

    public void setFcreatetime(String fcreatetime) {
        this.fcreatetime = fcreatetime;
    }

    public String getFupdatetime() {
        return fupdatetime;
    }

    public void setFupdatetime(String fupdatetime) {
        this.fupdatetime = fupdatetime;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFscore() {
        return fscore;
    }

    public void setFscore(String fscore) {
        this.fscore = fscore;
    }

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public String getFevaluate() {
        return fevaluate;
    }

    public void setFevaluate(String fevaluate) {
        this.fevaluate = fevaluate;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getFrelativeid() {
        return frelativeid;
    }

    public void setFrelativeid(String frelativeid) {
        this.frelativeid = frelativeid;
    }

    public String getFshop_id() {
        return fshop_id;
    }

    public void setFshop_id(String fshop_id) {
        this.fshop_id = fshop_id;
    }

    public String getFlabel() {
        return flabel;
    }

    public void setFlabel(String flabel) {
        this.flabel = flabel;
    }

    public List<EnuevaluateBean> getEnuevaluate() {
        return enuevaluate;
    }

    public void setEnuevaluate(List<EnuevaluateBean> enuevaluate) {
        this.enuevaluate = enuevaluate;
    }

    /**
     * A static nested type, so entries can be created without a CommentBean instance.
     */
    public static class EnuevaluateBean {

        private int rowid;
        private String flabel;

        public int getRowid() {
            return rowid;
        }

        public void setRowid(int rowid) {
            this.rowid = rowid;
        }

        public String getFlabel() {
            return flabel;
        }

        public void setFlabel(String flabel) {
            this.flabel = flabel;
        }
    }
}
