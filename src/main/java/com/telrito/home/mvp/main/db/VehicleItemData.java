/*
 * Describes one plate entry: prId, an int status, the plate text, rpId and two end times kept as
 * strings, each stored and read back unchanged.
 */
package com.telrito.home.mvp.main.db;

/**
 * Name：VehicleItemData
 * Description：Vehicle实体类的脚
 */

public class VehicleItemData {

    private int prId;
    /**
     * Plain int with no range check; 0 until set.
     */
    private int status;
    private String plate;
    private String rpId;
    /**
     * Kept as text, so ordering or comparing it with endDt needs parsing first; the class never
     * parses either.
     */
    private String lockedEndDt;
    private String endDt;

    public int getPrId() {
        return prId;
    }

    public void setPrId(int prId) {
        this.prId = prId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getLockedEndDt() {
        return lockedEndDt;
    }

    public void setLockedEndDt(String lockedEndDt) {
        this.lockedEndDt = lockedEndDt;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }
}
