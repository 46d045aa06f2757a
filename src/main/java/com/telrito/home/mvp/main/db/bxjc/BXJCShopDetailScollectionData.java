/*
 * Read-only holder for a chain shop entry: ID, name and image.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 连锁店铺
 */
public class BXJCShopDetailScollectionData {
    private String shopId;//店铺ID
    private String shopName;//店铺名
    private String logo;//店铺图片

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getLogo() {
        return logo;
    }
}
