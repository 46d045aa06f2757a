/*
 * Read-only listing entry for a store's product: ids, name, spec names, two price strings, a
 * promotion label and an image URL.
 */
package com.telrito.home.mvp.main.db;

/**
 * 旧版店铺商品
 */
public class BXJCShopData {
    private String gsId;//商品ID
    private String spcId;//规格ID
    private String name;//名字
    private String goodsSpcNames;//规格
    /**
     * Prices are kept as strings, so any arithmetic on them needs parsing first.
     */
    private String salePriceStr;//售价
    private String priceStr;//原价
    private String promotionlabel;//促销标签
    private String midimageurl;//图片

    public String getGsId() {
        return gsId;
    }

    public String getSpcId() {
        return spcId;
    }

    public String getName() {
        return name;
    }

    public String getGoodsSpcNames() {
        return goodsSpcNames;
    }

    public String getSalePriceStr() {
        return salePriceStr;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public String getPromotionlabel() {
        return promotionlabel;
    }

    public String getMidimageurl() {
        return midimageurl;
    }
}
