/*
 * Read-only holder for one order-tracking entry: a time string and its text.
 */
package com.telrito.home.mvp.main.db.Shopdb;

/**
 * 订单跟踪的一条记录
 */
public class ShopTrackData {
    private String dealDt;//时间
    private String content;//内容

    public String getDealDt() {
        return dealDt;
    }

    public String getContent() {
        return content;
    }
}
