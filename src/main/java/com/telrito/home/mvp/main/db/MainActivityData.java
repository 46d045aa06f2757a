package com.telrito.home.mvp.main.db;

/**
 * 首页活动商品，与乐购商品 TescoData 相同
 */
public class MainActivityData extends TescoData {
}
