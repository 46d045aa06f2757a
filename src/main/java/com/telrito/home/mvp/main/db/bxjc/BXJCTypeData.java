/*
 * Read-only shop category with ID and name; ShopTypeData extends it unchanged.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 店铺分类
 */
public class BXJCTypeData {
    private String gcId;//分类ID
    private String gcName;//分类名字

    public String getGcId() {
        return gcId;
    }

    public String getGcName() {
        return gcName;
    }
}
