/*
 * Groups SpcTypeValuesGridData entries under one spcType string; the spcValues list is stored and
 * returned by reference, so edits through either side are shared.
 */
package com.telrito.home.mvp.main.db.Shopdb;

import java.util.ArrayList;

public class SpcTypeValuesListData {
    private String spcType;
    private ArrayList<SpcTypeValuesGridData> spcValues;

    public String getSpcType() {
        return spcType;
    }

    public void setSpcType(String spcType) {
        this.spcType = spcType;
    }

    public ArrayList<SpcTypeValuesGridData> getSpcValues() {
        return spcValues;
    }

    public void setSpcValues(ArrayList<SpcTypeValuesGridData> spcValues) {
        this.spcValues = spcValues;
    }
}
