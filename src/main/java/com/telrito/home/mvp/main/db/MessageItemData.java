/*
 * Holds one arId entry with prId, houseNo, resType and cName, the same four values PlaceData and
 * ToEmpowerData carry, plus userType and userAvatar; setters store values unchecked.
 */
package com.telrito.home.mvp.main.db;

public class MessageItemData {

    /**
     * userType, prId and resType are ints defaulting to 0; arId is a String while prId is an int,
     * so the two ids need different handling.
     */
    private int userType;
    private int prId;
    private String userAvatar;
    private String cName;
    private String arId;
    private String houseNo;
    private int resType;

    public String getArId() {
        return arId;
    }

    public void setArId(String arId) {
        this.arId = arId;
    }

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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
