/*
 * Read-only store record: identity, address, goods count, distance, logo, coordinates and a list
 * of goods images.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

/**
 * 旧版店铺
 */
public class BXJCStoreData {
    private String shopId;//店铺ID
    private String shopName;//店铺名
    private String shopAddress;//地址
    private int goodsNum;//商品数
    private String distance;//距离
    private String logoUrl;//店铺图片
    /**
     * Latitude and longitude are strings, so map use needs them parsed into numbers first, and a
     * null or malformed value would make that parse fail.
     */
    private String lat;//纬度
    private String lng;//经度
    private ArrayList<BXJCStoreImageData> goods;//商品图片

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getDistance() {
        return distance;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public ArrayList<BXJCStoreImageData> getGoods() {
        return goods;
    }
}
