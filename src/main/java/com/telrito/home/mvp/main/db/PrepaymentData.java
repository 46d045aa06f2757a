/*
 * One prepayable charge item with an id and a name, plus a selection flag that starts false and is
 * flipped through setmBoolean.
 */
package com.telrito.home.mvp.main.db;

/**
 * 预缴费项目，mBoolean 为是否选中
 */
public class PrepaymentData {
    private int ccId;
    private String ccName;
    private boolean mBoolean;

    public int getCcId() {
        return ccId;
    }

    public String getCcName() {
        return ccName;
    }

    public boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(boolean mBoolean) {
        this.mBoolean = mBoolean;
    }
}
