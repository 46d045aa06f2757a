/*
 * Extends the bxjc package class of the same simple name and adds an item code, a promotion text
 * and a list of name/value spec properties. The parent is written with its fully qualified name
 * because both classes share the simple name BXJCGoodsDetailsData.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

/**
 * 商品规格: 在 db.bxjc.BXJCGoodsDetailsData 之上加上旧版规格适配器(adapter/BXJCGoodsDetailsAdapter)读的字段
 */
public class BXJCGoodsDetailsData extends com.telrito.home.mvp.main.db.bxjc.BXJCGoodsDetailsData {
    private String itemcode;//商品编号
    private String promotionDesc;//促销说明
    /**
     * Null until populated.
     */
    private ArrayList<SkuProperty> skuProperties;//旧版规格属性

    public String getItemcode() {
        return itemcode;
    }

    public String getPromotionDesc() {
        return promotionDesc;
    }

    public ArrayList<SkuProperty> getSkuProperties() {
        return skuProperties;
    }

    /**
     * 规格属性: 名字与值
     */
    public static class SkuProperty {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
