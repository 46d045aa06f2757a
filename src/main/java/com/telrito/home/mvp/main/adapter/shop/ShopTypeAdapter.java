/*
 * Shows a store's goods categories as a plain list of names, one TextView per row, recycled
 * through a ViewHolder in the view tag.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.Shopdb.ShopTypeData;

import java.util.ArrayList;

/**
 * 店铺的宝贝分类
 */
public class ShopTypeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Not copied, so edits to the caller's list need notifyDataSetChanged before they show.
     */
    private ArrayList<ShopTypeData> mList;

    public ShopTypeAdapter(Context mContext, ArrayList<ShopTypeData> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ShopTypeData, so clients must look up the item in their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_type, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.item_shop_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is overwritten on every bind, so a recycled row never keeps a stale name.
        holder.mName.setText(mList.get(position).getGcName());
        return convertView;
    }

    private class ViewHolder {
        private TextView mName;
    }
}
