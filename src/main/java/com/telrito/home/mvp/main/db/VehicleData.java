/*
 * Groups the plates under one prId with a community name and prName; the list of VehicleItemData
 * is stored and returned as the same object.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

/**
 * Name：VehicleData
 * Description：车辆实体类的头
 */

public class VehicleData {

    /**
     * VehicleItemData also has a prId; nothing here checks that the two match.
     */
    private int prId;
    private String communityName;
    private String prName;
    /**
     * Null until setPlates runs.
     */
    private ArrayList<VehicleItemData> plates;

    public int getPrId() {
        return prId;
    }

    public void setPrId(int prId) {
        this.prId = prId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getPrName() {
        return prName;
    }

    public void setPrName(String prName) {
        this.prName = prName;
    }

    public ArrayList<VehicleItemData> getPlates() {
        return plates;
    }

    public void setPlates(ArrayList<VehicleItemData> plates) {
        this.plates = plates;
    }
}
