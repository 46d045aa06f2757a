/*
 * Describes one shop in a shop list: identity and contact, location as lat/lng strings, distance
 * text, several integer service flags, an offline flag, a promotion count and the promotion
 * entries themselves. promotionCount and promotions are set separately, and nothing here keeps the
 * count equal to the list size. The accessors only store and return values, and the list is shared
 * with the caller, not copied.
 */
package com.telrito.home.mvp.main.db.bxjc;

import java.util.ArrayList;

/**
 * Describe:商铺列表实体类
 */
public class BXJCShopListData {
    private String distance;//店铺距离
    private String logo; // 店铺图片
    private String shopId;// 商家ID
    private String shopName;
    private int promotionCount;//促销数量
    private String contact;//店主信息
    private String mobile;//手机号码
    /**
     * Latitude and longitude are strings, so map or distance math must parse both; distance is
     * also text and is not computed from them here.
     */
    private String lat;//纬度
    /**
     * offLine, expressOn, allDayOn, pickOn and sendByShop are ints with no range enforced here,
     * and each reads 0 when not set.
     */
    private int offLine;//离线
    private String address;//地址
    private int expressOn;//快递
    private int allDayOn;//24小时
    private int pickOn;//自取
    private int sendByShop;//同城
    private String lng;//经度
    /**
     * A Boolean flag that starts as null, as in the cart classes, so check it for null before
     * unboxing.
     */
    private Boolean mBoolean;
    private ArrayList<BXJCShopListActivityData> promotions;

    public Boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(Boolean mBoolean) {
        this.mBoolean = mBoolean;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getOffLine() {
        return offLine;
    }

    public void setOffLine(int offLine) {
        this.offLine = offLine;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getExpressOn() {
        return expressOn;
    }

    public void setExpressOn(int expressOn) {
        this.expressOn = expressOn;
    }

    public int getAllDayOn() {
        return allDayOn;
    }

    public void setAllDayOn(int allDayOn) {
        this.allDayOn = allDayOn;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getPromotionCount() {
        return promotionCount;
    }

    public void setPromotionCount(int promotionCount) {
        this.promotionCount = promotionCount;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getPickOn() {
        return pickOn;
    }

    public void setPickOn(int pickOn) {
        this.pickOn = pickOn;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSendByShop() {
        return sendByShop;
    }

    public void setSendByShop(int sendByShop) {
        this.sendByShop = sendByShop;
    }

    public ArrayList<BXJCShopListActivityData> getPromotions() {
        return promotions;
    }

    /**
     * The list passed in is kept by reference, so getPromotions returns that same object and edits
     * made through either side are shared.
     */
    public void setPromotions(ArrayList<BXJCShopListActivityData> promotions) {
        this.promotions = promotions;
    }
}
