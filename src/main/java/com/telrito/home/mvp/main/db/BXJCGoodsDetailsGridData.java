/*
 * One selectable spec value. The UI toggles its selected flag through setmBoolean.
 */
package com.telrito.home.mvp.main.db;

/**
 * 旧版规格值
 */
public class BXJCGoodsDetailsGridData {
    private String mtype;//规格值
    private boolean mBoolean;//是否选中

    public String getMtype() {
        return mtype;
    }

    public boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(boolean mBoolean) {
        this.mBoolean = mBoolean;
    }
}
