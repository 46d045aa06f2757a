/*
 * Lists delivery addresses in a ListView, binding each BXJCAddressData record to an item_address
 * row that shows consignee name, phone, full address and a default-address marker. Rows are reused
 * through a ViewHolder kept in the view tag, so inflation and view lookups happen only when the
 * list supplies no recycled view.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.BXJCAddressData;

import java.util.ArrayList;

/**
 * 收货地址
 */
public class BXJCAddressAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged, and getCount reads its size on each call.
     */
    private ArrayList<BXJCAddressData> mList;
    private Success Interface;

    public BXJCAddressAdapter(Context context, ArrayList<BXJCAddressData> list) {
        mContext = context;
        mList = list;

    }

    public void setClicklistener(Success Interface) {
        this.Interface = Interface;
    }

    public interface Success {
        void onSuccess();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the address record, so callers read the data from their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, null);
            mHolder = new ViewHolder();
            mHolder.mName = (TextView) convertView.findViewById(R.id.item_address_name);
            mHolder.mNumber = (TextView) convertView.findViewById(R.id.item_address_phone);
            mHolder.mAddress = (TextView) convertView.findViewById(R.id.item_address_content);
            mHolder.mType = (ImageView) convertView.findViewById(R.id.item_address_image);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.mName.setText(mList.get(position).getConsigneeName());
        mHolder.mNumber.setText(mList.get(position).getMobile());
        // Joins getpName, getcName, getdName and the consignee address with no separator between
        // them.
        mHolder.mAddress.setText(mList.get(position).getpName() + mList.get(position).getcName() + mList.get(position).getdName() + mList.get(position).getConsigneeAddress());
        // A default flag of 1 shows the marker icon and 2 hides it; any other value leaves the
        // icon as the recycled row last set it.
        if (mList.get(position).getDefaultAddress() == 1) {
            mHolder.mType.setVisibility(View.VISIBLE);
        } else if (mList.get(position).getDefaultAddress() == 2) {
            mHolder.mType.setVisibility(View.GONE);
        }


        return convertView;
    }

    private class ViewHolder {
        private TextView mName;
        private TextView mNumber;
        private TextView mAddress;
        private ImageView mType;

    }
}
