/*
 * Plain getter and setter bean for one community row in the picker list: id, name, logo URL,
 * address and distance.
 */
package com.telrito.home.mvp.main.db;

/**
 * 小区: 选择小区列表的一行
 */
public class AreasData {
    private int cId;
    private String cName;
    private String logoUrl;
    private String address;
    /**
     * Kept as a String, so it is shown as given and cannot be sorted numerically without parsing.
     */
    private String distance;

    /**
     * The getter and setter names keep the lowercase c after get, as in getcId, and bean-style
     * tools map them to the property cId.
     */
    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
