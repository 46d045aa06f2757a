/*
 * Read-only plate colour entry that holds only its display label.
 */
package com.telrito.home.mvp.main.db;

/**
 * 车牌颜色
 */
public class CarColorData {
    private String label;

    public String getLabel() {
        return label;
    }
}
