/*
 * Groups the cart lines of one shop under its name, with a nullable Boolean flag for the group.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

public class BXJCShopCartData {
    private ArrayList<BXJCShopCartFootData> mBodyList;

    private String shopName;

    /**
     * Starts as null rather than false, so unboxing it before it is set throws.
     */
    private Boolean mBoolean;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public ArrayList<BXJCShopCartFootData> getmBodyList() {
        return mBodyList;
    }

    public void setmBodyList(ArrayList<BXJCShopCartFootData> mBodyList) {
        this.mBodyList = mBodyList;
    }

    public Boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(Boolean mBoolean) {
        this.mBoolean = mBoolean;
    }
}
