/*
 * Shows the user's orders as list rows, each with the order number, status, time, item count,
 * total and up to three goods images, and turns the order status into an action button and a
 * cancel button. Rows are inflated once per position and kept in viewMap, with a ViewHolder stored
 * in each row's tag. The status button opens the payment, tracking or evaluation screen, or posts
 * a shipping reminder through getRemindData. The cancel button posts through getCancelData and
 * then notifies the Success listener set with setClicklistener. Goods images load through
 * AsyncImageLoaderUtils, which caches them to files in the app's cache directory.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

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
import com.telrito.home.mvp.main.activity.bxjc.BXJCAgainPaymentActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCEvaluateActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCOrderDetailsActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCTrackActivity;
import com.telrito.home.mvp.main.db.bxjc.BXJCMyOrderData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//我的订单－适配器

public class BXJCMyOrderAdapter extends BaseAdapter {
    private Context mContext;//上下文
    private ArrayList<BXJCMyOrderData> mList;//数据类表
    private AsyncImageLoaderUtils loader;//数据请求
    /**
     * Holds one inflated row per list position; getView reuses these entries instead of
     * convertView, so each position keeps its own view for the adapter's lifetime.
     */
    private HashMap<Integer,View> viewMap;//界面集合

    /**
     * Notified after a cancel request succeeds so the owner can reload the list. It is set through
     * setClicklistener and must be set before any cancel completes, because the success callback
     * calls it directly.
     */
    private Success Interface;//订单状态回调
    /**
     * Public so the owner can also use it. getRemindData shows it before its request, and both
     * request callbacks dismiss it.
     */
    public RequestProgressDialog progressDialog;//网络请求提醒

    //构造方法
    public BXJCMyOrderAdapter(Context context,ArrayList<BXJCMyOrderData> list) {
        mContext = context;
        mList = list;
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);                                      //图片缓存到文件
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());    //设定缓存目录
        progressDialog = new RequestProgressDialog(mContext);//网络请求提醒
        viewMap = new HashMap<>();
    }

    //设置订单状态回调接口
    public void setClicklistener(Success listener){
        Interface = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the order record, so callers of getItem get an
        // Integer equal to the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses the row for one order, binds its text, picks the buttons from the order
     * status, reattaches click listeners and starts the image downloads.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        //处理缓存
        if(viewMap.containsKey(position) && viewMap.get(position) !=null ){
            view = viewMap.get(position);
            holder = (ViewHolder) view.getTag();
        }else{
            // Inflated with a null root, so the row is not attached to parent here; the list
            // attaches it when the view is returned.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_myorder,null);
            holder = new ViewHolder();
            holder.mView = view.findViewById(R.id.item_bxjc_order_view);//跳转
            holder.mImage1 = (ImageView) view.findViewById(R.id.item_bxjc_order_image1);//图1
            holder.mImage2 = (ImageView) view.findViewById(R.id.item_bxjc_order_image2);//图2
            holder.mImage3 = (ImageView) view.findViewById(R.id.item_bxjc_order_image3);//图3
            holder.mNumber = (TextView) view.findViewById(R.id.item_bxjc_order_number);//订单号
            holder.mButton = (TextView) view.findViewById(R.id.item_bxjc_order_delete);//取消
            holder.mStatus = (TextView) view.findViewById(R.id.item_bxjc_order_status);//订单状态
            holder.mStatusButton = (TextView) view.findViewById(R.id.item_bxjc_order_status_button);//订单状态按钮
            holder.mTime = (TextView) view.findViewById(R.id.item_bxjc_order_time);//下单时间
            holder.mGoods = (TextView) view.findViewById(R.id.item_bxjc_order_goods);//商品数量
            holder.mPrice = (TextView) view.findViewById(R.id.item_bxjc_order_price);//总额

            // Stored before any binding so the next call for this position takes the cached branch
            // and reads the holder from the tag.
            viewMap.put(position,view);
            view.setTag(holder);//绑定
        }
        //数据和界面赋值
        holder.mNumber.setText("编号"+mList.get(position).getOdrId());//订单号
        // The status name text comes from the data as given; only the numeric status drives the
        // button choice below.
        holder.mStatus.setText(mList.get(position).getUserOrderStatusName());//订单状态

        //根据不同状态进行数据不同的区分 状态 1=待支付 2=已支付 3=已发货 4=已收货
        holder.mStatusButton.setVisibility(View.VISIBLE);//订单状态按钮
        // The status button is made visible before the branches, so each branch except the last
        // shows it. For example, status 2 with odrMode 1 matches no earlier branch and falls to
        // the last one, which hides both buttons.
        if(mList.get(position).getUserOrderStatus() == 1) {//待支付
            holder.mStatusButton.setText("去付款");//订单状态按钮
            holder.mButton.setVisibility(View.VISIBLE);//取消
        }else if(mList.get(position).getUserOrderStatus() == 2
                && mList.get(position).getOdrMode() == 2){//已支付
            // Only paid orders with odrMode 2 get a reminder button and a cancel button.
            holder.mStatusButton.setText("提醒发货");//订单状态按钮
            holder.mButton.setVisibility(View.VISIBLE);//取消
        }else if(mList.get(position).getUserOrderStatus() == 3) {//已发货
            holder.mStatusButton.setText("订单跟踪");//订单状态按钮
            // Shipped and received orders cannot be cancelled from the list, so only the action
            // button stays.
            holder.mButton.setVisibility(View.GONE);//取消
        }else if(mList.get(position).getUserOrderStatus() ==  4){//已收货
            holder.mStatusButton.setText("立刻评价");//订单状态按钮
            holder.mButton.setVisibility(View.GONE);//取消
        }else{
            // Covers any other status, including status 2 with a mode other than 2, and shows
            // neither button.
            holder.mButton.setVisibility(View.GONE);//取消
            holder.mStatusButton.setVisibility(View.GONE);//订单状态按钮
        }

        holder.mTime.setText(mList.get(position).getCreateDt());//下单时间
        holder.mGoods.setText("共"+mList.get(position).getGoodsCount()+"件商品  合计： ");//商品数量
        holder.mPrice.setText("￥"+mList.get(position).getEndPrice());//总额

        // Listeners are reattached on every bind and look up mList by the captured position when
        // clicked, so they act on the order at that index at click time.
        holder.mStatusButton.setOnClickListener(new View.OnClickListener() {//订单状态按钮
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                    if(mList.get(position).getUserOrderStatus() == 1) {//待支付
                        intent.putExtra("ID", mList.get(position).getOdrId());//订单ID
                        intent.putExtra("PRICE", mList.get(position).getEndPrice());//订单总额
                        intent.setClass(mContext, BXJCAgainPaymentActivity.class);//支付界面
                        mContext.startActivity(intent);
                    }else if(mList.get(position).getUserOrderStatus() == 2){//已支付---提醒发货
                        // For status 2 the mode is not checked again here, but the button is
                        // visible only when odrMode is 2.
                        getRemindData(mList.get(position).getOdrId());//订单ID
                    }else if(mList.get(position).getUserOrderStatus() == 3){//已发货------跟踪订单
                        // The tracking, evaluation and detail screens get the order id under the
                        // SID key, while the payment screen gets ID and PRICE.
                        intent.putExtra("SID", mList.get(position).getOdrId());
                        intent.setClass(mContext, BXJCTrackActivity.class);//订单跟踪界面
                        mContext.startActivity(intent);
                    }else if(mList.get(position).getUserOrderStatus() == 4){//已收货--------立即评价
                        intent.putExtra("SID", mList.get(position).getOdrId());
                        intent.setClass(mContext, BXJCEvaluateActivity.class);//评价界面
                        mContext.startActivity(intent);
                    }
            }
        });

        holder.mButton.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                // Follows the same rules as the visibility logic: unpaid orders and paid mode-2
                // orders post a cancel, and any other status that reaches this click gets a toast
                // instead.
                if(mList.get(position).getUserOrderStatus() == 1) {//待支付
                    getCancelData(mList.get(position).getOdrId());//订单ID
                }else if(mList.get(position).getUserOrderStatus() == 2
                        && mList.get(position).getOdrMode() == 2){//已支付
                    getCancelData(mList.get(position).getOdrId());//订单ID
                }else {
                    ToastUtils.setToast(mContext,"不能取消付款");
                }

            }
        });

        // The whole row area opens the order detail screen for any status.
        holder.mView.setOnClickListener(new View.OnClickListener() {//跳转订单详情界面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();//跳转
                intent.putExtra("SID", mList.get(position).getOdrId());
                intent.setClass(mContext, BXJCOrderDetailsActivity.class);//订单详情界面
                mContext.startActivity(intent);
            }
        });

        //图片请求显示处理
        if(mList.get(position).getGoodsImgs().size() ==1) {//一张
            // The number of images decides how many of the three slots are shown: one, two, or
            // three or more, with images beyond the third not displayed. An empty image list
            // matches no branch and leaves the slots as the layout or an earlier bind set them.
            holder.mImage1.setVisibility(View.VISIBLE);
            holder.mImage2.setVisibility(View.GONE);
            holder.mImage3.setVisibility(View.GONE);

            // Each slot's tag is set to its URL just before the check below, so the check passes
            // whenever the URL is not null and the download starts.
            holder.mImage1.setTag(mList.get(position).getGoodsImgs().get(0));//图片1
            if (holder.mImage1.getTag() != null && holder.mImage1.getTag().equals(mList.get(position).getGoodsImgs().get(0))) {
                final ViewHolder holder1 = holder;
                // The goods images pass true as the second argument, while the other two adapters
                // pass false for logos. The callback writes to the captured holder only when a
                // bitmap arrives, so a failed load leaves the previous image.
                loader.downloadImage(mList.get(position).getGoodsImgs().get(0), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                        if (imageBitmap != null) {
                            // Logs the URL of each successful load at error level under a tag
                            // naming the slot index.
                            Log.e("下载0",mList.get(position).getGoodsImgs().get(0));
                            holder1.mImage1.setImageBitmap(imageBitmap);
                        }
                    }
                });
            }

        }else if(mList.get(position).getGoodsImgs().size() ==2){//两张
            holder.mImage1.setVisibility(View.VISIBLE);
            holder.mImage2.setVisibility(View.VISIBLE);
            holder.mImage3.setVisibility(View.GONE);

            holder.mImage1.setTag(mList.get(position).getGoodsImgs().get(0));//图片1
            holder.mImage2.setTag(mList.get(position).getGoodsImgs().get(1));//图片2

            // The two-image case runs the same tag check and download for slots one and two.
            if (holder.mImage1.getTag() != null && holder.mImage1.getTag().equals(mList.get(position).getGoodsImgs().get(0))) {
                final ViewHolder holder1 = holder;
                loader.downloadImage(mList.get(position).getGoodsImgs().get(0), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                        if (imageBitmap != null) {
                            Log.e("下载0",mList.get(position).getGoodsImgs().get(0));
                            holder1.mImage1.setImageBitmap(imageBitmap);
                        }
                    }
                });
            }

            if (holder.mImage2.getTag() != null && holder.mImage2.getTag().equals(mList.get(position).getGoodsImgs().get(1))) {
                final ViewHolder holder1 = holder;
                loader.downloadImage(mList.get(position).getGoodsImgs().get(1), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                        if (imageBitmap != null) {
                            Log.e("下载1",mList.get(position).getGoodsImgs().get(1));
                            holder1.mImage2.setImageBitmap(imageBitmap);
                        }
                    }
                });
            }
        }else if(mList.get(position).getGoodsImgs().size() >=3){//三张
            holder.mImage1.setVisibility(View.VISIBLE);
            holder.mImage2.setVisibility(View.VISIBLE);
            holder.mImage3.setVisibility(View.VISIBLE);

            holder.mImage1.setTag(mList.get(position).getGoodsImgs().get(0));//图片1
            holder.mImage2.setTag(mList.get(position).getGoodsImgs().get(1));//图片2
            holder.mImage3.setTag(mList.get(position).getGoodsImgs().get(2));//图片3

            // The three-or-more case repeats the pattern for all three slots, using only list
            // indices 0 to 2.
            if (holder.mImage1.getTag() != null && holder.mImage1.getTag().equals(mList.get(position).getGoodsImgs().get(0))) {
                final ViewHolder holder1 = holder;
                loader.downloadImage(mList.get(position).getGoodsImgs().get(0), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                        if (imageBitmap != null) {
                            Log.e("下载0",mList.get(position).getGoodsImgs().get(0));
                            holder1.mImage1.setImageBitmap(imageBitmap);
                        }
                    }
                });
            }

            if (holder.mImage2.getTag() != null && holder.mImage2.getTag().equals(mList.get(position).getGoodsImgs().get(1))) {
                final ViewHolder holder1 = holder;
                loader.downloadImage(mList.get(position).getGoodsImgs().get(1), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                        if (imageBitmap != null) {
                            Log.e("下载1",mList.get(position).getGoodsImgs().get(1));
                            holder1.mImage2.setImageBitmap(imageBitmap);
                        }
                    }
                });
            }

            if (holder.mImage3.getTag() != null && holder.mImage3.getTag().equals(mList.get(position).getGoodsImgs().get(2))) {
                final ViewHolder holder1 = holder;
                loader.downloadImage(mList.get(position).getGoodsImgs().get(2), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                        if (imageBitmap != null) {
                            Log.e("下载2",mList.get(position).getGoodsImgs().get(2));
                            holder1.mImage3.setImageBitmap(imageBitmap);
                        }
                    }
                });
            }
        }
        // Returns the cached or newly inflated row, never convertView.
        return view;
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding skips findViewById.
     */
    private class ViewHolder {//标示
        private View mView;
        private ImageView mImage1;//图1
        private ImageView mImage2;//图2
        private ImageView mImage3;//图3
        private TextView mNumber;//订单号
        private TextView mStatusButton;//订单状态按钮
        private TextView mButton;//取消
        private TextView mStatus;//订单状态
        private TextView mTime;//下单时间
        private TextView mGoods;//商品数量
        private TextView mPrice;//总额
    }

    /**
     * 取消订单
     * @param id  订单ID
     */
    private void getCancelData(String id) {
        // Posts the order id with a fixed reason to the cancel endpoint. On success it calls the
        // Success listener before dismissing progressDialog, and on error it only dismisses the
        // dialog. Unlike getRemindData, it does not show the dialog first.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                Interface.onSuccess();
                progressDialog.dismiss();//网络请求取消
            }
        });

        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();//网络请求取消
            }
        });
        Map<String, Object> map = new HashMap<>();//请求参数
        map.put("odrId", id);//订单ID
        // The cancel reason is always the same fixed text, because this adapter gives the user no
        // way to enter one.
        map.put("reason", "暂无");//取消原因
        //请求
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/order/cancel_user_order_v2", map ,mContext);
    }

    /**
     * 提醒发货
     * @param id  订单ID
     */
    private void getRemindData(String id) {
        // Shown before the request starts and dismissed by whichever callback runs, so the user
        // sees progress while the reminder is sent.
        progressDialog.show();//网络请求提醒
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // A successful reminder only shows a toast; the list is not refreshed, because the
                // order status does not change here.
                ToastUtils.setToast(mContext,"提醒发货成功");
                progressDialog.dismiss();//网络请求取消
            }
        });

        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();//网络请求取消
            }
        });
        Map<String, Object> map = new HashMap<>();//请求参数
        // Only the order id is sent with the reminder.
        map.put("odrId", id);//订单ID
        //请求
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/order/notice_order_send_v2", map , mContext);
    }

    //订单状态回调接口
    public interface Success{
        /**
         * Implemented by the screen that owns the adapter, which is called after a successful
         * cancel.
         */
        void onSuccess();
    }

}
