/*
 * Holds one goods line in a payment list: prices as Strings, a count with an upper limit, spec and
 * goods names, promotion text, item code, logo and gsId. The setters store values as given, so
 * keeping count within maxallowcount is up to the caller.
 */
package com.telrito.home.mvp.main.db;

public class BXJCPayFootData {
    /**
     * String, unlike the double salePrice in the cart line record, so converting between the two
     * needs parsing.
     */
    private String price;

    /**
     * Defaults to 0 and may be set above maxallowcount or below zero, since the setter does not
     * check.
     */
    private int count;

    private String spvName;

    /**
     * Defaults to 0 when never set, which any limit check against it would read as a limit of
     * zero.
     */
    private int maxallowcount;

    private String name;

    private String promotionTypeDesc;

    private String salePrice;

    /**
     * The item code that BXJCStringPayData also carries, alongside its count.
     */
    private String itemcode;

    private String gsLogo;

    private String gsId;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSpvName() {
        return spvName;
    }

    public void setSpvName(String spvName) {
        this.spvName = spvName;
    }

    public int getMaxallowcount() {
        return maxallowcount;
    }

    public void setMaxallowcount(int maxallowcount) {
        this.maxallowcount = maxallowcount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPromotionTypeDesc() {
        return promotionTypeDesc;
    }

    public void setPromotionTypeDesc(String promotionTypeDesc) {
        this.promotionTypeDesc = promotionTypeDesc;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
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

}
