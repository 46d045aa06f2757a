/*
 * Holds an address string with two int fields, bsId and bsType, each defaulting to 0 until set.
 */
package com.telrito.home.mvp.main.db;

public class UrlData {
    private int bsId;
    private int bsType;
    private String address;

    public int getBsId() {
        return bsId;
    }

    public void setBsId(int bsId) {
        this.bsId = bsId;
    }

    public int getBsType() {
        return bsType;
    }

    public void setBsType(int bsType) {
        this.bsType = bsType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
