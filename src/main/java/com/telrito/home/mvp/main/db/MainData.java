/*
 * Read-only home icon entry with its label and image string.
 */
package com.telrito.home.mvp.main.db;

/**
 * 首页功能图标
 */
public class MainData {
    private String iconName;
    private String image;

    public String getIconName() {
        return iconName;
    }

    public String getImage() {
        return image;
    }
}
