/*
 * Holds one line of a pay request: item code and count, a shop remark and an int pick switch.
 */
package com.telrito.home.mvp.main.db;

public class BXJCStringPayData {
    private String itemcode;

    private int count;

    /**
     * Null until set; an empty remark must be set explicitly.
     */
    private String shopRemark;

    /**
     * Defaults to 0 when not set.
     */
    private int pickOnOff;

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getShopRemark() {
        return shopRemark;
    }

    public void setShopRemark(String shopRemark) {
        this.shopRemark = shopRemark;
    }

    public int getPickOnOff() {
        return pickOnOff;
    }

    public void setPickOnOff(int pickOnOff) {
        this.pickOnOff = pickOnOff;
    }
}
