/*
 * Produces a fixed grid of 108 faces. For each position it builds a code, resolves it by name to a
 * mipmap resource, shows that image and tags the cell with the code.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrito.home.R;

/**
 * 表情选择网格，表情编码为 f000 至 f107，图片为同名的 mipmap
 * 每个表情的 View 的 tag 为其编码，getItemId 返回其图片资源 id
 */
public class QQFaceAdapter extends BaseAdapter {
    private static final int COUNT = 108;
    private Context mContext;

    public QQFaceAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Object getItem(int position) {
        // Zero-pads the position to three digits, so position 7 gives f007 and position 107 gives
        // f107.
        return String.format("f%03d", position);
    }

    @Override
    public long getItemId(int position) {
        // The resource is looked up by name at runtime; getIdentifier returns 0 when no mipmap of
        // that name exists.
        return mContext.getResources().getIdentifier((String) getItem(position), "mipmap", mContext.getPackageName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView mImage;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qqface, null);
        }
        mImage = (ImageView) convertView.findViewById(R.id.item_qqface_image);
        mImage.setImageResource((int) getItemId(position));
        // The tag is set on every bind, not only on inflation, because a recycled cell must carry
        // the code of its new position.
        convertView.setTag(getItem(position));
        return convertView;
    }
}
