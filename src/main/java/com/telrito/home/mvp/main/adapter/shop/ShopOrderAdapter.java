/*
 * Binds a list of shop orders into rows and turns taps on them into navigation or server requests.
 * Each row shows the order number, status, time, goods count, total price and up to three goods
 * images. getView builds the view for a position once and keeps it in viewMap, then re-binds text,
 * buttons, listeners and images from mList on every call. The status and cancel buttons branch on
 * getUserOrderStatus, and cancel and shipping-reminder requests go through HttpConnectionUtils. A
 * successful cancel notifies the listener stored by setClicklistener, which must be set before a
 * cancel can complete.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopAgainPaymentActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopEvaluateActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopOrderDetailsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopTrackActivity;
import com.telrito.home.mvp.main.db.Shopdb.ShopOrderData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopOrderAdapter extends BaseAdapter {
    /**
     * Order list shared with the caller; every bind and every click reads it by position at that
     * moment, so the caller's later changes show up on the next getView or tap.
     */
    private ArrayList<ShopOrderData> mList;
    private Context mContext;
    /**
     * One loader serves every row and caches downloaded images as files under the app's cache
     * directory.
     */
    private AsyncImageLoaderUtils loader;
    /**
     * Row views keyed by adapter position; a view is reused only for the same position it was
     * built for, and entries are never removed, so the map holds one view per distinct position
     * ever shown.
     */
    private HashMap<Integer, View> viewMap;
    /**
     * Public so callers can reach the same dialog; both request methods dismiss it on success and
     * on error.
     */
    public RequestProgressDialog progressDialog;
    /**
     * Callback fired after a cancel request succeeds; it stays null until setClicklistener is
     * called.
     */
    private Success Interface;

    public ShopOrderAdapter(Context mContext, ArrayList<ShopOrderData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
        progressDialog = new RequestProgressDialog(mContext);
        viewMap = new HashMap<Integer, View>();
    }

    /**
     * Stores the callback used by getCancelData's success handler; a later call replaces the
     * earlier one.
     */
    public void setClicklistener(final Success Interface) {
        this.Interface = Interface;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the ShopOrderData, so a caller that needs
        // the order must index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The convertView passed in is ignored: a view is reused only when viewMap already holds
        // one for this exact position, otherwise a new row is inflated, given its holder as tag
        // and cached, so position 5 always gets back the view first built for position 5.
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_order, null);
            holder = new ViewHolder();
            holder.mView = convertView.findViewById(R.id.item_shop_order_view);
            holder.mImage1 = (ImageView) convertView.findViewById(R.id.item_shop_order_image1);
            holder.mImage2 = (ImageView) convertView.findViewById(R.id.item_shop_order_image2);
            holder.mImage3 = (ImageView) convertView.findViewById(R.id.item_shop_order_image3);
            holder.mNumber = (TextView) convertView.findViewById(R.id.item_shop_order_number);
            holder.mButton = (TextView) convertView.findViewById(R.id.item_shop_order_delete);
            holder.mStatus = (TextView) convertView.findViewById(R.id.item_shop_order_status);
            holder.mStatusButton = (TextView) convertView.findViewById(R.id.item_shop_order_status_button);
            holder.mTime = (TextView) convertView.findViewById(R.id.item_shop_order_time);
            holder.mGoods = (TextView) convertView.findViewById(R.id.item_shop_order_goods);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_shop_order_price);
            viewMap.put(position, convertView);
            convertView.setTag(holder);
        }
        holder.mNumber.setText("编号" + mList.get(position).getOdrId());
        holder.mStatus.setText(mList.get(position).getUserOrderStatusName());
        // Both buttons are made visible on every bind because the else branch below may have
        // hidden them on an earlier bind of this view when the order had another status.
        holder.mButton.setVisibility(View.VISIBLE);
        holder.mStatusButton.setVisibility(View.VISIBLE);
        // Status codes 1 to 4 each pick a label for the status button; any other value, such as 0
        // or 5, hides both the status and the cancel button.
        if (mList.get(position).getUserOrderStatus() == 1) {
            holder.mStatusButton.setText("去付款");
        } else if (mList.get(position).getUserOrderStatus() == 2) {
            holder.mStatusButton.setText("提醒发货");
        } else if (mList.get(position).getUserOrderStatus() == 3) {
            holder.mStatusButton.setText("查看物流");
        } else if (mList.get(position).getUserOrderStatus() == 4) {
            holder.mStatusButton.setText("立刻评价");
        } else {
            holder.mButton.setVisibility(View.GONE);
            holder.mStatusButton.setVisibility(View.GONE);
        }
        holder.mTime.setText(mList.get(position).getCreateDt());
        holder.mGoods.setText("共" + mList.get(position).getGoodsCount() + "件商品  合计： ");
        holder.mPrice.setText("￥" + mList.get(position).getEndPrice());
        // Listeners are replaced on every bind and look up the order in mList when tapped, so a
        // tap acts on whatever order sits at this position at that moment.
        holder.mStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Status 1 opens the repayment screen with the order id under "ID"; 2 posts a
                // shipping reminder; 3 and 4 open the tracking and evaluation screens with the id
                // under "SID". Other statuses do nothing here, and their button is hidden anyway.
                if (mList.get(position).getUserOrderStatus() == 1) {
                    intent.setClass(mContext, ShopAgainPaymentActivity.class);
                    intent.putExtra("ID", mList.get(position).getOdrId());
                    mContext.startActivity(intent);
                } else if (mList.get(position).getUserOrderStatus() == 2) {
                    getRemindData(mList.get(position).getOdrId());
                } else if (mList.get(position).getUserOrderStatus() == 3) {
                    intent.putExtra("SID", mList.get(position).getOdrId());
                    intent.setClass(mContext, ShopTrackActivity.class);
                    mContext.startActivity(intent);
                } else if (mList.get(position).getUserOrderStatus() == 4) {
                    intent.putExtra("SID", mList.get(position).getOdrId());
                    intent.setClass(mContext, ShopEvaluateActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is allowed for status 1, or for status 2 only when getOdrMode is 2;
                // otherwise a toast says it cannot be cancelled. Because the button is hidden
                // outside statuses 1 to 4, the toast appears for status 2 with another mode, and
                // for 3 and 4.
                if (mList.get(position).getUserOrderStatus() == 1) {
                    getCancelData(mList.get(position).getOdrId());
                } else if (mList.get(position).getUserOrderStatus() == 2 && mList.get(position).getOdrMode() == 2) {
                    getCancelData(mList.get(position).getOdrId());
                } else {
                    ToastUtils.setToast(mContext, "不能取消付款");
                }
            }
        });
        // Tapping anywhere on the row body opens the order details screen with the order id under
        // "SID".
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("SID", mList.get(position).getOdrId());
                intent.setClass(mContext, ShopOrderDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });

        // The size of the goods image list picks how many views show: one shows the first, two the
        // first two, three or more the first three, with any further URLs ignored. An empty list
        // matches no branch, so the image views keep the visibility and bitmap this position's
        // view already had.
        if (mList.get(position).getGoodsImgs().size() == 1) {
            holder.mImage1.setVisibility(View.VISIBLE);
            holder.mImage2.setVisibility(View.GONE);
            holder.mImage3.setVisibility(View.GONE);
            // The tag is set to the URL just before the check below, so the check fails only when
            // the URL is null, and then no download starts.
            holder.mImage1.setTag(mList.get(position).getGoodsImgs().get(0));
            if (holder.mImage1.getTag() != null && holder.mImage1.getTag().equals(mList.get(position).getGoodsImgs().get(0))) {
                // The callback writes into this holder's view without re-checking the tag; viewMap
                // ties that view to this position alone. A null bitmap is skipped, leaving the
                // earlier image in place.
                loader.downloadImage(mList.get(position).getGoodsImgs().get(0), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            Log.e("下标0", mList.get(position).getGoodsImgs().get(0));
                            holder.mImage1.setImageBitmap(bitmap);
                        }
                    }
                });
            }

        } else if (mList.get(position).getGoodsImgs().size() == 2) {
            // Two images: the same steps as the single-image case for the first two URLs, with the
            // third view hidden.
            holder.mImage1.setVisibility(View.VISIBLE);
            holder.mImage2.setVisibility(View.VISIBLE);
            holder.mImage3.setVisibility(View.GONE);
            holder.mImage1.setTag(mList.get(position).getGoodsImgs().get(0));
            holder.mImage2.setTag(mList.get(position).getGoodsImgs().get(1));
            if (holder.mImage1.getTag() != null && holder.mImage1.getTag().equals(mList.get(position).getGoodsImgs().get(0))) {
                loader.downloadImage(mList.get(position).getGoodsImgs().get(0), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            Log.e("下标0", mList.get(position).getGoodsImgs().get(0));
                            holder.mImage1.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            if (holder.mImage2.getTag() != null && holder.mImage2.getTag().equals(mList.get(position).getGoodsImgs().get(1))) {
                loader.downloadImage(mList.get(position).getGoodsImgs().get(1), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            Log.e("下标1", mList.get(position).getGoodsImgs().get(1));
                            holder.mImage2.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        } else if (mList.get(position).getGoodsImgs().size() >= 3) {
            // Three or more images: the first three URLs fill the three views in order, each with
            // its own download and callback.
            holder.mImage1.setVisibility(View.VISIBLE);
            holder.mImage2.setVisibility(View.VISIBLE);
            holder.mImage3.setVisibility(View.VISIBLE);
            holder.mImage1.setTag(mList.get(position).getGoodsImgs().get(0));
            holder.mImage2.setTag(mList.get(position).getGoodsImgs().get(1));
            holder.mImage3.setTag(mList.get(position).getGoodsImgs().get(2));
            if (holder.mImage1.getTag() != null && holder.mImage1.getTag().equals(mList.get(position).getGoodsImgs().get(0))) {
                loader.downloadImage(mList.get(position).getGoodsImgs().get(0), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            Log.e("下标0", mList.get(position).getGoodsImgs().get(0));
                            holder.mImage1.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            if (holder.mImage2.getTag() != null && holder.mImage2.getTag().equals(mList.get(position).getGoodsImgs().get(1))) {
                loader.downloadImage(mList.get(position).getGoodsImgs().get(1), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            Log.e("下标1", mList.get(position).getGoodsImgs().get(1));
                            holder.mImage2.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            if (holder.mImage3.getTag() != null && holder.mImage3.getTag().equals(mList.get(position).getGoodsImgs().get(2))) {
                loader.downloadImage(mList.get(position).getGoodsImgs().get(2), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            Log.e("下标2", mList.get(position).getGoodsImgs().get(2));
                            holder.mImage3.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    // 取消订单
    private void getCancelData(String s) {
        // Posts the order id to the cancel endpoint. On success it calls the registered Success
        // listener so the owner can react, then dismisses the shared dialog; on error it only
        // dismisses the dialog.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {//监听事件
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Interface.onSuccess();
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {//监听事件
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        // The request body carries two fields: odrId, and reason, which is always the same fixed
        // text.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("odrId", s);
        map.put("reason", "暂无");
        urlConnection.setUpSPData("http://203.0.113.10:8098/shop_device/order/cancel_user_order_v2", map, mContext);
    }

    // 催发货请求
    private void getRemindData(String s) {
        // The dialog is shown before the request and is dismissed by whichever of the success or
        // error handlers runs.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {//监听事件
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Success shows a confirmation toast only; unlike a cancel, it does not notify the
                // Success listener.
                ToastUtils.setToast(mContext, "提醒发货成功");
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {//监听事件
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        // The reminder request body carries only the order id.
        map.put("odrId", s);

        urlConnection.setUpSPData("http://203.0.113.10:8098/shop_device/order/notice_order_send_v2", map, mContext);
    }

    /**
     * Views looked up once when the row is inflated, so re-binds skip findViewById; mButton is the
     * cancel button and mStatusButton the action that depends on status.
     */
    private class ViewHolder {
        private View mView;
        private ImageView mImage1;
        private ImageView mImage2;
        private ImageView mImage3;
        private TextView mNumber;
        private TextView mButton;
        private TextView mStatus;
        private TextView mStatusButton;
        private TextView mTime;
        private TextView mGoods;
        private TextView mPrice;
    }

    /**
     * Implemented by the adapter's owner and invoked with no arguments after a cancel request
     * succeeds.
     */
    public interface Success {
        void onSuccess();
    }
}
