package com.telrito.home.mvp.main.db.Shopdb;

import com.telrito.home.mvp.main.db.bxjc.BXJCBannerData;

/**
 * 首页顶部广告(topAdvertise)
 */
public class BannerData extends BXJCBannerData {
}
