package com.telrito.home.mvp.main.db.Shopdb;

/**
 * 首页底部广告(bottomAdvertise)
 */
public class BottomBannerData extends BannerData {
}
