package com.telrito.home.mvp.main.db.Shopdb;

import com.telrito.home.mvp.main.db.bxjc.BXJCAddressData;

/**
 * 商城收货地址
 */
public class ShopAddressData extends BXJCAddressData {
}
