/*
 * Read-only home zone entry with a name and an image string.
 */
package com.telrito.home.mvp.main.db.Shopdb;

/**
 * 首页专区(topPrefecture)
 */
public class AreaData {
    private String name;//专区名字
    private String image;//专区图片

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
