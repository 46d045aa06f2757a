/*
 * Read-only user coupon: shop name and ID, validity window, discount amount and coupon name.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 我的优惠券
 */
public class BXJCCouponData {
    private String stName;//店铺名
    /**
     * Start and end times are plain strings, so checking whether a coupon is still valid needs
     * parsing first.
     */
    private String startDt;//开始时间
    private String endDt;//结束时间
    /**
     * Text, not a number.
     */
    private String discount;//优惠金额
    private String name;//优惠券名称
    private String shopId;//店铺ID

    public String getStName() {
        return stName;
    }

    public String getStartDt() {
        return startDt;
    }

    public String getEndDt() {
        return endDt;
    }

    public String getDiscount() {
        return discount;
    }

    public String getName() {
        return name;
    }

    public String getShopId() {
        return shopId;
    }
}
