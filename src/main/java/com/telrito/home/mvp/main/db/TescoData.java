/*
 * Read-only item of the activity product list, carrying prices, sales count, activity kind, start
 * countdown and images, all through getters.
 */
package com.telrito.home.mvp.main.db;

import java.util.List;

/**
 * 乐购活动商品(列表)
 */
public class TescoData {
    private int gaId;               //商品活动Id
    private String title;           //商品名称
    /**
     * Both prices are doubles, unlike the String prices in the shop classes, so they can be
     * compared or formatted directly.
     */
    private double activityPrice;   //活动价
    private double orgPrice;        //原价
    private int sellAmt;            //已售数量
    private int activityType;       //1 团购 2 秒杀
    /**
     * A positive value is a countdown still to run; zero marks an activity already under way.
     */
    private long distanceStartMs;   //距开始的毫秒数(0 已开始)
    private List<String> logos;     //商品图片

    public int getGaId() {
        return gaId;
    }

    public String getTitle() {
        return title;
    }

    public double getActivityPrice() {
        return activityPrice;
    }

    public double getOrgPrice() {
        return orgPrice;
    }

    public int getSellAmt() {
        return sellAmt;
    }

    public int getActivityType() {
        return activityType;
    }

    public long getDistanceStartMs() {
        return distanceStartMs;
    }

    public List<String> getLogos() {
        return logos;
    }
}
