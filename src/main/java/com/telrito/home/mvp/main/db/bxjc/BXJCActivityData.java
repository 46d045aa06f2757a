/*
 * Read-only entry of the home activity strip: the image to show and the activity ID it opens.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 首页活动条: 活动图片与活动ID
 */
public class BXJCActivityData {
    private String logoImage;//活动图片
    private String pmId;//活动ID

    public String getLogoImage() {
        return logoImage;
    }

    public String getPmId() {
        return pmId;
    }
}
