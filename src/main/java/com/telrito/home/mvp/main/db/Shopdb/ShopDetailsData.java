/*
 * Holds one promotion entry: a title, pmId, an int pmMode and a label, each kept in a field with a
 * getter and setter. It has the same four fields as ShopListActivityData.
 */
package com.telrito.home.mvp.main.db.Shopdb;

public class ShopDetailsData {

    private String title;
    private String pmId;
    /**
     * Plain int, 0 until set, not checked against any range.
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
