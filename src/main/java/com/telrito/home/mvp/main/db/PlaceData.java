/*
 * Holds one prId with its cName, houseNo and resType. The same four fields appear in ToEmpowerData
 * and MessageItemData, but the classes share no type, so converting between them needs
 * field-by-field copying.
 */
package com.telrito.home.mvp.main.db;

public class PlaceData {

    private int prId;
    private String cName;
    private String houseNo;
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
