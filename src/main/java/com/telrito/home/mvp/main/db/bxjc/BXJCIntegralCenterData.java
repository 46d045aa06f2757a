/*
 * Read-only points-mall product: ID, name, points needed, original price, stock and image.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 积分商品
 */
public class BXJCIntegralCenterData {
    private String igId;//积分商品ID
    private String igName;//名称
    /**
     * Points are an int, while the original price below is a String, so the two cannot be compared
     * without parsing.
     */
    private int integral;//所需积分
    private String price;//原价
    private int stock;//库存
    private String logo;//图片

    public String getIgId() {
        return igId;
    }

    public String getIgName() {
        return igName;
    }

    public int getIntegral() {
        return integral;
    }

    public String getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getLogo() {
        return logo;
    }
}
