/*
 * Read-only line of the checkout list: one product specification with its name, spec text, price,
 * image and quantity, all reached through getters.
 */
package com.telrito.home.mvp.main.db.Shopdb;

/**
 * 结算的商品
 */
public class ShopPaymentData {
    private String spcId;//规格ID
    private String name;//商品名字
    private String spcNames;//规格
    /**
     * Kept as text, so any total such as price times buyCount must parse this first.
     */
    private String salePrice;//售价
    private String gsLogo;//商品图片
    private int buyCount;//购买数量

    public String getSpcId() {
        return spcId;
    }

    public String getName() {
        return name;
    }

    public String getSpcNames() {
        return spcNames;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getGsLogo() {
        return gsLogo;
    }

    public int getBuyCount() {
        return buyCount;
    }
}
