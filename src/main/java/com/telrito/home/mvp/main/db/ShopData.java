/*
 * Read-only shop: logo, title, description and a display distance string.
 */
package com.telrito.home.mvp.main.db;

/**
 * 便民商铺
 */
public class ShopData {
    private String logo;
    private String title;
    private String description;
    private String displayDistance;

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayDistance() {
        return displayDistance;
    }
}
