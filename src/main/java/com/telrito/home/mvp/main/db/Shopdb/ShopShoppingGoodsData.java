/*
 * Holds one goods row with a cartId: goods and spc identity, price strings, promotion details, the
 * chosen amount, stock and a Boolean flag. ShopShoppingShopData collects these rows per shop in
 * its cartGoods list. Every field is read and written through a plain accessor pair, and no rule
 * ties buyAmount to stock or the prices to each other.
 */
package com.telrito.home.mvp.main.db.Shopdb;

public class ShopShoppingGoodsData {

    private int cartId;
    private String gsId;
    private String gsName;
    private String gsLogo;
    private String goodsSpcNames;
    private String price;
    private String salePrice;
    private String promotionLabel;
    /**
     * buyAmount, stock and overAmt are unrelated ints here; setBuyAmount accepts a value above
     * stock or below zero, so any limit must be enforced by the caller.
     */
    private int buyAmount;
    private int stock;
    private int overAmt;
    private String spcId;
    /**
     * Stored as a String, unlike the int promotionMode in ShopPromtionDetailsData.
     */
    private String promotionMode;
    /**
     * discountPercent is an int and discountPrice a string, and neither is computed from price or
     * salePrice here, so the two can disagree unless the caller sets them together.
     */
    private int discountPercent;
    private String discountPrice;
    private String promotionName;

    /**
     * Boxed Boolean that reads null until set; unboxing it into a boolean without a null check
     * throws NullPointerException.
     */
    private Boolean mBoolean;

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
}
