/*
 * Holds one promoted goods entry: goods id, name and logo, the spc id and spcNames, price and
 * salePrice, a saleAmt count, a promotion label and an int promotionMode. Fields are independent
 * and reached only through unchecked getters and setters.
 */
package com.telrito.home.mvp.main.db.Shopdb;

public class ShopPromtionDetailsData {

    private String price;
    private String spcId;
    private String name;
    /**
     * price and salePrice are separate strings; nothing here checks that one is lower or computes
     * their difference, and both need parsing before arithmetic.
     */
    private String salePrice;
    private int saleAmt;
    private String promotionLabel;
    /**
     * promotionMode is an int here but a String in ShopShoppingGoodsData, so copying a value
     * between the two needs a conversion.
     */
    private int promotionMode;
    private String gsLogo;
    private String gsId;
    private String spcNames;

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
