/*
 * Leaf of the category tree: level, id, name, parent id, hot flag and image URL with no child
 * list, each read and written through a getter and setter that perform no checks.
 */
package com.telrito.home.mvp.main.db.Shopdb;

/**
 * Name：ClassifyLevel3Data
 * Description：第三级分类	实体类
 */

public class ClassifyLevel3Data {
    /**
     * Reads 0 when unset, which lies outside the 1 to 3 range the comment names.
     */
    private int gcLevel;//1.2.3
    private String gcaId;
    private String gcName;//商品分类名称	String
    private String pGcId;//父级分类0
    /**
     * An int, so any value can be stored; unset it reads 0, the not-hot case.
     */
    private int gcIsHot;//	是否热销：0：否，1：是
    private String gcImageUrl;//分类图片Url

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
