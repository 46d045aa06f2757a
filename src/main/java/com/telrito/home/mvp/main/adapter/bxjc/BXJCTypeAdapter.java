/*
 * Lists a shop's item categories by name, one TextView per row, with ViewHolder reuse; the
 * position serves as both item and id.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.bxjc.BXJCTypeData;

import java.util.ArrayList;

/******************************************************************************** 
 * <p/>
 * 描述：店铺宝贝分类
 ********************************************************************************/

public class BXJCTypeAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCTypeData> mList;

    /**
     * The list is kept by reference, so the caller can change it and call notifyDataSetChanged to
     * refresh.
     */
    public BXJCTypeAdapter(Context context, ArrayList<BXJCTypeData> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_type, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row shows its new category name.
        holder.mName.setText(mList.get(position).getGcName());
        return convertView;
    }

    private class ViewHolder {
        private TextView mName;//分类名
    }
}
