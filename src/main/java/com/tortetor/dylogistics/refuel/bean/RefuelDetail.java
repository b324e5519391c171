/*
 * Read-only detail record for one station: name, phone, address, rating, opening times, services,
 * coordinates, distance, images and the prices of each fuel grade. Every value except the discount
 * is a string, so a caller converts numbers and coordinates itself before using them.
 */
package com.tortetor.dylogistics.refuel.bean;

import java.util.List;

/**
 * 加油站详情
 */
public class RefuelDetail {
    private String shopName;
    private String shopPhone;
    private String address;
    private String finalScore;
    /**
     * The opening times come already formatted as text, so they are shown as they are and not
     * parsed into times.
     */
    private String startTimeString;
    private String endTimeString;
    private String server;
    /**
     * Latitude and longitude are strings and must be parsed into doubles before they can build a
     * map position.
     */
    private String latitude;
    private String longitude;
    private String distance;
    private String url;
    /**
     * Null if the data carried no list, so callers check before iterating.
     */
    private List<OilListBean> oilList;

    public String getShopName() {
        return shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public String getAddress() {
        return address;
    }

    public String getFinalScore() {
        return finalScore;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public String getServer() {
        return server;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDistance() {
        return distance;
    }

    public String getUrl() {
        return url;
    }

    public List<OilListBean> getOilList() {
        return oilList;
    }

    /** 一种油品：countPrice为挂牌价，endPrice为优惠后价格 */
    public static class OilListBean {
        private String oilName;
        private String discountType;
        /**
         * Boxed Double that can be null; discountType tells whether it applies, as in OilBean.
         */
        private Double discount;
        private String countPrice;
        private String endPrice;

        public String getOilName() {
            return oilName;
        }

        public String getDiscountType() {
            return discountType;
        }

        public Double getDiscount() {
            return discount;
        }

        public String getCountPrice() {
            return countPrice;
        }

        public String getEndPrice() {
            return endPrice;
        }
    }
}
