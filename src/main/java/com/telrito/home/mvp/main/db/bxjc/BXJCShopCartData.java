/*
 * Groups one shop's part of a cart: shop id, name, logo and total as text, a Boolean flag and the
 * list of BXJCShopCartFootData entries. shopTotalPrice is held apart from the entries and nothing
 * here recomputes it, so it can disagree with them if either is changed alone.
 */
package com.telrito.home.mvp.main.db.bxjc;

import java.util.ArrayList;

public class BXJCShopCartData {

    private String shopId;
    private String shopTotalPrice;
    private String shopName;
    private String shopLogo;
    /**
     * A Boolean object, so it starts as null; unboxing it in a condition before it is set throws
     * NullPointerException.
     */
    private Boolean mBoolean;
    private ArrayList<BXJCShopCartFootData> cartGoods;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopTotalPrice() {
        return shopTotalPrice;
    }

    public void setShopTotalPrice(String shopTotalPrice) {
        this.shopTotalPrice = shopTotalPrice;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public Boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(Boolean mBoolean) {
        this.mBoolean = mBoolean;
    }

    public ArrayList<BXJCShopCartFootData> getCartGoods() {
        return cartGoods;
    }

    /**
     * Stores the list as given, so this object and the caller share the same list.
     */
    public void setCartGoods(ArrayList<BXJCShopCartFootData> cartGoods) {
        this.cartGoods = cartGoods;
    }
}
