package com.telrito.home.mvp.main.db.Shopdb;

import com.telrito.home.mvp.main.db.bxjc.BXJCActivityData;

/**
 * 首页特惠活动(topPromotion)
 */
public class ActivityData extends BXJCActivityData {
}
