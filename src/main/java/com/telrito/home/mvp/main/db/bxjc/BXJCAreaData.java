/*
 * Read-only holder for one home zone, which carries only an image.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 首页专区
 */
public class BXJCAreaData {
    private String image;//专区图片

    public String getImage() {
        return image;
    }
}
