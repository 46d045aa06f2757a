/*
 * Lists delivery addresses, each with contact, phone, the combined address, a check image marking
 * the default, and a delete area. The status passed to the constructor sets which controls appear.
 * Tapping the check posts the address id to the default-address endpoint. Confirming the delete
 * dialog posts it to the delete endpoint. Both requests call the Success listener on success.
 * Nothing here changes mList, so the list updates only if that listener refreshes it.
 */
package com.telrito.home.mvp.main.adapter.shop;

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
import com.telrito.home.mvp.main.db.Shopdb.ShopAddressData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopAddressAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ShopAddressData> mList;
    /**
     * 1 hides the delete area. 2 hides both the check and delete controls. Any other value shows
     * the delete area.
     */
    private int status;

    public ShopAddressAdapter(Context mContext, ArrayList<ShopAddressData> mList, int status) {
        this.mContext = mContext;
        this.mList = mList;
        this.status = status;
    }

    public interface Success {
        void onSuccess();
    }

    /**
     * Called without a null check from both request callbacks, so setClicklistener must run before
     * any request can succeed.
     */
    private Success Interface;

    public void setClicklistener(Success listener) {
        this.Interface = listener;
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
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_address, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mName = (TextView) converView.findViewById(R.id.item_shop_address_name);
            mViewHolder.mNumber = (TextView) converView.findViewById(R.id.item_shop_address_phone);
            mViewHolder.mAddress = (TextView) converView.findViewById(R.id.item_shop_address_content);
            mViewHolder.mCheck = (ImageView) converView.findViewById(R.id.item_shop_check);
            mViewHolder.mDelete = (LinearLayout) converView.findViewById(R.id.item_shop_delete_view);
            converView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) converView.getTag();
        }
        // 复用的视图也要按当前位置重新绑定状态和点击事件
        if (mList.get(position).getDefaultInd() == 1) {
            mViewHolder.mCheck.setEnabled(false);
        } else if (mList.get(position).getDefaultInd() == 2) {
            mViewHolder.mCheck.setEnabled(true);
        }
        // A new listener is attached on every call so that a reused view acts on its current
        // position, not the one it was built for.
        mViewHolder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultAddress(position);
            }
        });
        mViewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 1 and 2 show a toast instead of the dialog. The delete area is also
                // hidden in those modes further down.
                if (status == 1) {
                    ToastUtils.setToast(mContext, "请去我的收获地址管理进行操作");
                } else if (status == 2) {
                    ToastUtils.setToast(mContext, "请去我的收获地址管理进行操作");
                } else {
                    dialog(mContext, position);
                }
            }
        });
        mViewHolder.mName.setText(mList.get(position).getContact());
        mViewHolder.mNumber.setText(mList.get(position).getPhone());
        // Status is fixed for the adapter's lifetime, so a reused view never needs to switch
        // between modes.
        if (status == 1) {
            mViewHolder.mDelete.setVisibility(View.GONE);
        } else if (status == 2) {
            mViewHolder.mCheck.setVisibility(View.GONE);
            mViewHolder.mDelete.setVisibility(View.GONE);
        } else {
            mViewHolder.mDelete.setVisibility(View.VISIBLE);
        }
        // The four parts are joined with no separator. For example, province A, city B, district C
        // and street D give "ABCD".
        mViewHolder.mAddress.setText(mList.get(position).getProvince() + mList.get(position).getCity() + mList.get(position).getDistrict() + mList.get(position).getAddress());
        // Only values 1 and 2 change the check image. Any other value keeps whatever background
        // the reused view had.
        if (mList.get(position).getDefaultInd() == 1) {
            mViewHolder.mCheck.setBackgroundResource(R.mipmap.button_shop_check_selected);
        } else if (mList.get(position).getDefaultInd() == 2) {
            mViewHolder.mCheck.setBackgroundResource(R.mipmap.button_shop_check_normal);
        }
        return converView;
    }

    private class ViewHolder {
        private TextView mName, mNumber, mAddress;
        private ImageView mCheck;
        private LinearLayout mDelete;
    }

    /**
     * Sends the selected address id as "positionAddressId". The outcome reaches the caller only
     * through the Success listener.
     */
    private void setDefaultAddress(int postion) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Interface.onSuccess();
            }
        });
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("positionAddressId", mList.get(postion).getId());
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/address/default_position_address_v2", mMap, mContext);
    }

    /**
     * The position is captured so that the confirm button deletes the row that was tapped.
     */
    protected void dialog(Context mContext, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认删除吗？");
        builder.setTitle("");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request starts before the dialog closes. Its result arrives later through
                // the Success listener.
                DeleteAddress(position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same request shape as setDefaultAddress, but aimed at the delete endpoint.
     */
    private void DeleteAddress(int position) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Interface.onSuccess();
            }
        });
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("positionAddressId", mList.get(position).getId());
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/address/del_position_address_v2", mMap, mContext);
    }
}
