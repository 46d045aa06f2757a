/*
 * Describes a coupon offered at payment: its id, name, discount and minimum-spend amounts, a
 * validity window and stName. Every field is a String, amounts and dates included, and the
 * accessors pass them through unchanged, so comparing amounts or checking dates needs parsing by
 * the caller.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * Describe:支付订单优惠券
 */
public class BXJCPayCouponData {
    private String discountAmt;//金额
    private String couponId;//优惠券ID
    private String name;//名字
    /**
     * The threshold and discountAmt are separate strings, and nothing here checks that the
     * discount is below the threshold.
     */
    private String fulfilAmt;//满多少金额
    private String startDt;//开始日期
    private String endDt;//结束日期
    private String stName;

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public String getFulfilAmt() {
        return fulfilAmt;
    }

    public void setFulfilAmt(String fulfilAmt) {
        this.fulfilAmt = fulfilAmt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
