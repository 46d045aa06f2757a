/*
 * Groups goods rows under one shop: its id, name, logo and total price text, a list of
 * ShopShoppingGoodsData rows and a Boolean flag, all behind plain accessors.
 */
package com.telrito.home.mvp.main.db.Shopdb;

import java.util.ArrayList;

public class ShopShoppingShopData {

    private String shopId;
    private String shopName;
    private String shopLogo;
    /**
     * shopTotalPrice is stored as given, not summed from cartGoods, so it can disagree with the
     * rows until the caller sets it again.
     */
    private String shopTotalPrice;
    private ArrayList<ShopShoppingGoodsData> cartGoods;

    private Boolean mBoolean;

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

    public ArrayList<ShopShoppingGoodsData> getCartGoods() {
        return cartGoods;
    }

    /**
     * Stores the caller's list itself, so rows added or removed through it later appear in
     * getCartGoods; passing null leaves the field null.
     */
    public void setCartGoods(ArrayList<ShopShoppingGoodsData> cartGoods) {
        this.cartGoods = cartGoods;
    }
}
