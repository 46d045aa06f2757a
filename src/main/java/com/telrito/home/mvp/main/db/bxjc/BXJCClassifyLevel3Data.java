/*
 * Leaf tier of the category tree: it has the same six descriptive fields as the upper tiers but no
 * child list, so walking down the tree stops here. Ints default to 0 and Strings to null until
 * set.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * Keeps no reference back to a parent object; only the pGcId text, set separately, can relate it
 * to a tier above.
 */
public class BXJCClassifyLevel3Data {
    private String gcName;
    private String gcaId;
    private int gcLevel;
    private int gcIsHot;
    private String gcImageUrl;
    private String pGcId;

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

    public String getpGcId() {
        return pGcId;
    }

    public void setpGcId(String pGcId) {
        this.pGcId = pGcId;
    }
}
