/*
 * Read-only vehicle type that pairs a display label with its int value.
 */
package com.telrito.home.mvp.main.db;

/**
 * 车辆类型
 */
public class CarTypeData {
    private String label;
    private int value;

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
