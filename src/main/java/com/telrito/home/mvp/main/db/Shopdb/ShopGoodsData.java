package com.telrito.home.mvp.main.db.Shopdb;

/**
 * Name：ShopGoodsData
 * Description：商品服务
 */

public class ShopGoodsData {
}
