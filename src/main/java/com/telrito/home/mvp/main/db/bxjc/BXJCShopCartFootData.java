/*
 * Holds one goods entry in a shop's cart: cart id, goods and spec ids, quantity, stock, several
 * price strings, discount and promotion fields, integral and a Boolean flag. It is the element
 * type of BXJCShopCartData's cartGoods list. The accessors store and return values as they are, so
 * nothing keeps buyAmount within stock or ties discountPrice to price.
 */
package com.telrito.home.mvp.main.db.bxjc;

public class BXJCShopCartFootData {

    /**
     * buyAmount and stock are ints with no bound checks; with stock 3 the setter still accepts 5,
     * so any limit has to be enforced by the caller.
     */
    private int buyAmount;
    /**
     * Like the flag in BXJCShopCartData, this starts as null, so check it for null before
     * unboxing.
     */
    private Boolean mBoolean;
    private String gsId;
    private String gsLogo;
    /**
     * price, salePrice and discountPrice are three independent strings, and none is derived from
     * another here.
     */
    private String price;
    private String promotionLabel;
    private String salePrice;
    private String gsName;
    private String discountPrice;
    /**
     * discountPercent and overAmt are plain ints that default to 0, so 0 cannot mark "no discount"
     * apart from "not set".
     */
    private int discountPercent;
    private int overAmt;
    private String promotionName;
    private int stock;
    private String goodsSpcNames;
    /**
     * cartId is the only int id here; gsId and spcId are strings.
     */
    private int cartId;
    /**
     * Kept as text, unlike the int promotion modes in the other classes of this package.
     */
    private String promotionMode;
    private String spcId;
    private int integral;

    public String getSpcId() {
        return spcId;
    }

    public void setSpcId(String spcId) {
        this.spcId = spcId;
    }

    public String getPromotionMode() {
        return promotionMode;
    }

    public void setPromotionMode(String promotionMode) {
        this.promotionMode = promotionMode;
    }

    public int getCartId() {
        return cartId;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }

    public String getGoodsSpcNames() {
        return goodsSpcNames;
    }

    public void setGoodsSpcNames(String goodsSpcNames) {
        this.goodsSpcNames = goodsSpcNames;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public int getOverAmt() {
        return overAmt;
    }

    public void setOverAmt(int overAmt) {
        this.overAmt = overAmt;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getGsName() {
        return gsName;
    }

    public void setGsName(String gsName) {
        this.gsName = gsName;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getPromotionLabel() {
        return promotionLabel;
    }

    public void setPromotionLabel(String promotionLabel) {
        this.promotionLabel = promotionLabel;
    }

    public String getGsLogo() {
        return gsLogo;
    }

    public void setGsLogo(String gsLogo) {
        this.gsLogo = gsLogo;
    }

    public int getBuyAmount() {
        return buyAmount;
    }

    public void setBuyAmount(int buyAmount) {
        this.buyAmount = buyAmount;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public Boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(Boolean mBoolean) {
        this.mBoolean = mBoolean;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
