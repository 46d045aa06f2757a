/*
 * Top tier of a three-level category tree: each instance carries its own descriptive fields and a
 * list of BXJCClassifyLevel2Data children, which in turn hold BXJCClassifyLevel3Data children.
 * Accessors store and return references as given, so the list handed to setChildCategory is the
 * same object that getChildCategory returns later, and edits to it show through.
 */
package com.telrito.home.mvp.main.db.bxjc;

import java.util.ArrayList;

public class BXJCClassifyLevel1Data {
    private String gcName;
    private String gcaId;
    /**
     * gcLevel and gcIsHot are plain ints that default to 0; nothing here ties gcLevel to the tier
     * this class represents.
     */
    private int gcLevel;
    private int gcIsHot;
    private String gcImageUrl;
    /**
     * pGcId is text with no enforced link to any other object's gcaId.
     */
    private String pGcId;
    /**
     * Null until setChildCategory runs, so code that iterates it must handle null as well as an
     * empty list.
     */
    private ArrayList<BXJCClassifyLevel2Data> childCategory;

    /**
     * Boxed Boolean with three states: null by default, then true or false once set; unboxing it
     * while still null throws NullPointerException.
     */
    private Boolean mBoolean;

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

    public ArrayList<BXJCClassifyLevel2Data> getChildCategory() {
        return childCategory;
    }

    public void setChildCategory(ArrayList<BXJCClassifyLevel2Data> childCategory) {
        this.childCategory = childCategory;
    }

    public Boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(Boolean mBoolean) {
        this.mBoolean = mBoolean;
    }
}
