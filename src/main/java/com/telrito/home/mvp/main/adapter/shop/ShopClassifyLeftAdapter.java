/*
 * Feeds a ListView with the first-level categories, one text row per entry, and reuses each row's
 * ViewHolder through the view tag. The highlight comes from each entry's mBoolean flag, which this
 * adapter only reads. Whoever changes that flag must call notifyDataSetChanged before the colours
 * update.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.Shopdb.ClassifyLevel1Data;

import java.util.ArrayList;

/**
 * 分类页左边的一级类目, 选中的一项高亮
 */
public class ShopClassifyLeftAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and not copied, so changes to the caller's list appear only after the
     * adapter is notified.
     */
    private ArrayList<ClassifyLevel1Data> mList;

    public ShopClassifyLeftAdapter(Context mContext, ArrayList<ClassifyLevel1Data> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the category object, so callers that need the data must
        // index their own list.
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
            // Inflated with a null parent, so the layout params of the item root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_classify_left, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.item_shop_classify_left_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getGcName());
        //选中的类目
        if (mList.get(position).getmBoolean()) {
            // A selected entry gets yellow text on white. Each branch sets both the colour and the
            // background because a recycled row may still carry the other state.
            holder.mName.setTextColor(mContext.getResources().getColor(R.color.main_yellow));
            holder.mName.setBackgroundResource(R.color.color_white);
        } else {
            holder.mName.setTextColor(mContext.getResources().getColor(R.color.balck_101010));
            holder.mName.setBackgroundResource(R.color.main_background);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mName;
    }
}
