/*
 * Holds one merchant's listed item: sold amount, market and sale price, promotion label and mode,
 * identifiers, a logo and spec names, each behind a plain getter and setter pair. No method checks
 * or converts a value, so a setter stores exactly what it is given, null included, and the getter
 * returns it unchanged.
 */
package com.telrito.home.mvp.main.db.Shopdb;

/**
 * Name：BusinessData
 * Description：商家
 */

public class BusinessData {
    /**
     * Primitive int, so it reads 0 until setSaleAmt is called, unlike the String fields, which
     * start as null.
     */
    private int saleAmt;
    /**
     * Kept as text like salePrice; any arithmetic needs parsing first, and parsing fails on null
     * or non-numeric input.
     */
    private String price;
    private String promotionLabel;//促销内容
    /**
     * The setter does not check the range, so a value outside 0 to 2 is stored as given; unset it
     * reads 0, the no-promotion case.
     */
    private int promotionMode;//促销模式，0：无，1：满减，2：套装
    private String spcId;//    服务商品sku编号
    private String name;//	服务商品名称

    private String salePrice;//商品售价
    private String gsLogo;
    private String gsId;//服务商品spu编号
    private String spcNames;

    public int getSaleAmt() {
        return saleAmt;
    }

    public void setSaleAmt(int saleAmt) {
        this.saleAmt = saleAmt;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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
