/*
 * Holds one cart line: item code, name, image URL, count and its limit, a double sale price,
 * promotion text, spec name, gsId, and a nullable Boolean flag. Nothing here ties count to
 * maxallowcount or keeps the shop-level flag in step with the flags of its lines.
 */
package com.telrito.home.mvp.main.db;

public class BXJCShopCartFootData {
    private String itemcode;

    private String name;

    private String imgurl;

    /**
     * Defaults to 0; the setter accepts any int, including values past maxallowcount.
     */
    private int count;

    private int maxallowcount;

    /**
     * A double here, while the pay line keeps salePrice as a String.
     */
    private double salePrice;

    private String promotionTypeDesc;

    private String spvName;

    private String gsId;

    /**
     * Null until set; `if (getmBoolean())` throws a NullPointerException on a fresh object.
     */
    private Boolean mBoolean;

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxallowcount() {
        return maxallowcount;
    }

    public void setMaxallowcount(int maxallowcount) {
        this.maxallowcount = maxallowcount;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public String getPromotionTypeDesc() {
        return promotionTypeDesc;
    }

    public void setPromotionTypeDesc(String promotionTypeDesc) {
        this.promotionTypeDesc = promotionTypeDesc;
    }

    public String getSpvName() {
        return spvName;
    }

    public void setSpvName(String spvName) {
        this.spvName = spvName;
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
