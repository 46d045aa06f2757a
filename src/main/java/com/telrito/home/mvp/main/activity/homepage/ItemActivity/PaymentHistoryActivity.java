/*
 * Shows one bill payment record, fetched by the id passed as the "ID" extra, and lets the user pay
 * or delete it while it is unpaid. onCreate builds the views and reads the id. Every onStart then
 * either closes the screen when PropertyActivity.mPayBoolean is set or reloads the record, so
 * returning from the payment screen refreshes it. The server's status field drives the layout: 1
 * hides the pay/delete bar and shows a payment-method image, and 2 shows the bar and a placeholder
 * method. Paying stores the server's order fields in PaymentActivity's static fields before
 * starting that screen; deleting closes this screen on success.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.payment.PaymentActivity;
import com.telrito.home.mvp.main.adapter.PaymentHistoryAdapter;
import com.telrito.home.mvp.main.db.HistoryData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单详情
 */
public class PaymentHistoryActivity extends BaseActivity implements View.OnClickListener {

    private String paymentId;

    private View mBack; //返回
    private View mRl; //未支付显示的view
    private View mPay; //立即支付
    private View mDelete; //删除订单

    private TextView mTitle;
    private TextView mRoonNumber; //房间
    private TextView mRoonName; //房主
    private TextView mRoonAcreag; //房间面积
    private TextView mProject; //缴费项目
    private TextView mTotal; //缴费总额
    private TextView mTime; // 缴费时间
    private TextView mPayType; //缴费方式

    private ImageView mPayTypeImage;//已支付显示图片


    private View mArrowView;

    private ImageView mArrow;

    private ListView mListview;

    /**
     * Mirrors whether mListview is shown; each tap on mArrowView flips it together with the arrow
     * image.
     */
    private Boolean mBoolean = false; //判断箭头状态

    private Gson gson;
    private ArrayList<HistoryData> mList;
    private PaymentHistoryAdapter Adapter;

    /**
     * Assigned only when the response contains payType; otherwise the value from a previous load
     * stays and getShowPay uses it.
     */
    private int PayType;//缴费类型 6 支付宝 11 微信 其他
    /**
     * Only 1 and 2 change the layout in getData and getShowPay; any other value leaves visibility
     * as the layout or a previous load set it.
     */
    private int status;//判断是否支付

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        init();
        // Read after init but before onStart, which is the first place paymentId is used.
        paymentId = getIntent().getStringExtra("ID");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Static flag owned by PropertyActivity; when it is set this screen is dropped instead of
        // reloaded.
        if (PropertyActivity.mPayBoolean) {
            finish();
        } else {
            getData(paymentId);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_property_details);
        mRoonNumber = (TextView) findViewById(R.id.history_room);
        mRoonName = (TextView) findViewById(R.id.history_name);
        mRoonAcreag = (TextView) findViewById(R.id.history_acreage);
        mProject = (TextView) findViewById(R.id.history_project);
        mTotal = (TextView) findViewById(R.id.history_room_total);
        mTime = (TextView) findViewById(R.id.history_time);
        mPayType = (TextView) findViewById(R.id.history_payment_method);
        mPayTypeImage = (ImageView) findViewById(R.id.history_payment_method_image);

        mArrowView = findViewById(R.id.history_arrow_view);
        mArrow = (ImageView) findViewById(R.id.history_arrow);

        mListview = (ListView) findViewById(R.id.history_listView);

        mRl = findViewById(R.id.history_rl);
        mPay = findViewById(R.id.history_to_pay);
        mDelete = findViewById(R.id.history_to_delete);

        mArrowView.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == mArrowView) {
            if (!mBoolean) {
                mListview.setVisibility(View.VISIBLE);
                mArrow.setBackgroundResource(R.mipmap.button_up_arrow);
                mBoolean = true;
            } else {
                mListview.setVisibility(View.GONE);
                mArrow.setBackgroundResource(R.mipmap.button_down_arrow);
                mBoolean = false;
            }
        } else if (v == mBack) {
            this.finish();
        } else if(v == mPay){
            // CreateOrder disables mPay until its request ends, so further taps are ignored while
            // the order request is pending.
            CreateOrder();
        } else if(v == mDelete){
            Delete();
        }
    }


    /**
     * 请求服务器得到数据
     */
    private void getData(String prmId) {

        gson = new Gson();
        // A fresh list on every load, so repeated onStart calls do not append bills to those of an
        // earlier load.
        mList = new ArrayList<HistoryData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils(); //网络请求类
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() { //设置回调
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject jsonObject = object.getJSONObject("data");
                    // The two server strings are joined with no separator, e.g. "A" and "101" give
                    // "A101".
                    mRoonNumber.setText(jsonObject.getString("cName") + jsonObject.getString("prName"));
                    if(jsonObject.has("contactName")){
                        mRoonName.setText(jsonObject.getString("contactName"));
                    } else{
                        mRoonName.setText("--");
                    }

                    if(jsonObject.has("area")){
                        // Printed as a double, so an area of 85 shows as "85.0㎡".
                        mRoonAcreag.setText(jsonObject.getDouble("area")+"㎡");
                    } else{
                        mRoonAcreag.setText("--");
                    }
                    mProject.setText(jsonObject.getInt("billsCount")+"");
                    // Uses Double's string form, e.g. 120.5 shows as "120.5" and 100 as "100.0",
                    // with no currency formatting.
                    mTotal.setText(jsonObject.getDouble("price")+"");
                    if(jsonObject.has("payDt")){
                        mTime.setText(jsonObject.getString("payDt"));
                        } else{
                            mTime.setText("--");
                    }
                    if(jsonObject.has("payType")){
                        PayType =  jsonObject.getInt("payType");
                    }
                    // getInt throws if status is missing; control then lands in the catch, and the
                    // bill list and payment method are not set for this load.
                    status = jsonObject.getInt("status");
                    if(status == 1){
                        mRl.setVisibility(View.GONE);
                    } else if(status == 2){
                        mRl.setVisibility(View.VISIBLE);
                    }
                    JSONArray array = jsonObject.getJSONArray("bills");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject mObject = (JSONObject) array.opt(i);
                        HistoryData mData = new HistoryData();
                        mData.setCcName(mObject.getString("ccName"));
                        mData.setPrice(mObject.getDouble("price"));
                        mData.setStartDt(mObject.getString("startDt"));
                        mData.setEndDt(mObject.getString("endDt"));
                        // Inserting at index i into a list that starts empty is the same as
                        // appending, so server order is kept.
                        mList.add(i, mData);
                    }
                    // Called after status and PayType are assigned, because getShowPay reads the
                    // status field directly.
                    getShowPay(PayType);
                    // A new adapter per load replaces the previous list as a whole.
                    Adapter = new PaymentHistoryAdapter(PaymentHistoryActivity.this, mList);
                    mListview.setAdapter(Adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("pmId",prmId);
        urlConnection.setUpData("http://api.example:8080/device/bills/get-user-payed-payment-info", map, this);
    }

    /**
     * 立即支付
     */
    private void CreateOrder(){
        // Button disabled and dialog shown before the request; the success, parse-failure and
        // onError paths below each re-enable the button and dismiss the dialog.
        mPay.setEnabled(false);
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject JsonObject = object.getJSONObject("data");
                    // Order details reach PaymentActivity through its static fields rather than
                    // intent extras, so they must be set before startActivity.
                    PaymentActivity.payId = JsonObject.getString("payId");
                    PaymentActivity.payType = JsonObject.getString("payType");
                    PaymentActivity.totalPrice = JsonObject.getString("totalPrice");
                    Intent intent = new Intent();
                    // This screen is not finished here; on return, onStart reloads it or closes it
                    // depending on PropertyActivity.mPayBoolean.
                    intent.setClass(PaymentHistoryActivity.this,PaymentActivity.class);
                    mPay.setEnabled(true);
                    progressDialog.dismiss();
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPay.setEnabled(true);
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mPay.setEnabled(true);
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("pmId",paymentId);
        // Sends the same pmId used for loading; the response data must contain payId, payType and
        // totalPrice, or parsing fails and no screen opens.
        urlConnection.setUpData("http://api.example:8080/device/bills/wait-pay-do-bills-pay-new", map, this);
    }

    /**
     * 删除订单
     */
    private void Delete(){
        mDelete.setEnabled(false);
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // The response content is not inspected; any success callback closes the screen.
                mDelete.setEnabled(true);
                progressDialog.dismiss();
                finish();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mDelete.setEnabled(true);
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("pmId",paymentId);
        urlConnection.setUpData("http://api.example:8080/device/bills/wait-pay-payment-del-new", map, this);
    }

    /**
     * setBackground(Drawable) exists from API 16, which this annotation declares as the target.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getShowPay(int type){
        if(status == 1){
            mPayTypeImage.setVisibility(View.VISIBLE);
            if(type == 6) {
                mPayType.setText("支付宝支付");
                mPayTypeImage.setBackground(getResources().getDrawable(R.mipmap.picture_alipay));
            } else if(type == 11){
                mPayType.setText("微信支付");
                mPayTypeImage.setBackground(getResources().getDrawable(R.mipmap.picture_wechat));
            } else{
                mPayType.setText("其他支付");
                mPayTypeImage.setBackground(getResources().getDrawable(R.mipmap.picture_other));
            }
        } else if(status == 2) {
            mPayType.setText(" --");
            mPayTypeImage.setVisibility(View.GONE);
        }
    }
}
