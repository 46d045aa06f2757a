/*
 * Holds one record of a createDt time string, an explain text and an int integral, exposed through
 * getters and setters that only store and return.
 */
package com.telrito.home.mvp.main.db.bxjc;

public class BXJCIntegralDetailsData {
    private String createDt;
    private String explain;
    /**
     * integral is an int that defaults to 0, and the setter accepts any int, negative included.
     */
    private int integral;

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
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
