/*
 * Plain holder of an int odtId and five text values for one entry, each stored and returned
 * unchanged by its accessors.
 */
package com.telrito.home.mvp.main.db.bxjc;

public class BXJCEvaluateData {
    /**
     * odtId is an int that defaults to 0 when unset, while the other identifier fields in this
     * package, such as gsId, spcId and pmId, are text.
     */
    private int odtId;
    private String gsName;
    /**
     * buyPrice and buyCount are both text, so any arithmetic on them needs parsing first and must
     * allow for null.
     */
    private String buyPrice;
    private String buyCount;
    private String spcName;
    private String gsLogo;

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
