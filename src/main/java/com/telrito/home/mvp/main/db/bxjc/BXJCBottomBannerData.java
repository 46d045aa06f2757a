package com.telrito.home.mvp.main.db.bxjc;

/**
 * 首页底部轮播图
 */
public class BXJCBottomBannerData {
    private int contentType;//1-网页 2-商品 3-店铺
    private String image;//图片
    private String linkUrl;//网页链接
    private String params;//商品或店铺ID

    public int getContentType() {
        return contentType;
    }

    public String getImage() {
        return image;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getParams() {
        return params;
    }
}
