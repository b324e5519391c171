/*
 * Read-only record of one fuel grade as listed for a station, with its discount and final price.
 */
package com.tortetor.dylogistics.refuel.bean;

/**
 * 加油站列表中的一种油品：discountType "1"折扣率 / "2"直降金额(reduction)，endPrice如"7.25"
 */
public class OilBean {
    private String oilName;
    private String discountType;
    /**
     * Boxed, so it can be null when no discount is given; unboxing it to a double would then
     * throw.
     */
    private Double discount;
    private String reduction;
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

    public String getReduction() {
        return reduction;
    }

    public String getEndPrice() {
        return endPrice;
    }
}
