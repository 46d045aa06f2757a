/*
 * Read-only promotion entry: ID, title, image and the time left until it ends; ShopPromotionData
 * extends it unchanged.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 促销活动
 */
public class BXJCPromotionData {
    private String pmId;//活动ID
    private String title;//标题
    private String logoImage;//活动图片
    /**
     * Milliseconds, suited to driving a countdown display.
     */
    private long distanceEndMs;//距结束毫秒数

    public String getPmId() {
        return pmId;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public long getDistanceEndMs() {
        return distanceEndMs;
    }
}
