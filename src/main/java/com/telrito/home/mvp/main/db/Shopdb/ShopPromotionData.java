package com.telrito.home.mvp.main.db.Shopdb;

import com.telrito.home.mvp.main.db.bxjc.BXJCPromotionData;

/**
 * 促销活动
 */
public class ShopPromotionData extends BXJCPromotionData {
}
