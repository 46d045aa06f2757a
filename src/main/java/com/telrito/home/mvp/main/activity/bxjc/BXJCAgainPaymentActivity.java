/*
 * Runs a checkout screen that re-pays an existing order, identified by the ID extra and shown with
 * the PRICE extra. Each time the screen becomes visible, getData fetches the order's allowed
 * payment types and remaining pay time, starts a countdown and renders the types with the first
 * one selected. Tapping buy copies the selected type's value into PayType and calls getorder.
 * getorder posts payType, odrId and transferTo, then either runs the Alipay SDK on a worker
 * thread, with the result handed to mHandler on the main thread, or sends a WeChat PayReq, or
 * closes the screen.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.payment.AuthResult;
import com.telrito.home.mvp.main.activity.payment.PayResult;
import com.telrito.home.mvp.main.db.bxjc.BXJCPayCodeData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCAgainPaymentActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private TextView mTitle;
    private TextView mTime;
    private TextView mPrice;
    private LinearLayout mView;
    private TextView mBuy;
    /**
     * Order id taken from the ID extra; sent as odrId by both getData and getorder.
     */
    private String paySATRING;
    /**
     * Shown verbatim from the PRICE extra; the server response does not change it.
     */
    private String Price;
    public static final String POSITION = "ID";
    public static final String PRICE = "PRICE";
    /**
     * After getData sets the flags, exactly one entry has mBoolean true, and clicks on a check
     * icon keep it that way.
     */
    private ArrayList<BXJCPayCodeData> mPayList;
    private Gson gson;
    /**
     * Stays 0 until buy is tapped; holds the value field of the selected pay type.
     */
    private int PayType;
    /**
     * Read from the getData response and echoed unchanged into the getorder request.
     */
    private int transferTo;

    /**
     * Splits milliseconds into days, hours, minutes and seconds with integer division, e.g.
     * 90061000 gives 1 day, remainder 3661000 gives 1 hour, 1 minute, 1 second.
     */
    public static String timeParse(long duration) {
        String time = "";
        long days = duration / (1000 * 60 * 60 * 24);
        long hours = (duration % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (duration % (1000 * 60)) / 1000;
        time = days + "天" + hours + "小时"
                + minutes + "分" + seconds + "秒";
        return time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_again_payment);
        init();
        Intent intent = getIntent();
        paySATRING = intent.getStringExtra(POSITION);
        Price = intent.getStringExtra(PRICE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetches on every onStart, not only at creation, so the list and countdown reload
        // whenever the screen becomes visible again.
        getData(paySATRING);
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("收银台");
        mBack.setOnClickListener(this);
        mTime = (TextView) findViewById(R.id.bxjc_again_payment_time);
        mPrice = (TextView) findViewById(R.id.bxjc_again_payment_price);
        mView = (LinearLayout) findViewById(R.id.bxjc_again_payment_ll);
        mBuy = (TextView) findViewById(R.id.bxjc_again_payment_buy);
        mBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();

        } else if (v == mBuy) {
            // The last entry flagged true wins; with an empty list PayType keeps its previous
            // value, initially 0.
            for (int i = 0; i < mPayList.size(); i++) {
                if (mPayList.get(i).getmBoolean()) {
                    PayType = mPayList.get(i).getValue();
                }
            }
            getorder();
        }
    }

    /**
     * 重新获取支付列表
     */
    private void getData(String paySATRING) {
        // Dismissed on success or in onError.
        progressDialog.show();
        // Reset first so no stale types remain if the response is parsed again.
        mPayList = new ArrayList<>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject jsonObject = object.getJSONObject("data");
                    transferTo = jsonObject.getInt("transferTo");
                    if (jsonObject.getLong("surplusPayTime") > 0) {
                        // A fetch can happen on every onStart, so any earlier timer is cancelled
                        // before a new one starts and writes to mTime.
                        if (myCount != null) {
                            myCount.cancel();
                        }
                        // A 1000 ms interval makes onTick refresh the text once per second,
                        // counting down from the server's remaining time.
                        myCount = new MyCount(jsonObject.getLong("surplusPayTime"), 1000);
                        myCount.start();
                    } else {
                        ToastUtils.setToast(BXJCAgainPaymentActivity.this, "已超出支付时间");
                        finish();
                    }
                    mPrice.setText("需支付：¥" + Price);
                    JSONArray Payarray = jsonObject.getJSONArray("payTypes");
                    Type PayType = new TypeToken<List<BXJCPayCodeData>>() {
                    }.getType();
                    // Gson builds a new list from the payTypes array, replacing the empty one made
                    // above.
                    mPayList = gson.fromJson(Payarray.toString(), PayType);
                    // Index 0 is preselected and all others cleared, so buy works without the user
                    // picking a type.
                    for (int i = 0; i < mPayList.size(); i++) {
                        if (i == 0) {
                            mPayList.get(i).setmBoolean(true);
                        } else {
                            mPayList.get(i).setmBoolean(false);
                        }
                    }
                    AddView(mView, mPayList);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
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
        map.put("odrId", paySATRING);
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/settle/get_order_pay_type_v2", map, this);
    }

    private void AddView(LinearLayout mList, ArrayList<BXJCPayCodeData> mPeyType) {
        // Cleared because the whole list is rebuilt after every selection change.
        mList.removeAllViews();
        for (int i = 0; i < mPeyType.size(); i++) {
            final View view = LayoutInflater.from(this).inflate(R.layout.item_shop_payment_paytype, null);
            ImageView mType = (ImageView) view.findViewById(R.id.item_shop_payment_paytype_image);
            TextView name = (TextView) view.findViewById(R.id.item_shop_payment_paytype_name);
            ImageView mCheck = (ImageView) view.findViewById(R.id.item_shop_payment_paytype_check);
            name.setText(mPeyType.get(i).getPayType());
            // Value 1 gets the zhifubao icon, value 3 the huodaofukuan icon, and any other value
            // the weixin icon.
            if (mPeyType.get(i).getValue() == 1) {
                mType.setBackgroundResource(R.mipmap.picture_shop_zhifubao);
            } else if (mPeyType.get(i).getValue() == 3) {
                mType.setBackgroundResource(R.mipmap.picture_shop_huodaofukuan);
            } else {
                mType.setBackgroundResource(R.mipmap.picture_shop_weixin);
            }
            if (mPeyType.get(i).getmBoolean()) {
                mCheck.setBackgroundResource(R.mipmap.button_shop_check_green_selected);
            } else {
                mCheck.setBackgroundResource(R.mipmap.button_shop_check_normal);
            }
            final int finalI = i;
            // Marks only index finalI selected, clears the rest, and re-renders the rows so the
            // check icons match the flags.
            mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mPeyType.size(); i++) {
                        if (i == finalI) {
                            mPayList.get(i).setmBoolean(true);
                            AddView(mList, mPayList);
                        } else {
                            mPayList.get(i).setmBoolean(false);
                            AddView(mList, mPayList);
                        }
                    }
                }
            });
            // The row's view id is its list index.
            view.setId(i);
            mList.addView(view);
        }
    }

    /**
     * Static, so the request and API object persist beyond this activity instance.
     */
    public static IWXAPI msgApi;
    public static PayReq req;
    public static String appId = "YOUR_WECHAT_APP_ID";

    private void getorder() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject JsonObject = object.getJSONObject("data");
                    // The response decides the channel: orderString means Alipay, wxParams means
                    // WeChat, and neither closes the screen.
                    if (JsonObject.has("orderString")) {
                        String order = JsonObject.getString("orderString");
                        toAlipay(order);
                    } else if (JsonObject.has("wxParams")) {
                        // The WeChat fields are read directly from the data object, not from
                        // inside wxParams.
                        req = new PayReq();
                        msgApi = WXAPIFactory.createWXAPI(BXJCAgainPaymentActivity.this, appId, true);
                        String partnerid = JsonObject.getString("partnerid");
                        String prepayid = JsonObject.getString("prepayid");
                        String packages = JsonObject.getString("package");
                        String noncestr = JsonObject.getString("noncestr");
                        String timestamp = JsonObject.getString("timestamp");
                        String sign = JsonObject.getString("sign");
                        req.appId = appId;
                        req.partnerId = partnerid;
                        req.prepayId = prepayid;
                        req.packageValue = packages;
                        req.nonceStr = noncestr;
                        req.timeStamp = timestamp;
                        req.sign = sign;
                        msgApi.sendReq(req);
                        paycode = 4;
                    } else {
                        // No payment payload in the response, so the screen simply closes.
                        finish();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
                Log.e("异常", "异常");
            }
        });

        // payType is whatever onClick selected; odrId and transferTo come from the intent and the
        // getData response.
        Map<String, Object> map = new HashMap<>();
        map.put("payType", PayType);
        map.put("odrId", paySATRING);
        map.put("transferTo", transferTo);
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/settle/do_order_pay_v2", map, this);
    }

    private void toAlipay(String info) {
        final String orderInfo = info;

        // payV2 blocks until the Alipay flow ends, so it runs on its own thread; the result map
        // goes to mHandler, which shows Toasts and calls finish on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BXJCAgainPaymentActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message codes that mHandler switches on; only SDK_PAY_FLAG is sent in this class.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /*创建倒计时类*/
    private MyCount myCount;

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to mTime after the activity is
        // destroyed.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    //倒计时
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The server's remaining pay time has run out; only the text changes, and the screen
            // stays open.
            mTime.setText("活动结束");

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            mTime.setText(timeParse(millisUntilFinished));
        }
    }

    /**
     * Created on the main thread, so it runs there, which lets Toasts and finish be called safely
     * from a payment that completed on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(BXJCAgainPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Success and failure both close the screen; only the Toast text differs.
                        finish();
                    } else {
                        Toast.makeText(BXJCAgainPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                // Builds an AuthResult from the same kind of result map and reports the auth code
                // in either case.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(BXJCAgainPaymentActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BXJCAgainPaymentActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
