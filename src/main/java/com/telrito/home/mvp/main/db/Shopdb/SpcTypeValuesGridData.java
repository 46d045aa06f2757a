/*
 * Holds one spc value string, vales, with a boxed Boolean flag that reads null until setmBoolean
 * is called.
 */
package com.telrito.home.mvp.main.db.Shopdb;

public class SpcTypeValuesGridData{
    private String vales;
    private Boolean mBoolean;

    public String getVales() {
        return vales;
    }

    public void setVales(String vales) {
        this.vales = vales;
    }

    public Boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(Boolean mBoolean) {
        this.mBoolean = mBoolean;
    }
}
