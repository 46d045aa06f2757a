/*
 * Plain mutable holder of ten values for one entry, read and written only through paired getters
 * and setters with no checks, conversion or logic between them. Fields keep Java defaults until a
 * setter runs: zero for the two int fields and null for the eight String fields.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * Has the same ten fields and types as BXJCGoodsData, but the two classes share no type, so one
 * cannot be passed where the other is expected.
 */
public class BXJCBusinessData {
    /**
     * Stored as an int, so an unset value reads as 0, not null; setSaleAmt does no range check, so
     * any int, negative included, is kept as given.
     */
    private int saleAmt;
    /**
     * price and salePrice are both text, not numbers, so comparing or adding them needs parsing by
     * the caller and must allow for null.
     */
    private String price;
    private String promotionLabel;
    /**
     * promotionMode is an int code with no set of allowed values defined here, and it is stored
     * separately from promotionLabel.
     */
    private int promotionMode;
    private String spcId;
    private String name;
    private String salePrice;
    private String gsLogo;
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
