/*
 * Payment-method screen for property fees. show fills the page from static order and room fields,
 * the user picks Alipay or WeChat, and getOrder requests signed payment parameters for that method
 * from the server. Alipay runs on a worker thread and reports back through mHandler, which marks
 * the bill paid and closes the page on status 9000. WeChat is launched through the SDK with the
 * static req, and onStart closes the page when isPaid reports success after the user returns. A
 * subclass reuses the page by changing show, isPaid, paySuccess and mPayCode.
 */
package com.telrito.home.mvp.main.activity.payment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PropertyActivity;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业缴费--支付方式选择(支付宝/微信)
 * TescoPayActivity(乐购订单)沿用本页面,只换显示内容和支付成功后的去向
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    //缴费订单(创建订单后写入)
    public static String payId, payType, totalPrice;
    //房间信息(PropertyActivity 写入)
    public static String RoomName, RoomNumber, RoomHead;

    /**
     * WeChat API client and request, kept static and replaced on each WeChat payment.
     */
    public static IWXAPI msgApi;
    public static PayReq req;
    /**
     * The same id is used to create the API client and as the request's appId.
     */
    public static String appId = "YOUR_WECHAT_APP_ID"; //WXPayEntryActivity 用同一个

    /**
     * Message code for Alipay results. ALIPAY and WECHAT below are the values of mPayWay, a
     * separate use even though ALIPAY has the same number.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALIPAY = 1, WECHAT = 2;

    private View mBack;
    protected TextView mTitle;
    protected ImageView mHead;
    protected TextView mName, mNumber, mPrice;
    private View mAlipay, mWechat, mSubmit;
    private ImageView mAlipayCheck, mWechatCheck;

    /**
     * Alipay is preselected, and init's call to check marks it.
     */
    private int mPayWay = ALIPAY;   //支付方式
    /**
     * Copied from the statics in show, so this page keeps the order it opened with.
     */
    protected String mPayId, mPayType;
    /**
     * Defaults to 1, the property-fee code listed in BaseActivity.
     */
    protected int mPayCode = 1;     //微信支付时写入 BaseActivity.paycode

    /**
     * 调用支付宝支付结果回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity on the main thread, so results posted from
            // the pay thread are handled there, where toasts and finish can run.
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    ToastUtils.setToast(PaymentActivity.this, "支付成功");
                    // paySuccess runs before finish so the flag is already set when earlier pages
                    // start again.
                    paySuccess();
                    finish();
                } else {
                    // Any other status, including null, ends here, and the page stays open for
                    // another try.
                    ToastUtils.setToast(PaymentActivity.this, "支付失败");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order);
        init();
        show();
    }

    @Override
    public void onStart() {
        super.onStart();
        //微信支付成功后(WXPayEntryActivity)回到本页即关闭
        if (isPaid()) {
            // This also runs right after onCreate, so the page stays open only while isPaid is
            // false.
            finish();
        }
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mHead = (ImageView) findViewById(R.id.payment_head);
        mName = (TextView) findViewById(R.id.payment_name);
        mNumber = (TextView) findViewById(R.id.payment_number);
        mPrice = (TextView) findViewById(R.id.payment_price);
        mAlipay = findViewById(R.id.payment_alipay);
        mWechat = findViewById(R.id.payment_wechat);
        mAlipayCheck = (ImageView) findViewById(R.id.payment_alipay_check);
        mWechatCheck = (ImageView) findViewById(R.id.payment_wechat_check);
        mSubmit = findViewById(R.id.payment_submit);
        mAlipay.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // Marks the default method before any click.
        check();
    }

    /**
     * 显示房间和金额
     */
    protected void show() {
        mTitle.setText("物业缴费");
        // Takes a snapshot of the static order fields at open time.
        mPayId = payId;
        mPayType = payType;
        mName.setText(RoomName);
        mNumber.setText(RoomNumber);
        // The price is shown as sent with a ¥ prefix, so totalPrice "120.00" appears as "¥120.00".
        mPrice.setText("¥" + totalPrice);
        // With no head image, the default avatar is set as the background. Otherwise the
        // downloaded bitmap, cached in the app cache directory, is set, and a null bitmap leaves
        // the view unchanged.
        if (RoomHead != null) {
            AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
            loader.setCache2File(true);
            loader.setCachedDir(getCacheDir().getAbsolutePath());
            loader.downloadImage(RoomHead, true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        mHead.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            mHead.setBackgroundResource(R.mipmap.user_avatar);
        }
    }

    /**
     * 是否已支付(关闭本页)
     */
    protected boolean isPaid() {
        // Subclasses override this together with paySuccess to use their own flag.
        return PropertyActivity.mPayBoolean;
    }

    /**
     * 支付成功:物业页面刷新,缴费页面依次关闭
     */
    protected void paySuccess() {
        // Read back by isPaid in onStart.
        PropertyActivity.mPayBoolean = true;
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mAlipay) {
            mPayWay = ALIPAY;
            check();
        } else if (v == mWechat) {
            mPayWay = WECHAT;
            check();
        } else if (v == mSubmit) {
            getOrder();
        }
    }

    //选中的支付方式
    private void check() {
        // Exactly one icon shows as selected, chosen by mPayWay.
        mAlipayCheck.setBackgroundResource(mPayWay == ALIPAY ? R.mipmap.button_shop_check_green_selected : R.mipmap.button_shop_check_normal);
        mWechatCheck.setBackgroundResource(mPayWay == WECHAT ? R.mipmap.button_shop_check_green_selected : R.mipmap.button_shop_check_normal);
    }

    /**
     * 获取支付参数
     */
    private void getOrder() {
        // The endpoint and the response fields depend on the method: Alipay returns one
        // "orderString", while WeChat returns separate signed fields that are copied into req.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject JsonObject = object.getJSONObject("data");
                    if (mPayWay == ALIPAY) {
                        toAlipay(JsonObject.getString("orderString"));
                    } else {
                        req = new PayReq();
                        msgApi = WXAPIFactory.createWXAPI(PaymentActivity.this, appId, true);
                        req.appId = appId;
                        req.partnerId = JsonObject.getString("partnerid");
                        req.prepayId = JsonObject.getString("prepayid");
                        req.packageValue = JsonObject.getString("package");
                        req.nonceStr = JsonObject.getString("noncestr");
                        req.timeStamp = JsonObject.getString("timestamp");
                        req.sign = JsonObject.getString("sign");
                        // Written before sendReq so the WeChat result page can tell which screen
                        // started the payment.
                        paycode = mPayCode;
                        //未安装微信时无法发起
                        if (!msgApi.sendReq(req)) {
                            ToastUtils.setToast(PaymentActivity.this, "支付失败");
                        }
                    }
                    // The dialog closes once the payment is handed off; the result arrives later
                    // through mHandler or the WeChat callback.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    // A missing field in "data" ends here with a failure toast, and nothing is
                    // launched.
                    ToastUtils.setToast(PaymentActivity.this, "支付失败");
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                // Network errors only close the dialog, with no toast.
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("payId", mPayId);
        map.put("payType", mPayType);
        // The endpoint is chosen by the selected method, and both requests carry the same payId
        // and payType.
        urlConnection.setUpData(I.URL + (mPayWay == ALIPAY ? I.ALIPAY_ORDER : I.WECHAT_ORDER), map, this);
    }

    private void toAlipay(final String info) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than
                // the UI thread.
                PayTask alipay = new PayTask(PaymentActivity.this);
                Map<String, String> result = alipay.payV2(info, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result map to mHandler, which processes it on the main thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
