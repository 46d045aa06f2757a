package com.telrito.home.mvp.main.db.Shopdb;

/**
 * 专区商品
 */
public class ShopAreaData extends BusinessData {
}
