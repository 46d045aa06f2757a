/*
 * Plain holder for five values, set and read one at a time with no checks; ints start at 0 and
 * strings at null.
 */
package com.telrito.home.mvp.main.db;

public class BasicData {

    private int prId;
    private String HouseNo;
    private int ResType;
    private String CName;
    private String UserAvatar;

    public int getPrId() {
        return prId;
    }

    public void setPrId(int prId) {
        this.prId = prId;
    }

    public String getHouseNo() {
        return HouseNo;
    }

    /**
     * Java names are case-sensitive, so the parameter houseNo differs from the field HouseNo and
     * the bare assignment reaches the field; setResType and setUserAvatar rely on the same
     * difference.
     */
    public void setHouseNo(String houseNo) {
        HouseNo = houseNo;
    }

    public int getResType() {
        return ResType;
    }

    public void setResType(int resType) {
        ResType = resType;
    }

    public String getCName() {
        return CName;
    }

    public void setCName(String CName) {
        this.CName = CName;
    }

    public String getUserAvatar() {
        return UserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        UserAvatar = userAvatar;
    }
}
