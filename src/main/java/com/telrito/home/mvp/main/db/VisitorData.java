/*
 * Holds a visitor target: prId, house number, an int resType and cName, each stored and read back
 * through getters and setters with no checks.
 */
package com.telrito.home.mvp.main.db;

/**
 * Name：VisitorData
 * Description：访客实体类
 */

public class VisitorData {

    private int prId;
    private String houseNo;
    /**
     * Int, reads 0 until setResType is called, and no set of allowed values is enforced.
     */
    private int resType;
    private String cName;

    public int getPrId() {
        return prId;
    }

    public void setPrId(int prId) {
        this.prId = prId;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }
}
