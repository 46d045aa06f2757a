/*
 * Shows one shop order fetched from the server by the id passed in the launching intent, and
 * offers the next step that fits its status. getData fills the address, shop, payment, delivery
 * and goods list, and stores the status, order id and pay type in fields. onClick reads those
 * fields to pick an action: paying, reminding, confirming receipt, reviewing, cancelling or
 * tracking. Each action is its own request. Confirming receipt reloads the order, and a successful
 * cancel closes the screen.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopOrderDetailsAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopOrderDetailsData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.ListViewForScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class ShopOrderDetailsActivity extends BaseActivity implements View.OnClickListener{
    private View mBack;
    private TextView mTitle;
    private TextView mName;
    private TextView mPhone;
    private TextView mAddress;
    private ListViewForScrollView mListview;
    private ShopOrderDetailsAdapter mAdapter;
    private ArrayList<ShopOrderDetailsData> mList;
    private Gson gson;
    private ImageView mShopImage;
    private TextView mShopName;
    private TextView mShopTag;
    private TextView mNumber;
    private TextView mTime;
    private TextView mPayType;
    private TextView mPrice;
    private TextView mPSType;
    private TextView mPSPrice;
    private TextView mAllPrice;
    private TextView mToast;
    private TextView mTo;
    /**
     * Order id read from the intent; used for the first load and again for the reload after
     * receipt is confirmed.
     */
    private String SID;
    /**
     * Order id taken from the server response; every action request and every extra passed to the
     * next screen use it, and it stays null until the first load succeeds.
     */
    private String odrid;
    /**
     * Stays 0 until data arrives, and onClick has no branch for 0, so the two action buttons do
     * nothing before the order is loaded.
     */
    private int status;
    /**
     * Intent extra key under which the caller passes the order id; its value is "SID", not
     * "POSITION".
     */
    public static final String POSITION = "SID";
    /**
     * Pay type code from the response; onClick checks it to allow cancelling a status 2 order.
     */
    private int Pay;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The request starts before init runs, but its response handler uses the views and gson
        // that init assigns, so those must exist before the response is delivered.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_details);
        SID=getIntent().getStringExtra(POSITION);
        getData(SID);
        init();

    }

    private void init() {
        gson=new Gson();
        mBack=findViewById(R.id.top_title_back);
        mTitle= (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("订单详情");
        mBack.setOnClickListener(this);
        mName= (TextView) findViewById(R.id.shop_order_details_address_name);
        mPhone= (TextView) findViewById(R.id.shop_order_details_address_number);
        mAddress= (TextView) findViewById(R.id.shop_order_details_address_content);
        mListview= (ListViewForScrollView) findViewById(R.id.shop_order_details_listView);
        mShopImage= (ImageView) findViewById(R.id.shop_order_details_shop_image);
        mShopName= (TextView) findViewById(R.id.shop_order_details_shop_name);
        mShopTag= (TextView) findViewById(R.id.shop_order_details_shop_tag);
        mNumber= (TextView) findViewById(R.id.shop_order_details_number);
        mTime= (TextView) findViewById(R.id.shop_order_details_time);
        mPayType= (TextView) findViewById(R.id.shop_order_details_paytype);
        mPrice= (TextView) findViewById(R.id.shop_order_details_price);
        mPSType= (TextView) findViewById(R.id.shop_order_details_PStype);
        mPSPrice= (TextView) findViewById(R.id.shop_order_details_PSprice);
        mAllPrice= (TextView) findViewById(R.id.shop_order_details_allprice);
        mToast= (TextView) findViewById(R.id.shop_order_details_toast);
        mTo= (TextView) findViewById(R.id.shop_order_details_to);
        // Only the back view and these two text buttons act as clicks; mShopImage is registered
        // too, but onClick has no branch for it.
        mTo.setOnClickListener(this);
        mToast.setOnClickListener(this);
        mShopImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
           // Built up front for every click but used only by the branches that open another
           // screen.
           Intent intent=new Intent();
        if (v==mBack){
            finish();
        }else if (v==mTo){
            // Status 1 pays through ShopAgainPaymentActivity with the id under "ID", 2 sends a
            // shipping reminder, 3 asks for receipt confirmation first, and 4 opens the review
            // screen with the id under "SID".
            if (status==1){
                //去付款
                intent.setClass(this,ShopAgainPaymentActivity.class);
                intent.putExtra("ID",odrid);
                startActivity(intent);
            }else if (status==2){
                //去提醒发货
                getRemindData(odrid);
            }else if (status==3){
               //确认收货
                dialog(this,odrid);
            }else if (status==4){
                //去评价
                intent.putExtra("SID",odrid);
                intent.setClass(this,ShopEvaluateActivity.class);
                startActivity(intent);
            }
        }else if (v==mToast){
            if (status==1){
               //取消订单
                getCancelData(odrid);
            }else if (status==2) {
                // A status 2 order can be cancelled only when the pay type is 3 (cash on
                // delivery); getData also hides this button for pay types 1 and 2.
                if (Pay==3) {
                    getCancelData(odrid);
                }
            }else if (status==3){
                //查看物流
                intent.setClass(this,ShopTrackActivity.class);
                intent.putExtra("SID",odrid);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the progress dialog, posts the order id, and on success fills every view from the
     * "data" object; both success and error dismiss the dialog.
     */
    private void getData(String odrId) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONObject jsonObject=json.getJSONObject("data");
                    mName.setText(jsonObject.getString("receiver"));
                    mPhone.setText(jsonObject.getString("phone"));
                    mAddress.setText(jsonObject.getString("address"));
                    mShopName.setText(jsonObject.getString("shopName"));
                    mShopTag.setText(jsonObject.getString("userOrderStatusName"));
                    // Drives both the button labels set below and the branches in onClick, so the
                    // two mappings must be kept in step.
                    status=jsonObject.getInt("userOrderStatus");
                    if (jsonObject.has("shopLogo")){
                        setImage(jsonObject.getString("shopLogo"),mShopImage);
                    }
                    // Example: status 2 sets "remind shipping" and "cancel order", but with
                    // payType 1 the cancel button is hidden again a few lines down. Any status
                    // outside 1–4 hides both buttons.
                    if (status==1){
                        mTo.setText("去付款");
                        mToast.setVisibility(View.VISIBLE);
                        mToast.setText("取消订单");
                    }else if (status==2){
                        mTo.setText("提醒发货");
                        mToast.setVisibility(View.VISIBLE);
                        mToast.setText("取消订单");
                    }else if (status==3){
                        mTo.setText("确认收货");
                        mToast.setVisibility(View.VISIBLE);
                        mToast.setText("查看物流");
                    }else if (status==4){
                        mTo.setText("立刻评价");
                        mToast.setVisibility(View.GONE);
                    }else {
                        mToast.setVisibility(View.GONE);
                        mTo.setVisibility(View.GONE);
                    }
                    mNumber.setText("订单编号："+jsonObject.getString("odrId"));
                    odrid=jsonObject.getString("odrId");
                    mTime.setText("下单时间："+jsonObject.getString("createDt"));
                    // Only pay types 1, 2 and 3 set a label; any other code leaves the default
                    // text.
                    Pay=jsonObject.getInt("payType");
                    if (jsonObject.getInt("payType")==1){
                        mPayType.setText("支付方式：支付宝");
                        // Online-paid orders awaiting shipment cannot be cancelled here, so the
                        // cancel button is hidden; for cash on delivery it stays visible.
                        if (status==2) mToast.setVisibility(View.GONE);
                    }else if (jsonObject.getInt("payType")==2){
                        mPayType.setText("支付方式：微信");
                        if (status==2) mToast.setVisibility(View.GONE);
                    }else if (jsonObject.getInt("payType")==3){
                        mPayType.setText("支付方式：货到付款");
                    }
                    mPrice.setText("商品合计：¥"+jsonObject.getString("allGoodsPrice"));
                    // As with pay type, only codes 1–3 set a delivery label.
                    if (jsonObject.getInt("sendType")==1){
                        mPSType.setText("配送方式：快递");
                    }else if (jsonObject.getInt("sendType")==2){
                        mPSType.setText("配送方式：店铺配送");
                    }else if (jsonObject.getInt("sendType")==3){
                        mPSType.setText("配送方式：自提");
                    }
                    mPSPrice.setText("配送费：¥"+jsonObject.getString("dispatchPrice"));
                    mAllPrice.setText("实付：¥"+jsonObject.getString("totalPrice"));
                    // Gson turns the "details" array into ShopOrderDetailsData items, and a new
                    // adapter is built on each load, which replaces the list after a reload.
                    JSONArray GoodsJson = jsonObject.getJSONArray("details");
                    Type listType = new TypeToken<List<ShopOrderDetailsData>>() {
                    }.getType();
                    mList = gson.fromJson(GoodsJson.toString(), listType);
                    mAdapter=new ShopOrderDetailsAdapter(ShopOrderDetailsActivity.this,mList);
                    mListview.setAdapter(mAdapter);
                   progressDialog.dismiss();
                } catch (JSONException e) {
                    // A missing key throws here, leaving the fields set before it filled and the
                    // rest, including the goods list, unchanged.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("odrId",odrId);
        urlConnection.setUpSPData("http://203.0.113.1:8099/shop_device/order/get_user_order_info_v2", map, this);
    }
    /**
     * Cancels the order, and on success closes this screen without a message; on error it only
     * dismisses the progress dialog.
     */
    private void getCancelData(String odrId) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                finish();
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
        map.put("odrId",odrId);
        // The server receives a fixed reason text, since no reason is asked from the user.
        map.put("reason","暂无");
        urlConnection.setUpSPData("http://203.0.113.1:8099/shop_device/order/cancel_user_order_v2", map, this);
    }
    /**
     * 确认收货
     * */
    protected void dialog(Context context, final String odrid) {
        // Asks before confirming, so a stray tap on the button cannot mark the order as received.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认收货吗？");
        builder.setTitle("");
        //确认
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        // Sends the request; the dialog closes at once without waiting for the
                        // reply.
                        getConfirData(odrid);
                        dialog.dismiss();
                    }
                });
        //取消
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /**
     * On success it reloads the whole order through getData, so the new status from the server
     * resets the labels and button actions.
     */
    private void getConfirData(String odrId) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                // Reloads by the intent's id in SID, not by odrid.
                getData(SID);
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
        map.put("odrId",odrId);
        urlConnection.setUpSPData("http://203.0.113.1:8099/shop_device/order/sure_get_user_order_v2", map, this);
    }
    /**
     * 提醒发货
     * */
    private void getRemindData(String odrId) {
        // Sends the shipping reminder; only success shows a toast, and an error just dismisses the
        // progress dialog.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                ToastUtils.setToast(ShopOrderDetailsActivity.this,"提醒发货成功");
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
        map.put("odrId",odrId);
        urlConnection.setUpSPData("http://203.0.113.1:8099/shop_device/order/notice_order_send_v2", map, this);
    }
    /**
     * 下载并设置Bitmap
     */
    private void setImage(String url, final ImageView iv) {
        // Clears the view first so no older image stays while the logo downloads; the loader saves
        // files under the app cache directory.
        iv.setImageBitmap(null);
        // 开始异步下载图片
        AsyncImageLoaderUtils image = new AsyncImageLoaderUtils(this);
        // 将下载的图片放到缓存中
        image.setCache2File(true);
        // 设置缓存目录
        image.setCachedDir(this.getCacheDir().getAbsolutePath());
        // 下载图片并显示
        image.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // A failed download returns null and leaves the view empty, not showing a broken
                // image.
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }
}
