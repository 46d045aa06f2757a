/*
 * Describes one spec of an item: market and sale price, stock, promotion name, label, mode and end
 * time in milliseconds, a selection flag, a spec code and a list of type and value pairs held in
 * the inner ShopGoodsDetailsBody class. All members are plain fields behind getters and setters,
 * so nothing here derives the sale price from the promotion or keeps checked in step with stock.
 */
package com.telrito.home.mvp.main.db.Shopdb;

import java.util.ArrayList;

public class ShopGoodsDetailsData {

    private String spcId;
    private String price;//商品市场价
    private String promotionName;//	促销名称
    private String promotionLabel;//促销标签
    /**
     * Plain int; nothing prevents a negative value, and unset it reads 0.
     */
    private int stock;//剩余库存
    private int promotionMode;//促销模式，0：无，1：满减，2：套装
    private String salePrice;      //    数字,可空	商品售价
    /**
     * Boxed Boolean, null until setChecked runs, so if (getChecked()) throws NullPointerException
     * on an unset object, while Boolean.TRUE.equals(getChecked()) treats null as false.
     */
    private Boolean checked;//选择状态
    private String gsId;//服务商品spu编号
    private String goodsSpcCode;//商品规格code
    /**
     * A long millisecond value that reads 0 when unset, the epoch start, so a check of the form
     * end < System.currentTimeMillis() treats an unset promotion as already ended.
     */
    private long promotionEndDtMs;//促销结束时间
    /**
     * Null until set; each element pairs one type string with one value string.
     */
    private ArrayList<ShopGoodsDetailsBody>spcTypeValue;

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

    public ArrayList<ShopGoodsDetailsBody> getSpcTypeValue() {
        return spcTypeValue;
    }

    public void setSpcTypeValue(ArrayList<ShopGoodsDetailsBody> spcTypeValue) {
        this.spcTypeValue = spcTypeValue;
    }

    /**
     * Inner class, not static, so each ShopGoodsDetailsBody holds a reference to an enclosing
     * ShopGoodsDetailsData and is created through one, as outer.new ShopGoodsDetailsBody().
     */
    public class ShopGoodsDetailsBody{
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
