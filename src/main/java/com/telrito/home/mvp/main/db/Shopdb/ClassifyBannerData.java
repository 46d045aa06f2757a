package com.telrito.home.mvp.main.db.Shopdb;

/**
 * 分类页广告(advertises)
 */
public class ClassifyBannerData extends BannerData {
}
