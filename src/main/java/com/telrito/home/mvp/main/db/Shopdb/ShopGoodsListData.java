/*
 * Describes one row of a goods list: market and sale price, ids, name, logo, spec names, sold
 * amount, promotion name, label and mode, and a good comment ratio. It carries the same fields as
 * BusinessData plus promotionName and goodCommentRatio, each reached through a getter and setter
 * that store and return values unchanged.
 */
package com.telrito.home.mvp.main.db.Shopdb;

/**
 * Name：ShopGoodsListData
 * Description：商品列表
 */

public class ShopGoodsListData {

    /**
     * Market price kept as text apart from salePrice; the class never compares the two.
     */
    private String price;
    private String spcId;
    private String name;
    private String salePrice;
    private String gsLogo;
    private String gsId;
    private String spcNames;
    /**
     * Int, 0 until set.
     */
    private int saleAmt;
    private String promotionName;
    private String promotionLabel;//促销标签
    /**
     * Int with no range check; unset it reads 0.
     */
    private int promotionMode;//促销模式
    /**
     * Held as text; the class neither formats it nor parses it into a number, so whatever string
     * was set is what the getter returns.
     */
    private String goodCommentRatio;//商品好评率
    public String getPrice() {
        return price;
    }

    public String getGoodCommentRatio() {
        return goodCommentRatio;
    }

    public void setGoodCommentRatio(String goodCommentRatio) {
        this.goodCommentRatio = goodCommentRatio;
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

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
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
