package com.telrito.home.mvp.main.db.Shopdb;

import com.telrito.home.mvp.main.db.bxjc.BXJCSetData;

/**
 * 订单评价时每件商品的内容
 */
public class ShopSetData extends BXJCSetData {
}
