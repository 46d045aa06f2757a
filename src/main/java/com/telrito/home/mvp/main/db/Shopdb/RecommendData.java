/*
 * Read-only holder for one recommended shop shown on the home page: its ID, display name and logo,
 * exposed through getters only.
 */
package com.telrito.home.mvp.main.db.Shopdb;

/**
 * 首页推荐商家(topShop)
 */
public class RecommendData {
    private String shopId;//店铺ID
    private String name;//店铺名字
    private String logo;//店铺logo

    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
