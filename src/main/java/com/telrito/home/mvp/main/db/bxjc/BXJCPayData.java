/*
 * Read-only checkout line holding the same product fields as ShopPaymentData, except the spec ID.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 结算商品
 */
public class BXJCPayData {
    private int buyCount;//数量
    private String gsLogo;//商品图片
    private String name;//商品名字
    private String salePrice;//价格
    private String spcNames;//规格

    public int getBuyCount() {
        return buyCount;
    }

    public String getGsLogo() {
        return gsLogo;
    }

    public String getName() {
        return name;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getSpcNames() {
        return spcNames;
    }
}
