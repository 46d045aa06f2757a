/*
 * Payment option row whose selected state can change; ShopPayType extends it unchanged.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 支付方式
 */
public class BXJCPayCodeData {
    private String payType;//支付方式名字
    private int value;//1-支付宝 2-微信 3-货到付款
    /**
     * The only mutable field, set through setmBoolean, so a list can mark one option as chosen;
     * false until set.
     */
    private boolean mBoolean;//是否选中

    public String getPayType() {
        return payType;
    }

    public int getValue() {
        return value;
    }

    public boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(boolean mBoolean) {
        this.mBoolean = mBoolean;
    }
}
