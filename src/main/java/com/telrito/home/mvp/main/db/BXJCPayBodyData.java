/*
 * Groups the goods of one settlement block as a list of BXJCPayFootData, null until populated.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

/**
 * 旧版结算商品组
 */
public class BXJCPayBodyData {
    private ArrayList<BXJCPayFootData> goods;//商品

    public ArrayList<BXJCPayFootData> getGoods() {
        return goods;
    }
}
