/*
 * Lists point records with explanation, creation time and a signed amount, reusing rows through a
 * ViewHolder kept in the tag. The amount is the only field that gets formatted; explanation and
 * time are set as they come. getItem and getItemId return the position.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.bxjc.BXJCIntegralDetailsData;

import java.util.ArrayList;

/******************************************************************************** 
 * <p/>
 * 描述：积分明细
 ********************************************************************************/

public class BXJCIntegralDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCIntegralDetailsData> mList;

    public BXJCIntegralDetailsAdapter(Context context, ArrayList<BXJCIntegralDetailsData> list) {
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
        // Only a new row is inflated and searched for its three TextViews; recycled rows read the
        // holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_integral_details, null);
            holder = new ViewHolder();
            holder.mExplain = (TextView) convertView.findViewById(R.id.item_bxjc_integral_details_explain);
            holder.mTime = (TextView) convertView.findViewById(R.id.item_bxjc_integral_details_time);
            holder.mIntegral = (TextView) convertView.findViewById(R.id.item_bxjc_integral_details_integral);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mExplain.setText(mList.get(position).getExplain());
        holder.mTime.setText(mList.get(position).getCreateDt());
        //收入带+号, 支出本身为负数
        if (mList.get(position).getIntegral() > 0) {
            holder.mIntegral.setText("+" + mList.get(position).getIntegral());
        } else {
            // Appending an empty string turns the number into a String for setText.
            holder.mIntegral.setText(mList.get(position).getIntegral() + "");
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mExplain;//说明
        private TextView mTime;//时间
        private TextView mIntegral;//积分
    }
}
