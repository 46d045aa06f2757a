package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.SettingContactData;

import java.util.ArrayList;

/**
 * 物业服务电话列表: 名称和号码, 点击一行拨号
 */
public class SettingContactAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SettingContactData> mList;

    public SettingContactAdapter(Context context, ArrayList<SettingContactData> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_setting_contact, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.item_setting_contact_name);
            holder.mPhone = (TextView) convertView.findViewById(R.id.item_setting_contact_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getName());
        holder.mPhone.setText(mList.get(position).getPhones());
        return convertView;
    }

    private class ViewHolder {
        private TextView mName, mPhone;
    }
}
