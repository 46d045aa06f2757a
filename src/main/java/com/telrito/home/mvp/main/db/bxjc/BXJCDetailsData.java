/*
 * Holds four values for one entry: the text fields title and pmId, an int code pmMode and a text
 * promotionLabel, each with a getter and setter that only store and return.
 */
package com.telrito.home.mvp.main.db.bxjc;

public class BXJCDetailsData {
    private String title;
    private String pmId;
    /**
     * pmMode defaults to 0 when never set, so a stored 0 cannot be told apart from an unset value.
     */
    private int pmMode;
    private String promotionLabel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPmId() {
        return pmId;
    }

    public void setPmId(String pmId) {
        this.pmId = pmId;
    }

    public int getPmMode() {
        return pmMode;
    }

    public void setPmMode(int pmMode) {
        this.pmMode = pmMode;
    }

    public String getPromotionLabel() {
        return promotionLabel;
    }

    public void setPromotionLabel(String promotionLabel) {
        this.promotionLabel = promotionLabel;
    }
}
