/*
 * Holds one line of an order detail: quantity, prices, ids, goods name, spec name, logo and
 * promotion text. The prices are Strings, so any sum or comparison must parse them first.
 */
package com.telrito.home.mvp.main.db;

public class BXJCOrderDetailsData {
    /**
     * Defaults to 0 and is not range-checked here.
     */
    private int buyCount;

    /**
     * Text, not a number; parsing it, e.g. with Double.parseDouble, throws on null or non-numeric
     * input.
     */
    private String price;

    private String spcId;

    private String gsName;

    private String buyPrice;

    private String spcName;

    private String gsLogo;

    private String gsId;

    /**
     * Null until set; there is no default text.
     */
    private String promotionDesc;

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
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

    public String getGsName() {
        return gsName;
    }

    public void setGsName(String gsName) {
        this.gsName = gsName;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getSpcName() {
        return spcName;
    }

    public void setSpcName(String spcName) {
        this.spcName = spcName;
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

    public String getPromotionDesc() {
        return promotionDesc;
    }

    public void setPromotionDesc(String promotionDesc) {
        this.promotionDesc = promotionDesc;
    }
}
