/*
 * Pairs a buy count with an spcId, as one line inside an order.
 */
package com.telrito.home.mvp.main.db;

public class BXJCMyOrderBodyData {
    private int buyCount;

    private String spcId;

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getSpcId() {
        return spcId;
    }

    public void setSpcId(String spcId) {
        this.spcId = spcId;
    }
}
