/*
 * Holds one shop's listing values as plain mutable fields, each set and read only through its own
 * getter and setter, with no validation or conversion. Coordinates, distance, address and contact
 * text are strings, while the switches and the promotion count are ints that read 0 until set.
 * Promotions are kept as a nested list of ShopListActivityData, and a separate Boolean flag sits
 * beside the other values.
 */
package com.telrito.home.mvp.main.db.Shopdb;

import java.util.ArrayList;

public class ShopListData {

    private String shopId;
    private String shopName;
    private String logo;
    private String mobile;
    /**
     * lat and lng are strings, so any distance or map math needs the caller to parse them, and an
     * unparsable value fails there, not here.
     */
    private String lat;
    private String lng;
    private String address;
    /**
     * allDayOn, pickOn, sendByShop, expressOn and offLine are unchecked ints; any value is
     * accepted, and one never set reads as 0.
     */
    private int allDayOn;
    private int pickOn;
    private int sendByShop;
    private int expressOn;
    private String distance;
    private String contact;
    private int offLine;
    /**
     * promotionCount is stored on its own, so nothing keeps it equal to the size of promotions,
     * e.g. a count of 3 with an empty or null list.
     */
    private int promotionCount;
    private ArrayList<ShopListActivityData> promotions;

    /**
     * Boxed Boolean, so it reads null until set, and unboxing it straight into a boolean then
     * throws NullPointerException.
     */
    private Boolean mBoolean;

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

    public ArrayList<ShopListActivityData> getPromotions() {
        return promotions;
    }

    /**
     * Stores the given list itself, not a copy, so later edits by the caller show through
     * getPromotions; it stays null until set.
     */
    public void setPromotions(ArrayList<ShopListActivityData> promotions) {
        this.promotions = promotions;
    }
}
