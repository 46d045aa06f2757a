/*
 * Lists order tracking records. Each row shows a record's content text and its deal time string,
 * set as given with no parsing or formatting. Rows are recycled through a ViewHolder kept in the
 * view tag, and getItem returns the position rather than the record.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.Shopdb.ShopTrackData;

import java.util.ArrayList;

/**
 * 订单跟踪: 每条记录一行, 内容和时间
 */
public class ShopTrackAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so the caller's changes appear only after notifyDataSetChanged.
     */
    private ArrayList<ShopTrackData> mList;

    public ShopTrackAdapter(Context mContext, ArrayList<ShopTrackData> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        if (convertView == null) {
            // Inflated without a parent, so the layout params of the item root are dropped.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_track, null);
            holder = new ViewHolder();
            holder.mContent = (TextView) convertView.findViewById(R.id.item_shop_track_content);
            holder.mTime = (TextView) convertView.findViewById(R.id.item_shop_track_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mContent.setText(mList.get(position).getContent());
        // The time string is set as-is; no date parsing happens here.
        holder.mTime.setText(mList.get(position).getDealDt());
        return convertView;
    }

    private class ViewHolder {
        private TextView mContent;
        private TextView mTime;
    }
}
