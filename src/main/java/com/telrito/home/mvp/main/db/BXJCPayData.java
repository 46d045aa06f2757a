/*
 * Holds one shop's group of a payment summary: freight, shop name, pick switch, order pay, shop
 * count, shop id, and its goods groups. Money and count values are kept as Strings, so callers
 * must parse them before doing arithmetic.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

public class BXJCPayData {
    private String shopFreight;

    private String shopName;

    /**
     * An int switch that defaults to 0; its meaning for each value is not fixed here.
     */
    private int shopPickOnOff;

    private String orderPay;

    /**
     * A String even though it holds a count, so it must be parsed before use as a number.
     */
    private String shopCount;

    private String shopId;

    /**
     * Null until set, so callers must check it before iterating.
     */
    private ArrayList<BXJCPayBodyData> goodsGroups;

    public String getShopFreight() {
        return shopFreight;
    }

    public void setShopFreight(String shopFreight) {
        this.shopFreight = shopFreight;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getShopPickOnOff() {
        return shopPickOnOff;
    }

    public void setShopPickOnOff(int shopPickOnOff) {
        this.shopPickOnOff = shopPickOnOff;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getOrderPay() {
        return orderPay;
    }

    public void setOrderPay(String orderPay) {
        this.orderPay = orderPay;
    }

    public String getShopCount() {
        return shopCount;
    }

    public void setShopCount(String shopCount) {
        this.shopCount = shopCount;
    }

    public ArrayList<BXJCPayBodyData> getGoodsGroups() {
        return goodsGroups;
    }

    public void setGoodsGroups(ArrayList<BXJCPayBodyData> goodsGroups) {
        this.goodsGroups = goodsGroups;
    }
}
