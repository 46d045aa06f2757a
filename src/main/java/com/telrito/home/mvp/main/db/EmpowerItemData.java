/*
 * Mutable holder for one arId record tied to an int prId. It holds bindType, delInd and
 * validateInd int codes, startDt and endDt strings, and acPhone, acName and userAvatar strings.
 * Setters store values as given with no checks; ints default to 0 and strings to null.
 */
package com.telrito.home.mvp.main.db;

public class EmpowerItemData {

    private String arId;
    private int prId;
    private int bindType;
    private int delInd;
    /**
     * startDt and endDt are raw strings; nothing here parses them or checks that the start comes
     * before the end.
     */
    private String endDt;
    private String startDt;
    private String acPhone;
    private String userAvatar;
    private String acName;
    /**
     * validateInd and delInd are set separately and neither is derived from the dates, so a caller
     * must keep them in step.
     */
    private int validateInd;

    public int getValidateInd() {
        return validateInd;
    }

    public void setValidateInd(int validateInd) {
        this.validateInd = validateInd;
    }

    public String getAcPhone() {
        return acPhone;
    }

    public void setAcPhone(String acPhone) {
        this.acPhone = acPhone;
    }

    public String getAcName() {
        return acName;
    }

    public void setAcName(String acName) {
        this.acName = acName;
    }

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

    public int getDelInd() {
        return delInd;
    }

    public void setDelInd(int delInd) {
        this.delInd = delInd;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
