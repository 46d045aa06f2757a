/*
 * Carries one line of an order's details: the goods and spec it refers to, how many were bought,
 * two price strings and a free-text remark. The accessors only copy values in and out, so nothing
 * here checks that price, buyPrice and buyCount agree.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * Describe:订单详情
 */
public class BXJCOrderDetailsData {

    /**
     * A primitive int, so it reads 0 when never set rather than null.
     */
    private int buyCount;//购买数量  1
    /**
     * This id is an int while spcId and gsId are strings, so matching across them needs a
     * conversion.
     */
    private int odtId;//订单明细ID
    /**
     * Held as text like "1.50" and independent of buyPrice; nothing here links the two.
     */
    private String price;//订单价格 1.50
    private String spcId;// 商品规格ID
    private String remark;//备注
    private String gsName;//商品名字
    private String buyPrice; // 购买价格
    private String spcName;// 规格信息
    private String gsLogo;//商品图片
    private String gsId;//商品ID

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
