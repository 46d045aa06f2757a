/*
 * Holds one entry's prices, stock, promotion fields and a list of type/value pairs, each pair kept
 * in the inner class BXJCGoodsDetailsBody. Accessors store and return values and references
 * unchanged, so the list passed to setSpcTypeValue is the same object returned later. No field is
 * derived from another: prices, stock and promotion fields are each set on their own.
 */
package com.telrito.home.mvp.main.db.bxjc;

import java.util.ArrayList;

public class BXJCGoodsDetailsData {
    private String price;
    /**
     * stock is an int that defaults to 0, and any value, negative included, is stored as given.
     */
    private int stock;
    private String spcId;
    private String promotionName;
    private String promotionLabel;
    private int promotionMode;
    private String salePrice;
    /**
     * Boxed Boolean with three states: null until set, then true or false; unboxing it while null
     * throws NullPointerException.
     */
    private Boolean checked;
    private String gsId;
    private String goodsSpcCode;
    /**
     * promotionEndDtMs is a long that defaults to 0 when unset, and nothing here compares it with
     * the current time.
     */
    private long promotionEndDtMs;
    /**
     * Null until setSpcTypeValue runs; each element is a BXJCGoodsDetailsBody type/value pair.
     */
    private ArrayList<BXJCGoodsDetailsBody> spcTypeValue;


    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getSpcId() {
        return spcId;
    }

    public void setSpcId(String spcId) {
        this.spcId = spcId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getPromotionLabel() {
        return promotionLabel;
    }

    public void setPromotionLabel(String promotionLabel) {
        this.promotionLabel = promotionLabel;
    }

    public int getPromotionMode() {
        return promotionMode;
    }

    public void setPromotionMode(int promotionMode) {
        this.promotionMode = promotionMode;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public String getGoodsSpcCode() {
        return goodsSpcCode;
    }

    public void setGoodsSpcCode(String goodsSpcCode) {
        this.goodsSpcCode = goodsSpcCode;
    }

    public long getPromotionEndDtMs() {
        return promotionEndDtMs;
    }

    public void setPromotionEndDtMs(long promotionEndDtMs) {
        this.promotionEndDtMs = promotionEndDtMs;
    }

    public ArrayList<BXJCGoodsDetailsBody> getSpcTypeValue() {
        return spcTypeValue;
    }

    public void setSpcTypeValue(ArrayList<BXJCGoodsDetailsBody> spcTypeValue) {
        this.spcTypeValue = spcTypeValue;
    }

    /**
     * A non-static inner class, so in Java each instance is bound to an enclosing
     * BXJCGoodsDetailsData and must be created from one, as in outer.new BXJCGoodsDetailsBody().
     */
    public class BXJCGoodsDetailsBody {
        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
