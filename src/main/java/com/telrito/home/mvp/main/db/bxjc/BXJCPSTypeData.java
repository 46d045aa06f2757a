/*
 * Pairs a delivery method's display name with its integer id; value stays 0 until set, so 0 also
 * means it was never filled.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * Describe:配送方式实体类
 */
public class BXJCPSTypeData {
    private String dispatchType;//配送方式名字
    private int value;//配送方式ID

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
