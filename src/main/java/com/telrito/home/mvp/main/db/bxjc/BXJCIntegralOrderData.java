/*
 * Plain holder of eight values, five text and three int, each stored and returned unchanged by its
 * accessors.
 */
package com.telrito.home.mvp.main.db.bxjc;

public class BXJCIntegralOrderData {
    private String logo;
    private String igOdrId;
    /**
     * count and integral are ints that default to 0, and nothing here multiplies them or checks
     * one against the other.
     */
    private int count;
    /**
     * status is an int code and statusName is separate text; the class does not derive one from
     * the other, so each must be set on its own.
     */
    private int status;
    private String statusName;
    private String igName;
    private String createDt;
    private int integral;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIgOdrId() {
        return igOdrId;
    }

    public void setIgOdrId(String igOdrId) {
        this.igOdrId = igOdrId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getIgName() {
        return igName;
    }

    public void setIgName(String igName) {
        this.igName = igName;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
