/*
 * Holds one promotion shown in a list: title, pmId, mode and label, each stored and returned
 * unchanged. Its fields match ShopDetailsData one for one, but the two are separate types, so one
 * cannot be passed where the other is expected.
 */
package com.telrito.home.mvp.main.db.Shopdb;

public class ShopListActivityData {

    private String title;
    private String pmId;//	促销编号
    /**
     * Int, 0 until set, not checked against any set of modes.
     */
    private int pmMode;//	促销模式
    private String promotionLabel;//	促销标签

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
