/*
 * Fills a list with one row per VehicleData record, showing the community and name text, the first
 * plate's parking-space end date, and a nested sub-view for every plate. Each plate sub-view is
 * styled by its status code and has two click handlers. These handlers open confirmation dialogs
 * and then call Lock or Delete, which post a form map through HttpConnectionUtils. When a request
 * succeeds, the Success callback registered through setClicklistener is invoked so the host can
 * reload its data, and Lock also redraws the list. The shared progressDialog is shown only around
 * deletion requests.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.VehicleData;
import com.telrito.home.mvp.main.db.VehicleItemData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.TwoDialog;
import com.telrito.home.mvp.main.utils.statusUtils.OneDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车辆信息适配器
 * Vehicle information adapter
 */

public class VehicleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list read on every draw and every click. Click handlers look items up by position
     * when the click happens, so the list must still hold that index and plate when a dialog is
     * confirmed.
     */
    private ArrayList<VehicleData> mList;
    /**
     * Receiver of request success, set via setClicklistener and called from both the Lock and
     * Delete success handlers, so it must be set before any plate action is confirmed.
     */
    private Success Interface;
    /**
     * Created once per adapter in the constructor. Delete shows it and dismisses it on either
     * outcome of that request.
     */
    private RequestProgressDialog progressDialog;
    private View mView;


    /**
     * Stores the given list reference itself, not a copy, so changes the caller makes to arrayList
     * followed by notifyDataSetChanged appear on screen.
     */
    public VehicleAdapter(Context context, ArrayList<VehicleData> arrayList, View view) {
        this.mContext = context;
        this.mList = arrayList;
        progressDialog = new RequestProgressDialog(context);
        this.mView = view;
    }

    public void setClicklistener(Success Interface) {
        this.Interface = Interface;
    }

    /**
     * Single no-argument callback fired after a lock, unlock or delete request reports success; it
     * carries no response data.
     */
    public interface Success {
        void onSuccess();
    }

    @Override
    public int getCount() {
        // One row per VehicleData; plates are not separate rows but views nested inside each row.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, boxed, rather than the VehicleData, so callers needing the
        // record must read it from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View holder pattern: the four findViewById lookups run only when a row is first
        // inflated, and recycled rows reuse the holder stored in the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vehicle, null);
            holder = new ViewHolder();
            holder.mVehicleName = convertView.findViewById(R.id.item_vehicle_name);
            holder.mVehicleView = convertView.findViewById(R.id.item_vehicle_view);
            holder.mVehicletext = convertView.findViewById(R.id.item_vehicle_text);
            holder.mVehicleTime = convertView.findViewById(R.id.item_vehicle_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mVehicleName.setText(mList.get(position).getCommunityName() + "  " + mList.get(position).getPrName());
        // Only the first plate's end date is shown; for plates [A ending X, B ending Y] the label
        // reads X. The label is set to GONE when there are no plates so a recycled row does not
        // keep an old date.
        if (mList.get(position).getPlates().size() > 0) {
            holder.mVehicleTime.setVisibility(View.VISIBLE);
            holder.mVehicleTime.setText("车位到期时间：" + mList.get(position).getPlates().get(0).getEndDt());
        } else {
            holder.mVehicleTime.setVisibility(View.GONE);
        }

        // A recycled row still holds the plate views of its previous position, and one view per
        // plate is appended below, so clearing first keeps them from piling up.
        holder.mVehicleView.removeAllViews();

        // With no plates the empty-state text replaces the plate container.
        if (mList.get(position).getPlates().size() == 0) {
            holder.mVehicletext.setVisibility(View.VISIBLE);
            holder.mVehicleView.setVisibility(View.GONE);
        } else {
            holder.mVehicletext.setVisibility(View.GONE);
            holder.mVehicleView.setVisibility(View.VISIBLE);
            for (int i = 0; i < mList.get(position).getPlates().size(); i++) {

                // Each plate view is newly inflated on every draw, so per-status changes such as
                // hiding the lock icon for status 2 never carry over to another plate.
                LinearLayout mView = (LinearLayout) View.inflate(mContext, R.layout.item_vehicle_core, null);

                View mVehicleView = mView.findViewById(R.id.item_vehicle_core_view);
                View mLockView = mView.findViewById(R.id.item_vehicle_core_lock_view);
                ImageView mVehicleCar = mView.findViewById(R.id.item_vehicle_core_car);
                TextView mVehiclePlate = mView.findViewById(R.id.item_vehicle_core_plate);
                ImageView mVehicleLock = mView.findViewById(R.id.item_vehicle_core_lock);
                TextView mVehicleToast = mView.findViewById(R.id.item_vehicle_core_toast);
                View mVehicleLine = mView.findViewById(R.id.item_vehicle_core_line);
                View mVehicleDeleteView = mView.findViewById(R.id.item_vehicle_core_delete_view);
                ImageView mVehicleDelete = mView.findViewById(R.id.item_vehicle_core_delete_image);

                // Final copy of the loop index for the anonymous listeners; position is declared
                // final for the same reason.
                final int finalI = i;

                //车辆锁定点击事件
                //Vehicle lock click event
                mLockView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status is reread from the list at click time, not captured at draw time.
                        // Status 1 asks to lock and sends lockedStatus 1 with an empty lockedDt,
                        // and status 3 asks to unlock and sends lockedStatus 2 with null. Any
                        // other status, such as 2, does nothing on this click.
                        if (mList.get(position).getPlates().get(finalI).getStatus() == 1) {
                            TwoDialog.Builder builder = new TwoDialog.Builder(mContext);
                            builder.setTitle("是否锁定车辆？");
                            builder.setMessage("锁定车辆后，智慧车闸将不会允许车辆通过");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Lock(mList.get(position).getPlates().get(finalI).getRpId(), 1, "");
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
                            // The dialog only collects confirmation; the request runs from the
                            // positive button, and the negative button just dismisses.
                            builder.create().show();

                        } else if (mList.get(position).getPlates().get(finalI).getStatus() == 3) {
                            TwoDialog.Builder builder = new TwoDialog.Builder(mContext);
                            builder.setTitle("是否解锁车辆？");
                            builder.setMessage("解除锁定后，车辆能够自由通过智慧车闸");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Lock(mList.get(position).getPlates().get(finalI).getRpId(), 2, null);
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
                    }
                });

                //删除按钮点击事件
                //Delete button click event
                mVehicleDeleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is offered for every status except 3. A status 3 plate instead
                        // gets a one-button notice asking the user to unlock first, and no request
                        // is sent.
                        if (mList.get(position).getPlates().get(finalI).getStatus() != 3) {
                            TwoDialog.Builder builder = new TwoDialog.Builder(mContext);
                            builder.setTitle("是否删除车辆信息？");
                            builder.setMessage("删除车辆信息后，车辆出入小区将不能使用智能车闸。");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Delete(mList.get(position).getPlates().get(finalI).getRpId());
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
                        } else {
                            OneDialog.Builder builder = new OneDialog.Builder(mContext);
                            builder.setTitle("提示");
                            builder.setMessage("禁止删除已锁定的车辆，请先解除锁定");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }

                    }
                });

                // Status 1 draws an orange car on the normal background with the locking icon.
                // Status 2 draws a grey car, hides the lock icon and shows the toast view. Status
                // 3 uses white text and icons on the selected background with the unlocked icon.
                // Any other status leaves the plate text unset and the layout's defaults in place.
                if (mList.get(position).getPlates().get(i).getStatus() == 1) {
                    mVehiclePlate.setText(mList.get(position).getPlates().get(i).getPlate());
                    mVehicleView.setBackgroundResource(R.mipmap.vehicle_bg_normal);
                    mVehicleCar.setBackgroundResource(R.mipmap.vehicle_car_orange);
                    mVehiclePlate.setTextColor(Color.parseColor("#333333"));
                    mVehicleLock.setBackgroundResource(R.mipmap.vehicle_locking);
                    mVehicleToast.setVisibility(View.GONE);
                    mVehicleLine.setBackgroundColor(Color.parseColor("#f25200"));
                    mVehicleDelete.setBackgroundResource(R.mipmap.picture_delete_brack);
                } else if (mList.get(position).getPlates().get(i).getStatus() == 2) {
                    mVehiclePlate.setText(mList.get(position).getPlates().get(i).getPlate());
                    mVehicleView.setBackgroundResource(R.mipmap.vehicle_bg_examine);
                    mVehicleCar.setBackgroundResource(R.mipmap.vehicle_car_gray);
                    mVehiclePlate.setTextColor(Color.parseColor("#333333"));
                    mVehicleLock.setVisibility(View.GONE);
                    mVehicleToast.setVisibility(View.VISIBLE);
                    mVehicleLine.setBackgroundColor(Color.parseColor("#e0e0e0"));
                    mVehicleDelete.setBackgroundResource(R.mipmap.picture_delete_brack);
                } else if (mList.get(position).getPlates().get(i).getStatus() == 3) {
                    mVehicleView.setBackgroundResource(R.mipmap.vehicle_bg_selected);
                    mVehicleCar.setBackgroundResource(R.mipmap.vehicle_car_white);
                    mVehiclePlate.setTextColor(Color.parseColor("#ffffff"));
                    mVehicleLock.setBackgroundResource(R.mipmap.vehicle_unlocked);
                    mVehicleToast.setVisibility(View.GONE);
                    mVehicleLine.setBackgroundColor(Color.parseColor("#ffffff"));
                    mVehicleDelete.setBackgroundResource(R.mipmap.picture_delete_white);
                    mVehiclePlate.setText(mList.get(position).getPlates().get(i).getPlate());
                }

                // Appended in loop order, so plates appear in the same order as getPlates().
                holder.mVehicleView.addView(mView);
            }
        }
        return convertView;
    }

    /**
     * 车辆锁定事件
     * Vehicle lock event
     */
    private void Lock(String rpId, int lock, String time) {
        // Builds a new HttpConnectionUtils for each call and registers both listeners before
        // setUpData receives the map and context.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // Notifies the host first, then redraws from mList. Lock itself never changes any
                // plate's status, so the redraw shows the new state only if the host has updated
                // the list items by then.
                Interface.onSuccess();
                VehicleAdapter.this.notifyDataSetChanged();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {

            }
        });
        // rpId identifies the plate record, and lockedStatus is 1 to lock or 2 to unlock. lockedDt
        // is the empty string or null passed by the two click handlers.
        Map<String, Object> map = new HashMap<>();
        map.put("rpId", rpId);
        map.put("lockedStatus", lock);
        map.put("lockedDt", time);
        urlConnection.setUpData("http://api.example:8080/device/car_gate/do_account_car_plate_change_locked", map,
                mContext);
    }

    /**
     * 车辆删除事件
     * Vehicle deletion event
     */
    private void Delete(String rpId) {
        // Shown before the request and dismissed in both the success and the error listener, so
        // either outcome closes it.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // Unlike Lock, there is no notifyDataSetChanged here, so the deleted plate stays
                // visible until the host refreshes its list and the adapter.
                Interface.onSuccess();
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("rpId", rpId);
        urlConnection.setUpData("http://api.example:8080/device/car_gate/do_account_car_plate_del", map, mContext);
    }

    /**
     * Caches only the row-level views; plate views are not held because getView rebuilds them on
     * every draw.
     */
    private class ViewHolder {
        private TextView mVehicleName;

        private TextView mVehicleTime;
        private LinearLayout mVehicleView;
        private TextView mVehicletext;
    }
}
