/*
 * Holds one prId with cName, houseNo and resType, the same fields as PlaceData; ints start at 0
 * and strings at null until set.
 */
package com.telrito.home.mvp.main.db;

public class ToEmpowerData {
    private int prId;
    private String cName;
    private String houseNo;
    /**
     * A plain int; no named constants here limit its values.
     */
    private int resType;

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
