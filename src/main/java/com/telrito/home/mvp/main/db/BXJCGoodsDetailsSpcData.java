/*
 * Wraps a single list of BXJCGoodsDetailsGridData entries, which is null until set.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

public class BXJCGoodsDetailsSpcData {

    private ArrayList<BXJCGoodsDetailsGridData> mList;

    public ArrayList<BXJCGoodsDetailsGridData> getmList() {
        return mList;
    }

    public void setmList(ArrayList<BXJCGoodsDetailsGridData> mList) {
        this.mList = mList;
    }

}
