package com.telrito.home.mvp.main.db.bxjc;

/**
 * 首页底部轮播图, 字段同顶部轮播图
 */
public class BXJCBottomBannerData extends BXJCBannerData {
}
