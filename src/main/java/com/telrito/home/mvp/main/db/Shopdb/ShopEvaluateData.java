/*
 * Describes one ordered line being rated: its odtId, item name, price paid, quantity, spec name
 * and logo, each stored and returned unchanged through a getter and setter.
 */
package com.telrito.home.mvp.main.db.Shopdb;

public class ShopEvaluateData {
    /**
     * An int, unlike the String ids in the other data classes here, so it reads 0 when unset.
     */
    private int odtId;//订单详细号
    private String gsName;//服务商品名称
    private String buyPrice;//购买价格
    /**
     * Held as a String, not a number, so a total built from buyPrice and buyCount must parse both
     * first; for example "2" and "9.90" give 19.80.
     */
    private String buyCount;//购买数量
    private String spcName;//服务商品sku名称
    private String gsLogo;//服务商品spu Logo
    public int getOdtId() {
        return odtId;
    }

    public void setOdtId(int odtId) {
        this.odtId = odtId;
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

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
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
}
