/*
 * Holds one order: logo URLs, final price, status code and title, user, shop and order ids, pick
 * type, and its line items as BXJCMyOrderBodyData. Every field is a plain value set and read
 * independently; nothing here keeps them consistent with each other.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

public class BXJCMyOrderData {

    /**
     * Null until set; may hold any number of URLs, independent of the size of details.
     */
    private ArrayList<String> logos;

    /**
     * Stored as a double, unlike the String prices in the order detail and pay records.
     */
    private double endPrice;

    private String statusTitle;

    private String usrId;

    private String shopId;

    private String odrId;

    /**
     * The numeric status and statusTitle are stored separately, and no mapping between them is
     * kept here.
     */
    private int status;

    private int orderPickType;

    /**
     * Null until set; each entry carries only a count and an spcId.
     */
    private ArrayList<BXJCMyOrderBodyData> details;

    public ArrayList<String> getLogos() {
        return logos;
    }

    public void setLogos(ArrayList<String> logos) {
        this.logos = logos;
    }

    public double getEndPrice() {
        return endPrice;
    }

    public void setEndPrice(double endPrice) {
        this.endPrice = endPrice;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getOdrId() {
        return odrId;
    }

    public void setOdrId(String odrId) {
        this.odrId = odrId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderPickType() {
        return orderPickType;
    }

    public void setOrderPickType(int orderPickType) {
        this.orderPickType = orderPickType;
    }

    public ArrayList<BXJCMyOrderBodyData> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<BXJCMyOrderBodyData> details) {
        this.details = details;
    }
}
