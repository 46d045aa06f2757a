/*
 * Mutable holder for one pmId record with prType, prName and cName, a double price, an int
 * payType, a payDt string and an int status, all set and read without checks.
 */
package com.telrito.home.mvp.main.db;

public class NotYetData {

    private String pmId;
    private int prType;
    private String prName;
    private String cName;
    /**
     * A binary double, so a value such as 0.1 is held as its nearest double rather than exactly;
     * display code must round to the number of decimals it wants.
     */
    private double price;
    private int payType;
    /**
     * A raw string, independent of status.
     */
    private String payDt;
    private int status;

    public String getPmId() {
        return pmId;
    }

    public void setPmId(String pmId) {
        this.pmId = pmId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayDt() {
        return payDt;
    }

    public void setPayDt(String payDt) {
        this.payDt = payDt;
    }

    public String getPrName() {
        return prName;
    }

    public void setPrName(String prName) {
        this.prName = prName;
    }

    public int getPrType() {
        return prType;
    }

    public void setPrType(int prType) {
        this.prType = prType;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
