package com.telrito.home.mvp.main.db.Shopdb;

/**
 * 各状态订单数量
 */
public class ShopNumberData {
    private int status;//1-待付款 2-待发货 3-已发货 4-待评价
    private int statusCount;//数量

    public int getStatus() {
        return status;
    }

    public int getStatusCount() {
        return statusCount;
    }
}
