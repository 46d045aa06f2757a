/*
 * Holds one tbCateId with its tbName and an int sort value; nothing here orders by sort, which is
 * 0 when never set.
 */
package com.telrito.home.mvp.main.db;

public class CircleData {

    private int sort;
    private String tbCateId;
    private String tbName;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTbName() {
        return tbName;
    }

    public void setTbName(String tbName) {
        this.tbName = tbName;
    }

    public String getTbCateId() {
        return tbCateId;
    }

    public void setTbCateId(String tbCateId) {
        this.tbCateId = tbCateId;
    }
}
