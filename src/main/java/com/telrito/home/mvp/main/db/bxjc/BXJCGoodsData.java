/*
 * Plain mutable holder of ten values for one entry, with paired accessors that only store and
 * return. Ints start at 0 and Strings at null until set.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * Has the same ten fields and types as BXJCBusinessData but is a separate type, so converting
 * between the two means copying each field.
 */
public class BXJCGoodsData {
    /**
     * saleAmt and promotionMode are ints, so an absent value reads as 0, not null.
     */
    private int saleAmt;
    private String price;
    private String promotionLabel;
    private int promotionMode;
    private String spcId;
    private String name;
    private String salePrice;
    private String gsLogo;
    /**
     * gsId and spcId are separate text identifiers, and nothing here requires both to be set
     * together.
     */
    private String gsId;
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
