/*
 * Holds a summary of one order: its odrId, goods count, price strings, creation time as text, a
 * status code with a separate status name, a deletion indicator, an odrMode int and a list of
 * goods image strings. Every field goes through a plain accessor pair with no checks, so the ints
 * read 0 and the rest null until set.
 */
package com.telrito.home.mvp.main.db.Shopdb;

import java.util.ArrayList;

public class ShopOrderData {

    private String odrId;
    /**
     * goodsCount is kept apart from goodsImgs, so the count need not match the number of images.
     */
    private int goodsCount;
    /**
     * endPrice and payPrice are strings; parse them before comparing or adding.
     */
    private String endPrice;
    private String createDt;
    /**
     * userOrderStatus and userOrderStatusName are set separately, so nothing keeps the code and
     * its name in step.
     */
    private int userOrderStatus;
    private int userOrderDelInd;
    private String payPrice;
    private String userOrderStatusName;
    private int odrMode;
    private ArrayList<String> goodsImgs;

    public int getOdrMode() {
        return odrMode;
    }

    public void setOdrMode(int odrMode) {
        this.odrMode = odrMode;
    }

    public String getUserOrderStatusName() {
        return userOrderStatusName;
    }

    public void setUserOrderStatusName(String userOrderStatusName) {
        this.userOrderStatusName = userOrderStatusName;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public int getUserOrderDelInd() {
        return userOrderDelInd;
    }

    public void setUserOrderDelInd(int userOrderDelInd) {
        this.userOrderDelInd = userOrderDelInd;
    }

    public int getUserOrderStatus() {
        return userOrderStatus;
    }

    public void setUserOrderStatus(int userOrderStatus) {
        this.userOrderStatus = userOrderStatus;
    }

    public String getOdrId() {
        return odrId;
    }

    public void setOdrId(String odrId) {
        this.odrId = odrId;
    }

    public String getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(String endPrice) {
        this.endPrice = endPrice;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public ArrayList<String> getGoodsImgs() {
        return goodsImgs;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear through
     * getGoodsImgs.
     */
    public void setGoodsImgs(ArrayList<String> goodsImgs) {
        this.goodsImgs = goodsImgs;
    }
}
