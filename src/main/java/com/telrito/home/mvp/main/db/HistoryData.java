/*
 * Mutable bill record: the charge item name, the amount, and the start and end date strings.
 */
package com.telrito.home.mvp.main.db;

/**
 * 缴费记录中的一条账单
 */
public class HistoryData {
    private String ccName;
    /**
     * Stored as a double, so a sum of several bills can pick up binary rounding and should be
     * formatted before display.
     */
    private double price;
    private String startDt;
    private String endDt;

    public String getCcName() {
        return ccName;
    }

    public void setCcName(String ccName) {
        this.ccName = ccName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }
}
