/*
 * Shows each PrepaymentData as a named cell whose background marks whether the item's flag is set.
 * The adapter only reads that flag, so the caller changes the selection on the items and refreshes
 * the grid with notifyDataSetChanged. getItem and getItemId return the position.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.PrepaymentData;

import java.util.ArrayList;

/**
 * 预缴费项目网格，选中的项目显示选中背景
 */
public class PrepaymentAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PrepaymentData> mList;

    public PrepaymentAdapter(Context context, ArrayList<PrepaymentData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh cell is inflated and searched for its TextView; recycled cells read the
        // holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prepayment, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.item_prepayment_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getCcName());
        // Both branches set a background because a recycled cell keeps the last one it was given.
        // If only the selected case were set, a reused cell would stay highlighted.
        if (mList.get(position).getmBoolean()) {
            holder.mName.setBackgroundResource(R.mipmap.prepayment_time_selected);
        } else {
            holder.mName.setBackgroundResource(R.mipmap.prepayment_time_normal);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mName;
    }
}
