/*
 * Mutable repair record with an id, a description, a status code and a creation date.
 */
package com.telrito.home.mvp.main.db;

/**
 * 报修记录，status 1 待分配 2 已分配 3 等待重新分配 4 等待评价 5 已评价
 */
public class RepairData {
    private int preId;
    private String description;
    /**
     * 0 by default, which lies outside the documented range of 1 to 5.
     */
    private int status;
    private String createDt;

    public int getPreId() {
        return preId;
    }

    public void setPreId(int preId) {
        this.preId = preId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }
}
