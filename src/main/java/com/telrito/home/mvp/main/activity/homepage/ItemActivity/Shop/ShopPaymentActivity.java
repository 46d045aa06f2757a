/*
 * Runs the checkout screen for a shop order. Each time the screen starts, it posts the settlement
 * string from the intent to a settle endpoint and fills the shop, address, goods and price views
 * from the reply's data object, then rebuilds the pay-type popup. The user picks a delivery method
 * in a bottom dialog, which reprices through getAllPrice, and ticks a pay type in the popup;
 * confirming checks address, delivery and pay type, then getorder posts the order. The create
 * reply picks the path: Alipay runs on a worker thread and reports to mHandler, WeChat sends a
 * PayReq, and anything else opens the order list. The address views, adid and coordinates are
 * public static and stay shared until onDestroy nulls them.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.payment.AuthResult;
import com.telrito.home.mvp.main.activity.payment.PayResult;
import com.telrito.home.mvp.main.adapter.shop.ShopPaymentAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopPSTypeData;
import com.telrito.home.mvp.main.db.Shopdb.ShopPayType;
import com.telrito.home.mvp.main.db.Shopdb.ShopPaymentData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.Distribution;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.ListViewForScrollView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：商品--支付方式选择页面
 */
public class ShopPaymentActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    private TextView mTitle;

    /**
     * Tapping this row opens ShopAddressActivity with extra "ID" set to 1.
     */
    private View mAddressview;//地点选择
    /**
     * These address views are public static, so code outside the class can reach them while the
     * activity lives; getData writes them only when adid is null.
     */
    public static TextView mName;//地址名称
    public static TextView mPhone;//电话号码
    public static TextView mAddress;//收货地址

    /**
     * Mirrors the full address text from mAddress in the bottom pay bar.
     */
    public static TextView mAddressviewText;//支付页面地址

    private TextView mNumber;//商品件数
    private TextView mAllPrice;//合计
    private TextView mBuy;//购买

    private ListViewForScrollView mListview;//商品ListView
    private ShopPaymentAdapter mAdapter;
    private ArrayList<ShopPaymentData> mList;

    private TextView mShopName;//商家名
    private ImageView mShopImage;//商家照片
    private TextView mShopTag;//标签
    private View mShopTypeView;//配送方式view
    private TextView mShopType;//配送方式
    private TextView mShopPSF;//配送费
    private TextView mShopYF;//运费
    private TextView mShopYH;//优惠
    private EditText mEdit;//备注

    //var
    public static final String POSITION = "ID";
    /**
     * Id of the chosen delivery address, sent as positionAddressId. While null, getData takes the
     * reply's default positionAddress, and the confirm button refuses to place the order.
     */
    public static String adid;

    /**
     * Settlement string read from intent extra "ID" and sent unchanged as settleParams to both the
     * settle and create endpoints.
     */
    private String paySATRING;//订单参数
    private ArrayList<ShopPSTypeData> mPSList;
    private ArrayList<ShopPayType> mPayList;
    private Gson gson;
   /**
    * YF holds expressPrice and YH holds discountPrice from the settle reply. allpirce stays null
    * until getAllPrice handles a known dispatch type, and showPopwindow checks that null.
    */
   private Double YF,YH,allpirce;//运费、优惠、总金额
   /**
    * Goods subtotal parsed from the reply's totalPrice string. Every branch of getAllPrice adds to
    * it.
    */
   private Double totalPrice;//商品总金额
   /**
    * Delivery fee from the distance rule in getData. It stays null until that branch runs, and
    * getAllPrice type 2 asks for an address while it is null.
    */
   private Double PSF;//配送费

    /**
     * start is built from the buyer's mlng/mlat and end from the shop's lng/lat;
     * Distribution.getDistance takes both.
     */
    private Distribution start,end;
    private double JuLi;//目前与商家的距离

    /**
     * Dispatch value of the method picked in the delivery dialog. 0 means none picked yet;
     * getAllPrice acts on 1, 2 and 3.
     */
    private int PS;//获取配送方式
    /**
     * Value of the ticked pay entry, sent as payType. 0 means none picked. AddView shows the
     * Alipay icon for 1, the cash-on-delivery icon for 3 and the WeChat icon for any other value.
     */
    private int PayType;//支付方式
    /**
     * Taken from the settle reply and passed back unchanged when the order is created.
     */
    private int transferTo;

    //Pop
    private PopupWindow popupWindow;
    private View contentView;

    /**
     * Buyer coordinates from the default address. When adid is already set, getData rebuilds start
     * from these instead of from the reply.
     */
    public static Double mlng = 0.0, mlat = 0.0;

    /**
     * Both are created fresh by getorder for every WeChat order.
     */
    public static IWXAPI msgApi;
    public static PayReq req;
    public static String appId = "YOUR_WECHAT_APP_ID";

    /**
     * Message codes that mHandler switches on. toAlipay posts SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 调用支付宝支付结果回调
     */

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built while the activity is constructed, so these branches run on the
            // main thread even though toAlipay calls the SDK on a worker thread.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ShopPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // On status "9000" it opens the order list with SID 2 and finishes, so
                        // this checkout leaves the back stack.
                        Intent intent = new Intent();
                        intent.putExtra("SID",2);
                        intent.setClass(ShopPaymentActivity.this,ShopOrderListActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other status shows a failure toast and also closes the screen.
                        Toast.makeText(ShopPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(ShopPaymentActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ShopPaymentActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Views of the delivery-method dialog. show() builds them again on every call.
     */
    private LinearLayout DiaLogListView;
    private View inflate;
    private Dialog dialog;
    private TextView mCancel;
    /**
     * Price line inside the pay popup, assigned in showPopwindow. getAllPrice writes to it as well
     * as to mAllPrice.
     */
    private TextView mPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_payment);
        init();
        // onCreate runs before onStart, so paySATRING is set before getData first uses it.
        paySATRING = getIntent().getStringExtra(POSITION);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the address screen asks for the settlement
        // again and recomputes distance from the current mlng/mlat.
        getData(paySATRING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static state so the next checkout begins with no address; with adid
        // null, getData takes the default address again.
        adid = null;
        mName = null;
        mPhone = null;
        mAddress = null;
        mAddressviewText = null;
        mlng = null;
        mlat = null;
    }

    /**
     * Finds and wires the views. The dialog's cancel button is wired later, in show().
     */
    private void init() {
        gson = new Gson();
        mBack = findViewById(R.id.top_title_back);
        mTitle = findViewById(R.id.top_title_text);
        mTitle.setText("提交订单");
        mBack.setOnClickListener(this);


        mAddressview = findViewById(R.id.shop_payment_address_view);
        mName = findViewById(R.id.shop_payment_address_name);
        mPhone = findViewById(R.id.shop_payment_address_number);
        mAddress = findViewById(R.id.shop_payment_address_content);

        mAddressviewText = findViewById(R.id.shop_payment_pay_address);
        mNumber = findViewById(R.id.shop_payment_pay_number);
        mAllPrice = findViewById(R.id.shop_payment_pay_price);
        mBuy = findViewById(R.id.shop_payment_pay_buy);

        mListview = findViewById(R.id.shop_payment_listView);

        mShopName = findViewById(R.id.shop_payment_shop_name);
        mShopImage = findViewById(R.id.shop_payment_shop_image);
        mShopTag = findViewById(R.id.shop_payment_shop_tag);
        mShopTypeView = findViewById(R.id.shop_payment_shop_typeview);
        mShopType = findViewById(R.id.shop_payment_shop_type);
        mShopPSF = findViewById(R.id.shop_payment_shop_peisongfei);
        mShopYF = findViewById(R.id.shop_payment_shop_yunfei);
        mShopYH = findViewById(R.id.shop_payment_shop_youhui);
        mEdit = findViewById(R.id.shop_payment_shop_edit);


        mAddressview.setOnClickListener(this);
        mShopTypeView.setOnClickListener(this);
        mBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The Intent is used only by the address branch.
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mAddressview) {
            intent.setClass(this, ShopAddressActivity.class);
            intent.putExtra("ID", 1);
            startActivity(intent);
        } else if (v == mBuy) {
            // The popup exists only after a settle reply has reached showPopwindow; before that,
            // Buy does nothing. Dimming to 0.7 is undone by the popup's dismiss listener.
            if (popupWindow != null) {
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                darkenBackground(0.7f);
            }
        } else if (v == mShopTypeView) {
            show();
        }
        else if (v == mCancel) {
            dialog.dismiss();
        }
    }
    /**
     * Posts settleParams and, on success, fills every section from the reply; the error listener
     * only hides the progress dialog. mList is reset first and then replaced by the parsed goods.
     */
    private void getData(String paySATRING) {
        progressDialog.show();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject jsonObject = object.getJSONObject("data");
                    mShopYH.setText("￥" + jsonObject.getString("discountPrice"));
                    // The freight label starts at 0.00; the expressPrice shows only when
                    // getAllPrice handles pickup type 1.
                    mShopYF.setText("￥0.00");
                    transferTo = jsonObject.getInt("transferTo");
                    YF = Double.parseDouble(jsonObject.getString("expressPrice"));
                    YH = Double.parseDouble(jsonObject.getString("discountPrice"));

                    // Prints the Double's own text, so a discount of "5" shows as "￥5.0".
                    mShopYH.setText("￥"+String.valueOf(YH));

                    //获取商家数据
                    JSONObject ShopJson = jsonObject.getJSONObject("shop");
                    setImage(ShopJson.getString("logo"), mShopImage);
                    mShopName.setText(ShopJson.getString("shopName"));

                    //获取默认地址
                    if(adid == null){
                        // If no address was chosen and the reply has no positionAddress, start
                        // keeps its old value (null on first load), so no distance fee is
                        // computed.
                        if(jsonObject.has("positionAddress")){
                            JSONObject AddressJson = jsonObject.getJSONObject("positionAddress");
                            adid = AddressJson.getString("id");
                            mName.setText(AddressJson.getString("contact"));
                            mPhone.setText(AddressJson.getString("phone"));
                            mAddress.setText(AddressJson.getString("province")+AddressJson.getString("city")+AddressJson.getString("district")+AddressJson.getString("address"));
                            mAddressviewText.setText(mAddress.getText().toString());
                            // Coordinates arrive as strings. Distribution is built with longitude
                            // first, then latitude.
                            mlng = Double.parseDouble(AddressJson.getString("lng"));
                            mlat = Double.parseDouble(AddressJson.getString("lat"));
                            start = new Distribution(mlng,mlat);

                        }
                    }else {
                        // An address is already chosen, so its static coordinates are used.
                        start = new Distribution(mlng,mlat);
                    }

                    //配送费处理
                    if(ShopJson.has("offLine")){
                        // Delivery counts as enabled only when offLine is 1; any other value makes
                        // the fee 0.
                        if(ShopJson.getInt("offLine")==1){//配送功能是否打开 ，如果为1 则表示 打开
                            end = new Distribution(Double.parseDouble(ShopJson.getString("lng")), Double.parseDouble(ShopJson.getString("lat")));
                            // The distance is in metres, according to the inline comment on the
                            // next line.
                            if(start !=null && end !=null ){
                                JuLi = Distribution.getDistance(start,end);//获取距离（单位：米）
                                if(ShopJson.has("shopSendRange")){//配送范围
                                    Log.e("距离"+JuLi,"免费配送范围"+ShopJson.getInt("shopSendRange"));
                                    // shopSendRange is in km, so it is multiplied by 1000 to
                                    // compare with metres. Example: range 3, distance 4520 m gives
                                    // 1520 > 0, the tag shows "1.52Km", KM = 1 and PSF = 2 ×
                                    // shopSendKmPrice. Any part of a km is charged as a whole km,
                                    // and 0.00 excess is free.
                                    if(JuLi-ShopJson.getInt("shopSendRange")*1000>0){
                                        mShopTag.setText("超出配送范围"+ new DecimalFormat("0.00").format((JuLi-ShopJson.getInt("shopSendRange")*1000)/1000)+"Km");
                                        double km = Double.parseDouble(new DecimalFormat("0.00").format((JuLi-ShopJson.getInt("shopSendRange")*1000)/1000));
                                        int KM = (int)(km);
                                        PSF = (KM+1)*Double.parseDouble(ShopJson.getString("shopSendKmPrice"));//超出配送范围后，按公里计算配送费

                                    }else {
                                        // Within range the fee is zero and the tag shows the range
                                        // in km.
                                        PSF = 0.0;
                                        mShopTag.setText("配送范围为"+ShopJson.getInt("shopSendRange")+"Km");
                                    }
                                }
                            }

                        }else {
                            PSF = 0.0;
                        }
                        // Reprices with the current dispatch choice. On first load PS is 0, so no
                        // branch of getAllPrice runs.
                        getAllPrice(PS);
                    }
                    totalPrice = Double.parseDouble(jsonObject.getString("totalPrice"));

                    //获取配送方式
                    JSONArray PSarray = jsonObject.getJSONArray("dispatchTypes");
                    Type PSType = new TypeToken<List<ShopPSTypeData>>() {
                    }.getType();
                    // Gson turns the JSON array text into the typed list using the TypeToken.
                    mPSList = gson.fromJson(PSarray.toString(), PSType);

                    //获取支付方式
                    JSONArray Payarray = jsonObject.getJSONArray("payTypes");
                    Type PayType = new TypeToken<List<ShopPayType>>() {
                    }.getType();
                    mPayList = gson.fromJson(Payarray.toString(), PayType);
                    // Clears every selection flag so no pay type starts ticked.
                    for (int i = 0;i < mPayList.size();i++){
                        mPayList.get(i).setmBoolean(false);
                    }

                    // Replaces the popup on every load, so its price text and pay rows match this
                    // reply.
                    showPopwindow();

                    //获取商品信息
                    JSONArray GoodsJson = jsonObject.getJSONArray("settleGoods");
                    Type listType = new TypeToken<List<ShopPaymentData>>() {
                    }.getType();
                    mList = gson.fromJson(GoodsJson.toString(), listType);
                    // Adds up buyCount over all goods, e.g. 2 + 3 gives "共5件商品".
                    int intm = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        intm += mList.get(i).getBuyCount();
                    }
                    mNumber.setText("共" + intm + "件商品");
                    mAdapter = new ShopPaymentAdapter(mList,ShopPaymentActivity.this);
                    mListview.setAdapter(mAdapter);

                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        // A network error only hides the progress dialog; the views keep their earlier contents.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("settleParams", paySATRING);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/settle/do_order_settle_v2", map, this);
    }
    /**
     * 设置图片网络
     */
    private void setImage(String url, final ImageView iv) {
        // Clears the old bitmap first. A null download result leaves the view empty.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
        // Downloads are cached as files in the app's cache directory.
        loader.setCache2File(true);
        loader.setCachedDir(this.getCacheDir().getAbsolutePath());
        loader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 设置配送费与总价
     */
    private void getAllPrice(int type) {
        // Type 1 adds expressPrice to the goods total; e.g. 20 + 5 shows "￥25.00" in both price
        // labels.
        if (type == 1) {//上门自取
            mShopYF.setText("￥"+YF);
            mShopPSF.setText("￥0.00");
            allpirce = totalPrice + YF;
            mAllPrice.setText("￥" + new DecimalFormat("0.00").format(allpirce));
            mPrice.setText("需要支付：￥" + new DecimalFormat("0.00").format(allpirce));

        } else if (type == 2){//配送费
            // Type 2 adds the distance fee; e.g. 20 + 6 shows "￥26.00". Without a fee it shows the
            // address toast and keeps the old totals.
            if(PSF == null){
                ToastUtils.setToast(this,"请选择收货地址");
            }else {
                mShopPSF.setText("￥"+new DecimalFormat("0.00").format(PSF));
                mShopYF.setText("￥0.00");
                allpirce = totalPrice + PSF;
                mAllPrice.setText("￥" + new DecimalFormat("0.00").format(allpirce));
                mPrice.setText("需要支付：￥" + new DecimalFormat("0.00").format(allpirce));
            }
        }else if(type == 3){//无需配送
            // Type 3 charges the goods total only. Any other type leaves every label unchanged.
            allpirce = totalPrice ;
            mShopYF.setText("￥0.00");
            mShopPSF.setText("￥0.00");
            mAllPrice.setText("￥" + new DecimalFormat("0.00").format(allpirce));
            mPrice.setText("需要支付：￥" + new DecimalFormat("0.00").format(allpirce));
        }
    }

    /**
     * 获取配送方式订单
     */
    public void show() {
        // Nothing is shown until a settle reply has filled mPSList.
        if (mPSList == null) {
            return;
        }
        // Builds a new bottom-sheet dialog with one row per dispatch type from the reply.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_shop_bottom, null);
        DiaLogListView = inflate.findViewById(R.id.dialog_shop_bottom_listView);

        for (int i = 0; i < mPSList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_shop_bottom_dialog, null);
            TextView name = view.findViewById(R.id.dialog_shop_bottom_text);
            name.setText(mPSList.get(i).getDispatchType());
            // Copies the loop index into a final local so each row's listener reads its own entry.
            int finalI = i;
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShopType.setText("配送方式: "+mPSList.get(finalI).getDispatchType());
                    // Picking a row stores its value, reprices and closes the dialog.
                    PS = mPSList.get(finalI).getValue();
                    getAllPrice(PS);
                    dialog.dismiss();
                }
            });
            DiaLogListView.addView(view);
        }
        // Stored in the field so onClick can match it and dismiss this dialog.
        mCancel = inflate.findViewById(R.id.dialog_shop_bottom_cancel);
        mCancel.setOnClickListener(this);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Lifts the dialog 20 pixels above the bottom edge.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 选择支付方式
     */
    private void showPopwindow() {
        // Builds the pay popup from the current mPayList and allpirce.
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_shop_paytype, null);
        mPrice = contentView.findViewById(R.id.popwindow_shop_paytype_price);
        TextView mCancel = contentView.findViewById(R.id.popwindow_shop_paytype_cancel);
        LinearLayout mList = contentView.findViewById(R.id.popwindow_shop_paytype_view);
        TextView mButton = contentView.findViewById(R.id.popwindow_shop_paytype_true);
        // Before any dispatch choice the price is a placeholder. Otherwise it shows the raw
        // Double, e.g. "￥25.0", until getAllPrice rewrites it with two decimals.
        if (allpirce == null) {
            mPrice.setText("需要支付：￥暂无");
        } else {
            mPrice.setText("需要支付：￥" + allpirce);
        }

        AddView(mList, mPayList);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付方式
                for (int i = 0;i < mPayList.size() ;i++){
                    if(mPayList.get(i).getmBoolean()){
                        PayType = mPayList.get(i).getValue();
                    }
                }
                // Checks run in this order: address, delivery method, then pay type. Only the
                // first failure shows a toast, and the popup closes in every case.
                if(adid == null){
                    ToastUtils.setToast(ShopPaymentActivity.this,"请选择收获地址");
                }else if(PS == 0){
                    ToastUtils.setToast(ShopPaymentActivity.this,"请选择配送方式");
                }else if(PayType == 0){
                    ToastUtils.setToast(ShopPaymentActivity.this,"请选择支付方式");
                }else {
                    getorder();
                }

                popupWindow.dismiss();
            }
        });
        // Full width, content height. With a background drawable and outside touch turned on, a
        // tap outside closes the popup.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.update();
        // Restores full window opacity whenever the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgcolor
     */
    private void darkenBackground(Float bgcolor) {
        // Sets the alpha of the whole activity window: 0.7 while the popup shows, 1 after it
        // closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * popwindow里面的数据
     */
    private void AddView(final LinearLayout mList, final ArrayList<ShopPayType> mPeyType) {
        // Removes the old rows so each redraw replaces them instead of appending to them.
        mList.removeAllViews();
        for (int i = 0; i < mPeyType.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_shop_payment_paytype, null);
            ImageView mType = view.findViewById(R.id.item_shop_payment_paytype_image);
            TextView name = view.findViewById(R.id.item_shop_payment_paytype_name);
            ImageView mCheck = view.findViewById(R.id.item_shop_payment_paytype_check);//选择
            name.setText(mPeyType.get(i).getPayType());
            // Chooses the icon from the pay value: 1 for Alipay, 3 for cash on delivery, anything
            // else for WeChat.
            if(mPeyType.get(i).getValue() == 1){
                mType.setBackgroundResource(R.mipmap.picture_shop_zhifubao);
            }else if(mPeyType.get(i).getValue() == 3){
                mType.setBackgroundResource(R.mipmap.picture_shop_huodaofukuan);
            }
            else {
                mType.setBackgroundResource(R.mipmap.picture_shop_weixin);
            }
            if (mPeyType.get(i).getmBoolean()) {
                mCheck.setBackgroundResource(R.mipmap.button_shop_check_green_selected);
            } else {
                mCheck.setBackgroundResource(R.mipmap.button_shop_check_normal);
            }
            final int finalI = i;
            mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets true only for the tapped index and false for all others, redrawing the
                    // list after each change; the last redraw shows the final state.
                    for (int i = 0;i < mPeyType.size(); i++){
                        if(i == finalI){
                            mPayList.get(i).setmBoolean(true);
                            AddView(mList,mPayList);
                        }else {
                            mPayList.get(i).setmBoolean(false);
                            AddView(mList,mPayList);
                        }
                    }

                }
            });
            // Each row's view id is its index in the list.
            view.setId(i);
            mList.addView(view);
        }
    }

    /**
     * 生产订单
     */
    private void getorder(){
        // Posts the order with the chosen pay type, dispatch type, address and remark, and lets
        // the reply's data object pick the payment path.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject JsonObject = object.getJSONObject("data");
                    // orderString leads to Alipay and wxParams to WeChat; a reply with neither
                    // goes straight to the order list as cash on delivery.
                    if(JsonObject.has("orderString")){
                        final String order = JsonObject.getString("orderString");//支付宝支付
                        toAlipay(order);

                    }else if(JsonObject.has("wxParams")){
                        req = new PayReq(); //一：注册到微信
                        msgApi = WXAPIFactory.createWXAPI(ShopPaymentActivity.this, appId, true);
                        //二：封装参数，
                        String partnerid = JsonObject.getString("partnerid");
                        String prepayid = JsonObject.getString("prepayid");
                        String packages = JsonObject.getString("package");
                        String noncestr = JsonObject.getString("noncestr");
                        String timestamp = JsonObject.getString("timestamp");
                        String sign = JsonObject.getString("sign");

                        req.appId = appId;//应用ID
                        req.partnerId = partnerid;//商户号
                        req.prepayId = prepayid;//预支付交易会话ID
                        req.packageValue = packages;//扩展字段
                        req.nonceStr = noncestr;//随机字符串
                        req.timeStamp =timestamp;//时间戳
                        req.sign = sign;//签名
                        paycode = 3;
                        // If sendReq returns false, the screen shows a toast and closes. On true
                        // it stays open once the progress dialog is hidden.
                        if (!msgApi.sendReq(req)) {//发送请求(未安装微信时失败)
                            Toast.makeText(ShopPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }else {//货到付款
                        Intent intent = new Intent();
                        intent.putExtra("SID",2);
                        intent.setClass(ShopPaymentActivity.this,ShopOrderListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(ShopPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
                Log.e("异常","异常");
            }
        });
        // couponId is always sent as an empty string, and the remark comes straight from the edit
        // box.
        Map<String,Object> map = new HashMap<>();
        Log.e("pay",""+ PayType);
        map.put("payType",PayType);
        Log.e("pay",""+ transferTo);
        map.put("transferTo",transferTo);
        Log.e("pay",""+ paySATRING);
        map.put("settleParams",paySATRING);
        Log.e("pay",""+PS);
        map.put("dispatchType",PS);
        Log.e("pay",""+adid);
        map.put("positionAddressId",adid);
        map.put("couponId","");
        Log.e("pay",""+ mEdit.getText().toString());
        map.put("remark", mEdit.getText().toString());


        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/settle/do_order_create_v2",map, ShopPaymentActivity.this);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * posted to mHandler as SDK_PAY_FLAG so the UI is updated on the main thread.
     */
    private void toAlipay(final String info){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ShopPaymentActivity.this);
                Map<String, String> result = alipay.payV2(info, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
