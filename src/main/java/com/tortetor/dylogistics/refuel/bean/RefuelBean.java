/*
 * Read-only entry in the station list. The numeric values distance and finalScore are kept as
 * strings, so callers parse them before doing arithmetic.
 */
package com.tortetor.dylogistics.refuel.bean;

import java.util.List;

/**
 * 加油站列表的一项：distance为米数，server、url为逗号分隔的服务和图片名
 */
public class RefuelBean {
    private String fid;
    private String shopName;
    private String shopCity;
    private String distance;
    private String finalScore;
    private String server;
    private String url;
    /**
     * One OilBean per fuel grade sold; may be null if the data carried no list.
     */
    private List<OilBean> oilList;

    public String getFid() {
        return fid;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopCity() {
        return shopCity;
    }

    public String getDistance() {
        return distance;
    }

    public String getFinalScore() {
        return finalScore;
    }

    public String getServer() {
        return server;
    }

    public String getUrl() {
        return url;
    }

    public List<OilBean> getOilList() {
        return oilList;
    }
}
