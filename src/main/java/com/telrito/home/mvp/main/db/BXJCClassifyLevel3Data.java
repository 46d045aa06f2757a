/*
 * Holds a third-level, leaf category. It has no child list, but adds an image URL alongside the
 * name, gcaId and level.
 */
package com.telrito.home.mvp.main.db;

public class BXJCClassifyLevel3Data {
    private String gcName;

    private String gcaId;

    private int gcLevel;

    /**
     * Null until set; nothing here checks that it is a valid URL.
     */
    private String gcImageUrl;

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

    public String getGcImageUrl() {
        return gcImageUrl;
    }

    public void setGcImageUrl(String gcImageUrl) {
        this.gcImageUrl = gcImageUrl;
    }
}
