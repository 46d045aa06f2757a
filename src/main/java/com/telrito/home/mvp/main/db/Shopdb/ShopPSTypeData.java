/*
 * Pairs a dispatchType string with an int value through plain accessors; value reads 0 and
 * dispatchType null until set.
 */
package com.telrito.home.mvp.main.db.Shopdb;

public class ShopPSTypeData {

    private String dispatchType;
    private int value;

    public String getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(String dispatchType) {
        this.dispatchType = dispatchType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
