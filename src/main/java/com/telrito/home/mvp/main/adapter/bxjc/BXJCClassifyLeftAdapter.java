/*
 * Lists first-level categories by name and styles each row from that row's own flag: pink text on
 * white when the flag is set, dark text on gray otherwise. The adapter never changes the flag; the
 * code that picks a category updates the flags and refreshes the list. getItem and getItemId
 * return the position.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.bxjc.BXJCClassifyLevel1Data;

import java.util.ArrayList;

/******************************************************************************** 
 * <p/>
 * 描述：分类左侧一级菜单
 ********************************************************************************/

public class BXJCClassifyLeftAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<BXJCClassifyLevel1Data> mList;

    public BXJCClassifyLeftAdapter(Activity context, ArrayList<BXJCClassifyLevel1Data> list) {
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
        // A fresh row is inflated and its TextView looked up once; recycled rows read the holder
        // back from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_classify_left, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_classify_left_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getGcName());
        //选中的一级分类高亮
        if (mList.get(position).getmBoolean()) {
            holder.mName.setTextColor(mContext.getResources().getColor(R.color.main_pink));
            holder.mName.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.mName.setTextColor(mContext.getResources().getColor(R.color.balck_101010));
            holder.mName.setBackgroundColor(mContext.getResources().getColor(R.color.gray_C4C4C4));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mName;//分类名
    }
}
