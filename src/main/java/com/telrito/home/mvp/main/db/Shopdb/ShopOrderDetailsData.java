/*
 * Describes one line of an order: the goods id, name and logo, the spc id and name, a remark, two
 * prices and a bought count, all independent fields behind bare accessors.
 */
package com.telrito.home.mvp.main.db.Shopdb;

public class ShopOrderDetailsData {

    /**
     * odtId is an int while gsId and spcId are strings, so an unset odtId reads 0 but an unset
     * gsId or spcId reads null.
     */
    private int odtId;
    private String price;
    private String spcId;
    private String remark;
    private String gsName;
    private String gsId;
    private String gsLogo;
    private String spcName;
    /**
     * price and buyPrice are separate strings; the class neither derives one from the other nor
     * multiplies by buyCount, so any line total is worked out by the caller after parsing.
     */
    private String buyPrice;
    private int buyCount;

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getOdtId() {
        return odtId;
    }

    public void setOdtId(int odtId) {
        this.odtId = odtId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpcId() {
        return spcId;
    }

    public void setSpcId(String spcId) {
        this.spcId = spcId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGsName() {
        return gsName;
    }

    public void setGsName(String gsName) {
        this.gsName = gsName;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getSpcName() {
        return spcName;
    }

    public void setSpcName(String spcName) {
        this.spcName = spcName;
    }

    public String getGsLogo() {
        return gsLogo;
    }

    public void setGsLogo(String gsLogo) {
        this.gsLogo = gsLogo;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }
}
