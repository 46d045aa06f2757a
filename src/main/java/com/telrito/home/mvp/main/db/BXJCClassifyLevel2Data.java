/*
 * Holds a second-level category with the same name, id and level fields as the top level, plus a
 * typed list of third-level children.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

public class BXJCClassifyLevel2Data {
    private String gcName;

    private String gcaId;

    private int gcLevel;

    /**
     * Null until set; callers iterating it need a null check.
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

    public ArrayList<BXJCClassifyLevel3Data> getChildCategory() {
        return childCategory;
    }

    public void setChildCategory(ArrayList<BXJCClassifyLevel3Data> childCategory) {
        this.childCategory = childCategory;
    }
}
