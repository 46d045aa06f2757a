/*
 * Middle level of the category tree: the same level, id, name, parent, hot and image fields as
 * ClassifyLevel1Data, with a list of ClassifyLevel3Data children in place of second-level ones.
 * Each accessor just reads or writes one field.
 */
package com.telrito.home.mvp.main.db.Shopdb;

import java.util.ArrayList;

/**
 * Name：ClassifyLevel2Data
 * Description：分类2 类
 */

public class ClassifyLevel2Data {
    /**
     * Set independently of the list this object sits in; nothing ties it to the depth at which the
     * object is held.
     */
    private int gcLevel;//1.2.3
    private String gcaId;
    private String gcName;//商品分类名称	String
    /**
     * Plain text; it is not checked against the gcaId of any ClassifyLevel1Data.
     */
    private String pGcId;//父级分类
    private int gcIsHot;
    private String gcImageUrl;
    /**
     * Null until set; the getter returns this same list object, not a copy.
     */
    private ArrayList<ClassifyLevel3Data>childCategory;//3级集合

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

    public ArrayList<ClassifyLevel3Data> getChildCategory() {
        return childCategory;
    }

    public void setChildCategory(ArrayList<ClassifyLevel3Data> childCategory) {
        this.childCategory = childCategory;
    }
}
