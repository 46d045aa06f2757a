/*
 * Lists address entries in a ListView with contact, phone, the joined address and a check mark for
 * the default entry. The status given to the constructor decides which controls are shown. Tapping
 * the check posts the entry's id to the default-address endpoint. Tapping delete shows a toast for
 * status 1 or 2; otherwise it asks for confirmation and posts the id to the delete endpoint. Both
 * requests report success through the Success listener. The click handlers read the row position
 * from view tags that are refreshed on every bind.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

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
import com.telrito.home.mvp.main.db.bxjc.BXJCAddressData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BXJCAddressAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<BXJCAddressData> mList;

    /**
     * Called without a null check on every successful request, so it must be set before any
     * request can complete.
     */
    private Success listener;

    /**
     * Status 1 hides delete. Status 2 hides both check and delete. Any other value shows delete
     * and enables the confirm-and-delete path.
     */
    private int status;

    public interface Success {
        void onSuccess();
    }

    public BXJCAddressAdapter(Context context, ArrayList<BXJCAddressData> list, int type) {
        mContext = context;
        mList = list;
        status = type;
    }

    public void setClicklistener(Success listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the address entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_address, null);
            viewHolder = new ViewHolder();
            viewHolder.mName = (TextView) convertView.findViewById(R.id.item_shop_address_name);
            viewHolder.mNumber = (TextView) convertView.findViewById(R.id.item_shop_address_phone);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.item_shop_address_content);
            viewHolder.mCheck = (ImageView) convertView.findViewById(R.id.item_shop_check);
            // The enabled state is decided only when the row view is first inflated. Rebinding a
            // recycled row to another entry does not change it.
            if (mList.get(position).getDefaultInd() == 1) {
                viewHolder.mCheck.setEnabled(false);
            } else if (mList.get(position).getDefaultInd() == 2) {
                viewHolder.mCheck.setEnabled(true);
            }
            viewHolder.mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set at bind time, so the click acts on the
                    // entry the row currently shows, not the one it was inflated for.
                    setDefaultAddress((Integer) v.getTag());
                }
            });
            viewHolder.mDelete = (LinearLayout) convertView.findViewById(R.id.item_shop_delete_view);
            viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Statuses 1 and 2 only show the same toast and send no request.
                    if (status == 1) {
                        ToastUtils.setToast(mContext, "请去我的收获地址管理进行操作");
                    } else if (status == 2) {
                        ToastUtils.setToast(mContext, "请去我的收获地址管理进行操作");
                    } else {
                        dialog(mContext, (Integer) v.getTag());
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mName.setText(mList.get(position).getContact());
        viewHolder.mNumber.setText(mList.get(position).getPhone());
        // The tags must be updated on each bind because the listeners are attached only once per
        // inflated view.
        viewHolder.mCheck.setTag(position);
        viewHolder.mDelete.setTag(position);

        if (status == 1) {
            viewHolder.mDelete.setVisibility(View.GONE);
        } else if (status == 2) {
            viewHolder.mCheck.setVisibility(View.GONE);
            viewHolder.mDelete.setVisibility(View.GONE);
        } else {
            viewHolder.mDelete.setVisibility(View.VISIBLE);
        }

        // The four parts are concatenated with no separator between them.
        viewHolder.mAddress.setText(mList.get(position).getProvince() + mList.get(position).getCity() + mList.get(position).getDistrict() + mList.get(position).getAddress());

        // defaultInd 1 shows the selected mark and 2 the normal one. Any other value leaves
        // whatever background a recycled view already had.
        if (mList.get(position).getDefaultInd() == 1) {
            viewHolder.mCheck.setBackgroundResource(R.mipmap.button_shop_check_selected);
        } else if (mList.get(position).getDefaultInd() == 2) {
            viewHolder.mCheck.setBackgroundResource(R.mipmap.button_shop_check_normal);
        }
        return convertView;
    }

    /**
     * Sends the chosen entry's id to the default-address endpoint. On success it shows a toast and
     * notifies the listener.
     */
    private void setDefaultAddress(int postion) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtils.setToast(mContext, "操作成功");
                listener.onSuccess();
            }
        });

        Map<String, Object> map = new HashMap<>();
        // The id is read from mList when the request is built, so it reflects the list at click
        // time.
        map.put("positionAddressId", mList.get(postion).getId());
        urlConnection.setUpSPData("http://203.0.113.57:8098/bxjc_market_device/address/default_position_address_v2",
                map, mContext);
    }

    private class ViewHolder {
        private TextView mName;
        private TextView mNumber;
        private TextView mAddress;
        private ImageView mCheck;
        private LinearLayout mDelete;
    }

    /**
     * Builds a confirm/cancel dialog. Only the positive button triggers a delete.
     */
    protected void dialog(Context context, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除吗？");
        builder.setTitle("");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is started before the dialog closes, and its result arrives
                        // later through the listener.
                        DeleteAddress(position);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Same request flow as setDefaultAddress but against the delete endpoint, with no toast on
     * success.
     */
    private void DeleteAddress(int postion) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                listener.onSuccess();
            }
        });

        Map<String, Object> map = new HashMap<>();
        map.put("positionAddressId", mList.get(postion).getId());
        urlConnection.setUpSPData("http://203.0.113.57:8098/bxjc_market_device/address/del_position_address_v2", map,
                mContext);
    }

}
