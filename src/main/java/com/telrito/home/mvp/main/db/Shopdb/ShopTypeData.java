package com.telrito.home.mvp.main.db.Shopdb;

import com.telrito.home.mvp.main.db.bxjc.BXJCTypeData;

/**
 * 店铺的商品分类
 */
public class ShopTypeData extends BXJCTypeData {
}
