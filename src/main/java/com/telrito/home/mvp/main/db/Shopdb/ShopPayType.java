package com.telrito.home.mvp.main.db.Shopdb;

import com.telrito.home.mvp.main.db.bxjc.BXJCPayCodeData;

/**
 * 支付方式
 */
public class ShopPayType extends BXJCPayCodeData {
}
