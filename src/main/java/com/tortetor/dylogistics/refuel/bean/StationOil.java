/*
 * Describes one oil entry, with its prices as Strings and its guns in two forms: the single oilgun
 * String and the oilgunDetail list of OilgunDetailBean entries, each pairing an id with a name.
 * Nothing ties the two forms together or computes endPrice from countPrice and discount.
 */
package com.tortetor.dylogistics.refuel.bean;

import java.util.List;

// 加油站油价
public class StationOil {

    private String oilName;
    private String oilId;
    private String oilgun;
    /**
     * All three price values are Strings and must be parsed before any arithmetic, and a null or
     * non-numeric value makes parsing fail.
     */
    private String countPrice;
    private String discount;
    private String endPrice;
    private List<OilgunDetailBean> oilgunDetail;

    public String getOilName() {
        return oilName;
    }

    public void setOilName(String oilName) {
        this.oilName = oilName;
    }

    public String getOilId() {
        return oilId;
    }

    public void setOilId(String oilId) {
        this.oilId = oilId;
    }

    public String getCountPrice() {
        return countPrice;
    }

    public void setCountPrice(String countPrice) {
        this.countPrice = countPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(String endPrice) {
        this.endPrice = endPrice;
    }

    public String getOilgun() {
        return oilgun;
    }

    public void setOilgun(String oilgun) {
        this.oilgun = oilgun;
    }

    /**
     * Returns the stored list itself, which is null until setOilgunDetail is called.
     */
    public List<OilgunDetailBean> getOilgunDetail() {
        return oilgunDetail;
    }

    public void setOilgunDetail(List<OilgunDetailBean> oilgunDetail) {
        this.oilgunDetail = oilgunDetail;
    }

    /**
     * A static nested type, so entries can be built without a StationOil instance.
     */
    public static class OilgunDetailBean {

        private String oilGunId;
        private String oilGunName;

        public String getOilGunId() {
            return oilGunId;
        }

        public void setOilGunId(String oilGunId) {
            this.oilGunId = oilGunId;
        }

        public String getOilGunName() {
            return oilGunName;
        }

        public void setOilGunName(String oilGunName) {
            this.oilGunName = oilGunName;
        }
    }
}
