/*
 * Plain holder of six text values for one entry, set and read through getters and setters that do
 * nothing else; each field stays null until its setter runs.
 */
package com.telrito.home.mvp.main.db.bxjc;

public class BXJCCollectionData {
    /**
     * Uses gsName where BXJCBusinessData uses name, so copying between the two classes does not
     * match field for field by name.
     */
    private String gsName;
    private String spcId;
    private String spcNames;
    private String gsId;
    /**
     * salePrice is text, not a number, so any sort or sum must parse it first and handle null.
     */
    private String salePrice;
    private String gsLogo;

    public String getGsName() {
        return gsName;
    }

    public void setGsName(String gsName) {
        this.gsName = gsName;
    }

    public String getSpcId() {
        return spcId;
    }

    public void setSpcId(String spcId) {
        this.spcId = spcId;
    }

    public String getSpcNames() {
        return spcNames;
    }

    public void setSpcNames(String spcNames) {
        this.spcNames = spcNames;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getGsLogo() {
        return gsLogo;
    }

    public void setGsLogo(String gsLogo) {
        this.gsLogo = gsLogo;
    }
}
