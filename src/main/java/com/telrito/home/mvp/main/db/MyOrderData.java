/*
 * Read-only order row: id and community name, goods title, unit price and quantity, status code
 * and name, review state, display date and logo.
 */
package com.telrito.home.mvp.main.db;

/**
 * 乐购订单
 */
public class MyOrderData {
    private String oId;             //订单Id
    private String cName;           //小区名
    private String goodsTitle;      //商品名
    /**
     * Holds the unit price only, and no line total is stored. For example, 12.5 with a purchaseQty
     * of 2 would give 25.0 only if a caller multiplies them.
     */
    private double goodsPrice;      //单价
    private int purchaseQty;        //数量
    /**
     * statusName carries the display text, so the status can be shown without mapping this code.
     */
    private int status;             //3 待收货 5 已收货
    private String statusName;      //状态名
    private int cmtStatus;          //1 待评价 2 已评价
    private String displayCreateDt; //下单时间
    private String logo;            //缩略图

    public String getoId() {
        return oId;
    }

    public String getcName() {
        return cName;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public int getPurchaseQty() {
        return purchaseQty;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getCmtStatus() {
        return cmtStatus;
    }

    public String getDisplayCreateDt() {
        return displayCreateDt;
    }

    public String getLogo() {
        return logo;
    }
}
