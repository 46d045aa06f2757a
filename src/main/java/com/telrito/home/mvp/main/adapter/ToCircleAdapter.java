/*
 * Hands a list of ToCircleImageData to ToRepairAdapter unchanged, so the selected post images are
 * shown by that adapter's logic.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;

import com.telrito.home.mvp.main.db.ToCircleImageData;

import java.util.ArrayList;

/**
 * 发帖选中的图片，与报修图片 ToRepairAdapter 相同（末尾为添加按钮）
 */
public class ToCircleAdapter extends ToRepairAdapter {

    public ToCircleAdapter(Context mContext, ArrayList<ToCircleImageData> mList) {
        super(mContext, mList);
    }
}
