/*
 * Holds one pbId entry with a double price and startDt and endDt strings, set and read with no
 * checks.
 */
package com.telrito.home.mvp.main.db;

public class PrepaymentDetailsBodyData {

    private String pbId;
    /**
     * Binary double: 0.1 is stored as its nearest double, so round when displaying.
     */
    private double price;
    private String startDt;
    private String endDt;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public String getPbId() {
        return pbId;
    }

    public void setPbId(String pbId) {
        this.pbId = pbId;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }
}
