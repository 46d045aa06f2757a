/*
 * Shows coupons as rows of item_bxjc_coupon, each with shop name, validity range, discount and
 * coupon name. Every row is styled by one status value that is fixed for the whole adapter when it
 * is built. Status 1 gets pink styling and a button that opens BXJCShopDetailsActivity for the
 * coupon's shop. Status 3 gets grey styling and a button that does nothing. Rows are recycled
 * through a ViewHolder stored in each view's tag.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCShopDetailsActivity;
import com.telrito.home.mvp.main.db.bxjc.BXJCCouponData;

import java.util.ArrayList;

/******************************************************************************** 
 * <p/>
 * 描述：优惠券Adapter
 ********************************************************************************/

public class BXJCCouponAdapter extends BaseAdapter {

    private ArrayList<BXJCCouponData> mList;
    private Context mContext;

    /**
     * Coupon status shared by every row: 1 usable, 2 used, 3 expired, as the comment in getView
     * lists.
     */
    private int Type;

    public BXJCCouponAdapter(Context Context, ArrayList<BXJCCouponData> list, int type) {
        mContext = Context;
        mList = list;
        Type = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the coupon record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_coupon, null);
            holder = new ViewHolder();

            holder.mView = (LinearLayout) convertView.findViewById(R.id.item_bxjc_bg);

            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_coupon_shop_name);
            holder.mTime = (TextView) convertView.findViewById(R.id.item_bxjc_coupon_time);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_bxjc_coupon_price);
            holder.mManJian = (TextView) convertView.findViewById(R.id.item_bxjc_coupon_manjian);
            holder.mButton = (TextView) convertView.findViewById(R.id.item_bxjc_coupon_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //优惠券状态:1-可用  2-已使用  3-已过期
        if (Type == 1) {
            // Type is the same for every row, so a recycled row was already styled this way.
            // Values other than 1 and 3 keep the layout's own colours and background.
            holder.mView.setBackgroundResource(R.mipmap.picture_coupon_bg);

            holder.mName.setTextColor(mContext.getResources().getColor(R.color.green_36B5B4));
            holder.mTime.setTextColor(mContext.getResources().getColor(R.color.balck_101010));

            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.main_pink));
            holder.mButton.setBackgroundResource(R.drawable.textview_pink_ff698f);
        } else if (Type == 3) {
            holder.mView.setBackgroundResource(R.mipmap.picture_coupon_bg_normal);

            holder.mName.setTextColor(mContext.getResources().getColor(R.color.gray_C4C4C4));
            holder.mTime.setTextColor(mContext.getResources().getColor(R.color.gray_C3C3C3));

            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.gray_C3C3C3));
            holder.mButton.setBackgroundResource(R.drawable.textview_gray_bbbbbb);
        }
        holder.mName.setText(mList.get(position).getStName());
        // Validity is start and end joined by a hyphen, so 'A' and 'B' show as 'A-B'.
        holder.mTime.setText(mList.get(position).getStartDt() + "-" + mList.get(position).getEndDt());
        holder.mPrice.setText(mList.get(position).getDiscount());

        holder.mManJian.setText(mList.get(position).getName());
        // A new listener is set on each bind but acts only for status 1. It reads the coupon at
        // tap time and passes its shop id under the extra key SID.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Type == 1) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("SID", mList.get(position).getShopId());
                    mIntent.setClass(mContext, BXJCShopDetailsActivity.class);//进入商家界面
                    mContext.startActivity(mIntent);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the views of one row, found once at inflation; mView is the background container.
     */
    private class ViewHolder {

        private TextView mName;
        private TextView mTime;
        private TextView mPrice;
        private TextView mManJian;
        private TextView mButton;

        private LinearLayout mView;
    }
}
