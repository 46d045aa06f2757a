/*
 * Holds a top-level category: name, gcaId, level, and a list of second-level children, plus a
 * nullable Boolean flag.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

public class BXJCClassifyLevel1Data {
    private String gcName;

    private String gcaId;

    private int gcLevel;

    /**
     * The field is typed, but its getter and setter use a raw ArrayList, so callers get unchecked
     * element types.
     */
    private ArrayList<BXJCClassifyLevel2Data> childCategory;

    /**
     * A Boolean wrapper that starts as null; unboxing it before a set throws NullPointerException.
     */
    private Boolean mBoolean;

    public Boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(Boolean mBoolean) {
        this.mBoolean = mBoolean;
    }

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

    public ArrayList getChildCategory() {
        return childCategory;
    }

    public void setChildCategory(ArrayList childCategory) {
        this.childCategory = childCategory;
    }
}
