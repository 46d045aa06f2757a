/*
 * Middle tier of the category tree: it has the same six descriptive fields as
 * BXJCClassifyLevel1Data plus a list of BXJCClassifyLevel3Data children, but not the Boolean flag
 * that level 1 carries.
 */
package com.telrito.home.mvp.main.db.bxjc;

import java.util.ArrayList;

public class BXJCClassifyLevel2Data {
    private String gcName;
    private String gcaId;
    private int gcLevel;
    private int gcIsHot;
    private String gcImageUrl;
    private String pGcId;

    /**
     * Holds the child list reference directly, so adding to the list returned by getChildCategory
     * changes this object's children; it is null by default.
     */
    private ArrayList<BXJCClassifyLevel3Data> childCategory;

    public String getGcName() {
        return gcName;
    }

    public void setGcName(String gcName) {
        this.gcName = gcName;
    }

    public String getGcaId() {
        return gcaId;
    }

    public void setGcaId(String gcaId) {
        this.gcaId = gcaId;
    }

    public int getGcLevel() {
        return gcLevel;
    }

    public void setGcLevel(int gcLevel) {
        this.gcLevel = gcLevel;
    }

    public int getGcIsHot() {
        return gcIsHot;
    }

    public void setGcIsHot(int gcIsHot) {
        this.gcIsHot = gcIsHot;
    }

    public String getGcImageUrl() {
        return gcImageUrl;
    }

    public void setGcImageUrl(String gcImageUrl) {
        this.gcImageUrl = gcImageUrl;
    }

    /**
     * The accessor is named getpGcId with a lower-case p to mirror the field pGcId, and all three
     * tiers use this same spelling.
     */
    public String getpGcId() {
        return pGcId;
    }

    public void setpGcId(String pGcId) {
        this.pGcId = pGcId;
    }

    public ArrayList<BXJCClassifyLevel3Data> getChildCategory() {
        return childCategory;
    }

    public void setChildCategory(ArrayList<BXJCClassifyLevel3Data> childCategory) {
        this.childCategory = childCategory;
    }
}
