/*
 * Binds order records to list rows, showing order id, status title, total price, an item count and
 * up to four product thumbnails, and it shows or hides the action button and the cancel link by
 * status. Clicks are routed by status: status 1 opens payment with a cart string, or opens a
 * reason dialog that posts a cancel request; status 3 posts a receipt confirmation; status 5 opens
 * the order detail screen. Both network calls share one progress dialog and call the registered
 * listener on success. The list is held by reference, so clear also empties the caller's list.
 */
package com.telrito.home.mvp.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCMyorderItemActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCPaymentActivity;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.db.BXJCMyOrderData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 我的订单
 */
public class BXJCMyOrderAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BXJCMyOrderData> mList;
    /**
     * Image loader that also writes downloaded bitmaps to the app cache directory, set up in the
     * constructor.
     */
    private AsyncImageLoaderUtils loader;
    /**
     * Created once and reused by both network calls; each call shows it and dismisses it in both
     * its success and error callbacks.
     */
    public RequestProgressDialog progressDialog;
    /**
     * Only used inside AddView as the number of thumbnails to inflate; it is reset on every call.
     */
    private int flag = 0;

    public BXJCMyOrderAdapter(Context mContext, ArrayList<BXJCMyOrderData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.loader = new AsyncImageLoaderUtils(mContext);
        this.loader.setCache2File(true);
        this.loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
        progressDialog = new RequestProgressDialog(mContext);
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Stays null until setClicklistener is called; both success callbacks call it without a null
     * check, so it must be set before any confirm or cancel request can succeed.
     */
    private Interface listener;

    public void setClicklistener(Interface listener) {
        this.listener = listener;
    }

    /**
     * Single callback fired after a confirm-receipt or cancel request reports success.
     */
    public interface Interface {
        void onString();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the boxed position rather than the order record.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycles convertView through the ViewHolder stored in its tag, so every visibility and text
     * is set again on each bind; otherwise a reused row would keep the previous order's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_myorder, null);
            holder = new ViewHolder();
            holder.mNumber = (TextView) convertView.findViewById(R.id.item_bxjc_myorder_number);
            holder.mTag = (TextView) convertView.findViewById(R.id.item_bxjc_myorder_tag);
            holder.mState = (TextView) convertView.findViewById(R.id.item_bxjc_myorder_state);
            holder.mPirce = (TextView) convertView.findViewById(R.id.item_bxjc_myorder_price);
            holder.mCount = (TextView) convertView.findViewById(R.id.item_bxjc_myorder_count);
            holder.mButton = (TextView) convertView.findViewById(R.id.item_bxjc_myorder_button);
            holder.mCancel = (TextView) convertView.findViewById(R.id.item_bxjc_myorder_cancel);
            holder.mImageView = (LinearLayout) convertView.findViewById(R.id.item_bxjc_myorder_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Pick type 1 shows the tag label; any other value hides it explicitly, because the view
        // may be recycled.
        if (mList.get(position).getOrderPickType() == 1) {
            holder.mTag.setVisibility(View.VISIBLE);
        } else {
            holder.mTag.setVisibility(View.GONE);
        }
        holder.mNumber.setText(mList.get(position).getOdrId());
        holder.mState.setText(mList.get(position).getStatusTitle());
        holder.mPirce.setText("¥" + mList.get(position).getEndPrice());
        // The count comes from the logo list, not the detail list; for example, 3 logos give "共 3
        // 件商品  合计:".
        holder.mCount.setText("共 " + mList.get(position).getLogos().size() + " 件商品  合计:");

        // Status 1 shows pay and cancel, 3 shows confirm receipt, 5 shows review, and all others
        // hide both controls.
        if (mList.get(position).getStatus() == 1) {
            holder.mButton.setVisibility(View.VISIBLE);
            holder.mCancel.setVisibility(View.VISIBLE);
            holder.mButton.setText("去付款");
        } else if (mList.get(position).getStatus() == 3) {
            holder.mButton.setVisibility(View.VISIBLE);
            holder.mCancel.setVisibility(View.GONE);
            holder.mButton.setText("确认收货");
        } else if (mList.get(position).getStatus() == 5) {
            holder.mButton.setVisibility(View.VISIBLE);
            holder.mCancel.setVisibility(View.GONE);
            holder.mButton.setText("评价晒单");
        } else {
            holder.mButton.setVisibility(View.GONE);
            holder.mCancel.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind; it reads the record's status at click time
        // using the captured position.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mList.get(position).getStatus() == 1) {
                    setBuy(position);
                } else if (mList.get(position).getStatus() == 3) {
                    // notifyDataSetChanged runs right after the request is started, not when its
                    // result arrives.
                    setData(position);
                    notifyDataSetChanged();
                } else if (mList.get(position).getStatus() == 5) {
                    Intent intent = new Intent();
                    intent.putExtra("ID", mList.get(position).getOdrId());
                    intent.setClass(mContext, BXJCMyorderItemActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only status 1 acts, which matches the only status where this link is visible.
                if (mList.get(position).getStatus() == 1) {
                    getDialog(mList.get(position).getOdrId());
                }
            }
        });

        // Thumbnails are rebuilt on every bind.
        AddView(holder.mImageView, mList.get(position).getLogos());
        return convertView;
    }

    /**
     * 自定义ViewHolder
     */
    private class ViewHolder {
        private TextView mNumber, mTag, mState, mPirce, mCount, mButton, mCancel;
        private LinearLayout mImageView;
    }

    /**
     * Clears the container, then inflates at most four thumbnails: 6 URLs give 4 views and 2 URLs
     * give 2. The parameter mList shadows the adapter's field.
     */
    private void AddView(LinearLayout mView, ArrayList<String> mList) {
        mView.removeAllViews();
        flag = 0;
        if (mList.size() > 4) {
            flag = 4;
        } else {
            flag = mList.size();
        }
        for (int j = 0; j < flag; j++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_myorder_image, null);
            final ImageView mImage = (ImageView) view.findViewById(R.id.item_bxjc_myorder_image_image);
            mImage.setTag(mList.get(j));
            // The launcher icon stays as a placeholder until the loader returns a non-null bitmap.
            mImage.setImageResource(R.mipmap.ic_launcher);
            // The tag was just set to this same string, so the test passes whenever the URL is
            // non-null.
            if (mList.get(j) != null && mImage.getTag() != null && mImage.getTag().equals(mList.get(j))) {
                loader.downloadImage(mList.get(j), true, new AsyncImageLoaderUtils.ImageCallback() {
                    public void onImageLoaded(final Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            mImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            mView.addView(view);
        }

    }


    /**
     * Builds a JSON-like array from the order details and passes it under the "ID" extra. For
     * example, counts 2 and 1 with spec ids X and Y give
     * [{"count":2,"itemcode":"X"},{"count":1,"itemcode":"Y"},].
     */
    private void setBuy(int position) {
        Intent intent = new Intent();
        Log.e("大小", "" + mList.get(position).getDetails().size());
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (int i = 0; i < mList.get(position).getDetails().size(); i++) {
            buffer.append("{\"count\":");
            buffer.append(mList.get(position).getDetails().get(i).getBuyCount() + ",");
            buffer.append("\"itemcode\":\"");
            buffer.append(mList.get(position).getDetails().get(i).getSpcId() + "\"},");
        }
        buffer.append("]");
        intent.putExtra("ID", buffer.toString());
        intent.setClass(mContext, BXJCPaymentActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Confirms receipt by posting the order's odrId; on success it dismisses the dialog and
     * notifies the listener, and on error it only dismisses the dialog.
     */
    private void setData(int position) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                progressDialog.dismiss();
                listener.onString();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("odrId", mList.get(position).getOdrId());
        urlConnection.setUpSPData(I.SP + "/shop_device/order/do_order_sure_get", map, mContext);
    }

    /**
     * Same flow as setData, but it posts the order id together with the user's reason to the
     * cancel endpoint.
     */
    private void setDelectedData(String ID, String content) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                progressDialog.dismiss();
                listener.onString();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("odrId", ID);
        map.put("reason", content);
        urlConnection.setUpSPData(I.SP + "/shop_device/order/do_order_cancel", map, mContext);
    }


    /**
     * Shows a custom dialog asking for a cancel reason; the back key also closes it because it is
     * cancelable.
     */
    private void getDialog(final String id) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.custom_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final EditText input_edt = (EditText) view.findViewById(R.id.custom_edit);
        TextView btn_comfirm = (TextView) view.findViewById(R.id.custom_edit_comfirm);
        TextView btn_cancel = (TextView) view.findViewById(R.id.custom_edit__cancel);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty text is accepted, whitespace included. Empty input shows a toast
                // and leaves the dialog open.
                if (input_edt.length() > 0) {
                    setDelectedData(id, input_edt.getText().toString());
                    dialog.dismiss();
                } else {
                    ToastUtils.setToast(mContext, "请输入取消原因");
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


}
