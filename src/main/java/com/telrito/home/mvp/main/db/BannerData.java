/*
 * Mutable home banner bean. The title can be set but has no getter, so only the image URL and the
 * detail page address can be read.
 */
package com.telrito.home.mvp.main.db;

/**
 * 首页广告，imagerDetailed 为点击后打开的网页地址
 */
public class BannerData {
    private String title;
    private String imageUrl;
    private String imagerDetailed;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagerDetailed() {
        return imagerDetailed;
    }

    public void setImagerDetailed(String imagerDetailed) {
        this.imagerDetailed = imagerDetailed;
    }
}
