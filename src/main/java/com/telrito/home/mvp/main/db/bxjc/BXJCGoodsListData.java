/*
 * Plain holder of twelve values for one entry: the ten fields of BXJCGoodsData plus
 * goodCommentRatio and promotionName, all set and read through accessors that do nothing else.
 * Ints default to 0 and Strings to null until set.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * Not a subclass of BXJCGoodsData even though it holds all of that class's fields, so it cannot be
 * used where that type is expected, and converting means copying field by field.
 */
public class BXJCGoodsListData {
    /**
     * goodCommentRatio is text rather than a number, so any comparison or sort on it must parse it
     * and handle null.
     */
    private String goodCommentRatio;
    private String price;
    private String spcId;
    private String name;
    private String salePrice;
    /**
     * saleAmt is an int, so an unset value reads as 0.
     */
    private int saleAmt;
    /**
     * promotionName, promotionLabel and promotionMode are stored separately, and nothing here
     * keeps them in step.
     */
    private String promotionName;
    private String promotionLabel;
    private int promotionMode;
    private String gsLogo;
    private String gsId;
    private String spcNames;

    public String getGoodCommentRatio() {
        return goodCommentRatio;
    }

    public void setGoodCommentRatio(String goodCommentRatio) {
        this.goodCommentRatio = goodCommentRatio;
    }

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
