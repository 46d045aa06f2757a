/*
 * Describes one favorited item: goods id and name, sale price, logo, spec id and spec names, all
 * held as strings behind getters and setters that neither check nor convert. Compared with
 * BusinessData it has no amount or promotion fields and carries the item name in gsName rather
 * than name.
 */
package com.telrito.home.mvp.main.db.Shopdb;

/**
 * Name：ShopCollectionData
 * Description：商铺收藏实体类
 */

public class ShopCollectionData {

    private String gsId;
    private String gsName;
    /**
     * Kept as text, so sorting or summing prices needs parsing first.
     */
    private String salePrice;
    private String gsLogo;
    private String spcId;
    private String spcNames;

    public String getGsName() {
        return gsName;
    }

    public void setGsName(String gsName) {
        this.gsName = gsName;
    }

    public String getSpcId() {
        return spcId;
    }

    public void setSpcId(String spcId) {
        this.spcId = spcId;
    }

    public String getSpcNames() {
        return spcNames;
    }

    public void setSpcNames(String spcNames) {
        this.spcNames = spcNames;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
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
}
