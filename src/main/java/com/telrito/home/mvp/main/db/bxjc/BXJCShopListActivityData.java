/*
 * Holds one promotion entry shown with a shop: title, pmId, an integer pmMode and a label text. It
 * is the element type of BXJCShopListData's promotions list, and its accessors pass values through
 * unchanged.
 */
package com.telrito.home.mvp.main.db.bxjc;

public class BXJCShopListActivityData {

    private String title;
    private String pmId;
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
