/*
 * Top node of a category tree: a category's level, id, name, parent id, hot flag and image, plus a
 * list of ClassifyLevel2Data children, which in turn hold ClassifyLevel3Data children. The getters
 * return the stored list object itself, so changes a caller makes to it show up in this object.
 */
package com.telrito.home.mvp.main.db.Shopdb;

import java.util.ArrayList;

/**
 * Name：ClassifyLevel1Data
 * Description：分类基础类
 */

public class ClassifyLevel1Data {
    private int gcLevel;//1.2.3
    private String gcaId;
    private String gcName;//商品分类名称
    /**
     * Stored as text; nothing here checks that it names an existing category.
     */
    private String pGcId;//父级分类0
    private int gcIsHot;
    private String gcImageUrl;
    /**
     * Null until setChildCategory runs, so callers that iterate it must handle null as well as an
     * empty list.
     */
    private ArrayList<ClassifyLevel2Data> childCategory;
    /**
     * Boxed Boolean rather than boolean: it starts as null, and unboxing it in a condition before
     * setmBoolean is called throws NullPointerException.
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

    public ArrayList<ClassifyLevel2Data> getChildCategory() {
        return childCategory;
    }

    public void setChildCategory(ArrayList<ClassifyLevel2Data> childCategory) {
        this.childCategory = childCategory;
    }

    public Boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(Boolean mBoolean) {
        this.mBoolean = mBoolean;
    }
}
