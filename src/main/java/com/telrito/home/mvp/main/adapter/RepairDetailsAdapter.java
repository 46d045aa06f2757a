/*
 * Reuses ShopDetailsAdapter unchanged for a list of image URL strings, passing both arguments
 * straight through.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 报修、投诉详情的图片，与商铺详情的图片列表 ShopDetailsAdapter 相同
 */
public class RepairDetailsAdapter extends ShopDetailsAdapter {

    public RepairDetailsAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }
}
