/*
 * Lists saved addresses in item_setting_address rows, each with a default marker, a tap area that
 * makes it the default, and a delete area. Both actions send the address's adId to a server
 * endpoint through HttpConnectionUtils. Deleting first passes through a confirmation dialog. On a
 * successful reply the adapter calls the registered Success listener. mList is never changed here,
 * so rows reflect a server change only once the owner supplies new data.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.AddressData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingAddressAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AddressData> mList;

    public SettingAddressAdapter(Context context, ArrayList<AddressData> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Fired after either server request succeeds; it carries no data about which request finished
     * or what the server returned.
     */
    public interface Success {
        public void onSuccess();
    }

    /**
     * Must be set through setClicklistener before any request completes, because both success
     * handlers call it without a null check.
     */
    private Success Interface;

    public void setClicklistener(Success listener) {
        Interface = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the AddressData; callers must index mList for the data.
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

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_setting_address, null);

            holder = new ViewHolder();

            holder.mName = (TextView) convertView
                    .findViewById(R.id.item_setting_address_name);
            holder.mNumber = (TextView) convertView
                    .findViewById(R.id.item_setting_address_phone);
            holder.mAddress = (TextView) convertView
                    .findViewById(R.id.item_setting_address_content);

            holder.mCheck = (LinearLayout) convertView
                    .findViewById(R.id.item_check_view);

            holder.mCheckImage = (ImageView) convertView
                    .findViewById(R.id.item_setting_check);

            holder.mDelete = (LinearLayout) convertView
                    .findViewById(R.id.item_delete_view);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // State and listeners are rebound on every call so a recycled row acts on the address it now shows
        if (mList.get(position).getDefInd() == 1) {
            holder.mCheck.setEnabled(false);
        } else if (mList.get(position).getDefInd() == 2) {
            holder.mCheck.setEnabled(true);
        }

        holder.mCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDefaultAddress(position);
            }
        });

        holder.mDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog(mContext, position);
            }
        });

        holder.mName.setText(mList.get(position).getConsignee());
        holder.mNumber.setText(mList.get(position).getPhone());
        // Province, city, county and street address are concatenated with no separators between
        // them.
        holder.mAddress.setText(mList.get(position).getProvince()
                + mList.get(position).getCity()
                + mList.get(position).getCounty()
                + mList.get(position).getAddress());

        // The same defInd rule picks the selected or the normal marker image.
        if (mList.get(position).getDefInd() == 1) {
            holder.mCheckImage.setBackgroundResource(R.mipmap.setting_address_selected);
        } else if (mList.get(position).getDefInd() == 2) {
            holder.mCheckImage.setBackgroundResource(R.mipmap.setting_address_normal);
        }

        return convertView;
    }

    /**
     * Builds a one-off HttpConnectionUtils and registers the success handler before calling
     * setUpData with a map holding only adId. The reply JSON is ignored; only success is passed on
     * through Interface.
     */
    private void setDefaultAddress(int postion) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection
                .setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
                    @Override
                    public void onSuccess(JSONObject jsonobj) {
                        Interface.onSuccess();
                    }
                });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("adId", mList.get(postion).getAdId());
        String BASE_URL = "http://api.example:8080/device/activity/user-address-set-default-v2";
        urlConnection.setUpData(BASE_URL, map, mContext);
    }

    /**
     * Same request shape as setDefaultAddress, sent to the delete endpoint. It runs only from the
     * dialog's confirm button.
     */
    private void DeleteAddress(int postion) {

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection
                .setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
                    @Override
                    public void onSuccess(JSONObject jsonobj) {
                        Interface.onSuccess();
                    }
                });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("adId", mList.get(postion).getAdId());
        String BASE_URL = "http://api.example:8080/device/activity/user-address-delete-v2";
        urlConnection.setUpData(BASE_URL, map, mContext);
    }

    /**
     * The confirm button deletes and then dismisses, and the cancel button only dismisses.
     * position is final so both handlers keep the row that opened the dialog.
     */
    protected void dialog(Context context, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除吗？");
        builder.setTitle("");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteAddress(position);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * mCheck and mDelete are the tap areas, while mCheckImage only shows the default marker.
     */
    private class ViewHolder {

        private TextView mName, mNumber, mAddress;

        private LinearLayout mCheck, mDelete;
        private ImageView mCheckImage;
    }
}
