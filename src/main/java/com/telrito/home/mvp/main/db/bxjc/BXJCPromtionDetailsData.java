/*
 * Describes one goods item in a promotion listing: current and original price, sales count,
 * promotion label and mode, image, ids and spec text. The accessors only store and return values,
 * so any saving shown has to be worked out by the caller from price and salePrice.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * Describe:促销详情
 */
public class BXJCPromtionDetailsData {

    /**
     * With the sample values, price "1.50" against salePrice "6.00" gives a difference of 4.50
     * once both strings are parsed to numbers.
     */
    private String price;//现价 1.50
    private String spcId;//商品规格ID
    private String name;//商品名字
    private String salePrice;//原价 6.00
    /**
     * An int, so 0 is both a real count and the default when unset.
     */
    private int saleAmt;//销量 5
    private String promotionLabel;//优惠条件
    /**
     * Kept as an int here while BXJCShopCartFootData keeps its promotionMode as a String, so
     * comparing the two needs a conversion.
     */
    private int promotionMode;//促销标签类型
    private String gsLogo;//商品图片
    private String gsId;//商品ID
    private String spcNames;//规格信息

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpcId() {
        return spcId;
    }

    public void setSpcId(String spcId) {
        this.spcId = spcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public int getSaleAmt() {
        return saleAmt;
    }

    public void setSaleAmt(int saleAmt) {
        this.saleAmt = saleAmt;
    }

    public String getPromotionLabel() {
        return promotionLabel;
    }

    public void setPromotionLabel(String promotionLabel) {
        this.promotionLabel = promotionLabel;
    }

    public int getPromotionMode() {
        return promotionMode;
    }

    public void setPromotionMode(int promotionMode) {
        this.promotionMode = promotionMode;
    }

    public String getGsLogo() {
        return gsLogo;
    }

    public void setGsLogo(String gsLogo) {
        this.gsLogo = gsLogo;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public String getSpcNames() {
        return spcNames;
    }

    public void setSpcNames(String spcNames) {
        this.spcNames = spcNames;
    }
}
