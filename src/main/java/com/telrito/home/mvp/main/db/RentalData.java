/*
 * Read-only rental or sale listing: title, type name, price as text, contact name and phone,
 * description and a list of image strings.
 */
package com.telrito.home.mvp.main.db;

import java.util.List;

/**
 * 房屋租售信息
 */
public class RentalData {
    private String title;
    private String pbtName;
    private String price;
    private String contact;
    private String contactPhone;
    private String description;
    /**
     * Null until populated, so callers should check it before iterating.
     */
    private List<String> imgs;

    public String getTitle() {
        return title;
    }

    public String getPbtName() {
        return pbtName;
    }

    public String getPrice() {
        return price;
    }

    public String getContact() {
        return contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImgs() {
        return imgs;
    }
}
