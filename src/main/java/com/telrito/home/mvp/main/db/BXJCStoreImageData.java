/*
 * Pairs a goods logo URL with an spcId.
 */
package com.telrito.home.mvp.main.db;

public class BXJCStoreImageData {
    private String goodLogo;

    private String spcId;

    public String getGoodLogo() {
        return goodLogo;
    }

    public void setGoodLogo(String goodLogo) {
        this.goodLogo = goodLogo;
    }

    public String getSpcId() {
        return spcId;
    }

    public void setSpcId(String spcId) {
        this.spcId = spcId;
    }
}
