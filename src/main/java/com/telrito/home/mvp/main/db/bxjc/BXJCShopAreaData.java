/*
 * Read-only zone product with its product and spec IDs, name, spec text, sale and original prices,
 * promotion mode and image.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 专区商品
 */
public class BXJCShopAreaData {
    private String gsId;//商品ID
    private String spcId;//规格ID
    private String name;//名字
    private String spcNames;//规格
    /**
     * Both prices are strings; a strike-through display pairs salePrice with price.
     */
    private String salePrice;//售价
    private String price;//原价
    /**
     * Codes 1 to 7 are not given meanings in this class.
     */
    private int promotionMode;//促销方式 1-7
    private String gsLogo;//图片

    public String getGsId() {
        return gsId;
    }

    public String getSpcId() {
        return spcId;
    }

    public String getName() {
        return name;
    }

    public String getSpcNames() {
        return spcNames;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getPrice() {
        return price;
    }

    public int getPromotionMode() {
        return promotionMode;
    }

    public String getGsLogo() {
        return gsLogo;
    }
}
