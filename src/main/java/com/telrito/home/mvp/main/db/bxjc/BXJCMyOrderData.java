/*
 * Holds one summary row of a user's order: its identifier, two prices kept as text, item count,
 * creation time, a list of image entries and integer status codes with a display name. Each field
 * is reached only through its matching getter and setter, which store and return values unchanged
 * with no validation, so parsing and range checks fall to the caller.
 */
package com.telrito.home.mvp.main.db.bxjc;

import java.util.ArrayList;

/*
 * Describe:我的订单
 */
public class BXJCMyOrderData {

    private String odrId;//订单ID
    /**
     * Prices are strings such as "10.50", so any arithmetic needs parsing first, and a price never
     * set reads as null.
     */
    private String endPrice;//价格 10.50
    private int goodsCount;//商品数量
    private String createDt;//时间
    private ArrayList<String> goodsImgs;//商品图片
    private int userOrderStatus;//订单状态
    /**
     * Like the other int fields, this reads 0 until set, so 0 cannot be told apart from an absent
     * value.
     */
    private int userOrderDelInd;
    private String payPrice;//待付款金额
    private String userOrderStatusName;//订单状态名字
    private int odrMode;//订单模式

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
     * The list is stored as given, not copied, so later changes the caller makes to it show
     * through getGoodsImgs, which returns that same list.
     */
    public void setGoodsImgs(ArrayList<String> goodsImgs) {
        this.goodsImgs = goodsImgs;
    }
}
