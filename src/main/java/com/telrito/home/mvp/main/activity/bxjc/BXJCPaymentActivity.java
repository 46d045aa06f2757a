/*
 * Checkout screen for one settlement. It posts the settle-params string it received to the server,
 * then shows the shop, delivery address, goods, coupons and the dispatch and payment choices. It
 * recomputes the payable total whenever the dispatch type or coupon changes. On submit it creates
 * the order and then either runs the Alipay SDK on a worker thread, sends a WeChat PayReq, or goes
 * straight to the order list. The payment and coupon popups, the dispatch list and the price
 * fields are built only once getData's response arrives, so the buy and coupon taps do nothing
 * until then. The selections live in fields (PS, PayType, coupon, adid) that getorder reads when
 * it builds the create request.
 */
package com.telrito.home.mvp.main.activity.bxjc;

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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCPaymentAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCPSTypeData;
import com.telrito.home.mvp.main.db.bxjc.BXJCPayCodeData;
import com.telrito.home.mvp.main.db.BXJCStringPayData;
import com.telrito.home.mvp.main.db.bxjc.BXJCPayCouponData;
import com.telrito.home.mvp.main.db.bxjc.BXJCPayData;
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
 * Address fields, coordinates and the WeChat request objects are public static, so they outlive
 * any one instance until onDestroy clears part of them; any code in the process can read or
 * replace them.
 */
public class BXJCPaymentActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private View mBack;

    /**
     * One key used two ways: read here as the settle-params String extra, and sent to the address
     * activity as the int 1.
     */
    public static final String POSITION = "ID";


    private View mAddressview;
    private View mCouponTypeView;
    private View mShopTypeView;

    /**
     * Id of the chosen delivery address, or null. getData fills it only while it is null, so an
     * address set earlier survives the reload in onStart. The submit button refuses to order while
     * it is null.
     */
    public static String adid;
    public static TextView mName;
    public static TextView mPhone;
    public static TextView mAddress;

    private TextView mNumber;
    private TextView mAllPrice;
    private TextView mBuy;

    private ListViewForScrollView mListview;

    private BXJCPaymentAdapter mAdapter;

    private TextView mShopTag;
    private TextView mCouponType;
    private TextView mShopType;
    private TextView mShopPSF;
    private TextView mShopYF;
    private TextView mShopYH;
    private EditText mEdit;
    private TextView mPrice;
    private TextView mShopName;
    private ImageView mShopImage;
    private LinearLayout DiaLogListView;
    private Dialog dialog;


    /**
     * Opaque settle-params string from the launching Intent, sent unchanged to both the settle and
     * the create request.
     */
    private String paySATRING;
    /**
     * 商家配送费
     */
    private Double PSF;
    /**
     * 商家运费
     */
    private Double YF;
    /**
     * 扣除优惠券后的商品总计
     */
    private Double totalPrice;
    /**
     * 未使用优惠券的商品总计
     */
    private Double mtotalPrice;
    /**
     * 商家优惠
     */
    private Double YH;
    /**
     * 总计
     */
    private Double allpirce;

    /**
     * Settlement lists parsed with Gson from the settle response: goods, dispatch types, payment
     * types and coupons.
     */
    private ArrayList<BXJCPayData> mList;
    private ArrayList<BXJCPSTypeData> mPSList;
    private ArrayList<BXJCPayCodeData> mPayList;
    private ArrayList<BXJCPayCouponData> mCouponList;
    //旧版结算适配器(adapter/BXJCPaymentAdapter)写入的店铺备注与自提
    public static ArrayList<BXJCStringPayData> mContentList;


    /**
     * Value of the chosen dispatch type; 0 means none chosen yet, and getAllPrice then changes
     * nothing.
     */
    private int PS;
    /**
     * Value of the checked payment type; 0 means none. It is only ever overwritten when an entry
     * is checked, so a previous choice persists.
     */
    private int PayType;
    /**
     * Coupon id sent as couponId, or null for no coupon, in which case the key is left out of the
     * create request.
     */
    private String coupon;
    private Gson gson;

    /**
     * Read from the settle response and echoed back unchanged in the create request.
     */
    private int transferTo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_payment);
        init();

        // Read after init, but still before onStart, which is where getData uses it.
        paySATRING = getIntent().getStringExtra(POSITION);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from the address picker, so the settlement,
        // coupons and payment list are rebuilt each time and the coupon choice is reset.
        getData(paySATRING);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared address state so the next checkout starts without an address;
        // mlng/mlat become null rather than 0.0.
        adid = null;
        mName = null;
        mPhone = null;
        mAddress = null;

        mlng = null;
        mlat = null;
    }

    private void init() {
        gson = new Gson();

        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("提交订单");
        mBack.setOnClickListener(this);

        mAddressview = findViewById(R.id.bxjc_payment_address_view);

        mName = (TextView) findViewById(R.id.bxjc_payment_address_name);
        mPhone = (TextView) findViewById(R.id.bxjc_payment_address_number);
        mAddress = (TextView) findViewById(R.id.bxjc_payment_address_content);


        mNumber = (TextView) findViewById(R.id.bxjc_payment_pay_number);
        mAllPrice = (TextView) findViewById(R.id.bxjc_payment_pay_price);
        mBuy = (TextView) findViewById(R.id.bxjc_payment_pay_buy);

        mListview = (ListViewForScrollView) findViewById(R.id.bxjc_payment_listView);

        mShopName = (TextView) findViewById(R.id.bxjc_payment_shop_name);
        mShopImage = (ImageView) findViewById(R.id.bxjc_payment_shop_image);
        mShopTag = (TextView) findViewById(R.id.bxjc_payment_shop_tag);
        mCouponTypeView = findViewById(R.id.bxjc_payment_shop_coupon);
        mCouponType = (TextView) findViewById(R.id.bxjc_payment_shop_coupon_text);
        mShopTypeView = findViewById(R.id.bxjc_payment_shop_typeview);
        mShopType = (TextView) findViewById(R.id.bxjc_payment_shop_type);
        mShopPSF = (TextView) findViewById(R.id.bxjc_payment_shop_peisongfei);
        mShopYF = (TextView) findViewById(R.id.bxjc_payment_shop_yunfei);
        mShopYH = (TextView) findViewById(R.id.bxjc_payment_shop_youhui);
        mEdit = (EditText) findViewById(R.id.bxjc_payment_shop_edit);

        mAddressview.setOnClickListener(this);
        mCouponTypeView.setOnClickListener(this);
        mShopTypeView.setOnClickListener(this);
        mBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Dispatches by view identity; the address row opens the address activity with POSITION =
        // 1.
        if (v == mBack) {
            finish();
        } else if (v == mAddressview) {
            intent.putExtra(POSITION, 1);
            intent.setClass(this, BXJCSettingAddressActivity.class);
            startActivity(intent);
        } else if (v == mBuy) {
            // popupWindow exists only after getData's response has been handled, so taps before
            // that are ignored.
            if (popupWindow == null) {
                return;
            }
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            darkenBackground(0.7f);
        } else if (v == mShopTypeView) {
            show();
        } else if (v == mCouponTypeView) {
            // The coupon sheet opens only when the response carried at least one coupon.
            if (CouPonpopupWindow != null && mCouponList != null && mCouponList.size() > 0) {
                CouPonpopupWindow.showAtLocation(CouponcontentView, Gravity.BOTTOM, 0, 0);
                darkenBackground(0.7f);
            }
        } else if (v == mCancel) {
            dialog.dismiss();
        }
    }

    /**
     * Sends the settle request and fills the screen from its data object in a fixed order: shop
     * discount and prices, coupons, shop, address, distance fee, dispatch types, payment types,
     * then goods. Each later popup builder needs the list parsed just before it.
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
                    mShopYF.setText("￥0.00");

                    // getInt throws JSONException if the field is missing, which sends the whole
                    // parse to the catch block with the screen half filled.
                    transferTo = jsonObject.getInt("transferTo");


                    YF = Double.parseDouble(jsonObject.getString("expressPrice"));
                    YH = 0.0;
                    mShopYH.setText("￥" + new DecimalFormat("0.00").format(YH));
                    // Both totals start from the server's totalPrice: mtotalPrice stays as the
                    // base, and totalPrice is the value after any coupon.
                    mtotalPrice = Double.parseDouble(jsonObject.getString("totalPrice"));
                    totalPrice = mtotalPrice;
                    // Every reload clears the coupon and resets the discount to 0.00, so the user
                    // must pick a coupon again.
                    coupon = null;

                    if (jsonObject.getInt("couponsCount") > 0) {
                        mCouponType.setText("优惠券：有" + jsonObject.getInt("couponsCount") + "张优惠券可使用");


                    } else {
                        mCouponType.setText("优惠券：没有优惠券可以使用");

                    }


                    JSONArray CouponArray = jsonObject.getJSONArray("coupons");
                    Type CouponType = new TypeToken<List<BXJCPayCouponData>>() {
                    }.getType();
                    // The coupon sheet is built right after parsing because showCouponPopwindow
                    // reads mCouponList.size() and its entries.
                    mCouponList = gson.fromJson(CouponArray.toString(), CouponType);
                    showCouponPopwindow();


                    JSONObject ShopJson = jsonObject.getJSONObject("shop");
                    setImage(ShopJson.getString("logo"), mShopImage);
                    mShopName.setText(ShopJson.getString("shopName"));

                    // The response address is taken only when none is held yet; otherwise the
                    // start point is rebuilt from the stored mlng/mlat.
                    if (adid == null) {
                        if (jsonObject.has("positionAddress")) {
                            JSONObject AddressJson = jsonObject.getJSONObject("positionAddress");
                            adid = AddressJson.getString("id");
                            mName.setText(AddressJson.getString("contact"));
                            mPhone.setText(AddressJson.getString("phone"));
                            mAddress.setText(AddressJson.getString("province") + AddressJson.getString("city") + AddressJson.getString("district") + AddressJson.getString("address"));

                            mlng = Double.parseDouble(AddressJson.getString("lng"));
                            mlat = Double.parseDouble(AddressJson.getString("lat"));
                            start = new Distribution(mlng, mlat);
                        }
                    } else {
                        start = new Distribution(mlng, mlat);
                    }


                    // PSF is set only when the shop reports offLine. If offLine is 1 but the start
                    // point is missing or shopSendRange is absent, PSF stays null and dispatch
                    // type 2 then asks for an address.
                    if (ShopJson.has("offLine")) {
                        if (ShopJson.getInt("offLine") == 1) {
                            end = new Distribution(Double.parseDouble(ShopJson.getString("lng")), Double.parseDouble(ShopJson.getString("lat")));
                            if (start != null && end != null) {
                                JuLi = Distribution.getDistance(start, end);
                                if (ShopJson.has("shopSendRange")) {
                                    Log.e("距离" + JuLi, "免费配送范围" + ShopJson.getInt("shopSendRange"));
                                    // The distance is compared with shopSendRange * 1000, and the
                                    // excess is divided by 1000 for the Km label. Example:
                                    // distance 3500, range 2 gives an excess of 1500 and the label
                                    // "1.50Km".
                                    if (JuLi - ShopJson.getInt("shopSendRange") * 1000 > 0) {
                                        mShopTag.setText("超出配送范围" + new DecimalFormat("0.00").format((JuLi - ShopJson.getInt("shopSendRange") * 1000) / 1000) + "Km");
                                        // The fee counts whole excess units plus one. Continuing
                                        // the example: 1.50 becomes KM = 1, so PSF = 2 *
                                        // shopSendKmPrice, which is 6.0 at a price of 3.
                                        double km = Double.parseDouble(new DecimalFormat("0.00").format((JuLi - ShopJson.getInt("shopSendRange") * 1000) / 1000));
                                        int KM = (int) km;
                                        PSF = (KM + 1) * Double.parseDouble(ShopJson.getString("shopSendKmPrice"));
                                    } else {
                                        PSF = 0.0;
                                        mShopTag.setText("配送范围为" + ShopJson.getInt("shopSendRange") + "Km");
                                    }
                                }
                            }
                        } else {
                            PSF = 0.0;
                        }
                        // Recomputes with the current PS; on first load PS is 0, so nothing
                        // changes.
                        getAllPrice(PS);
                    }


                    JSONArray PSarray = jsonObject.getJSONArray("dispatchTypes");
                    Type PSType = new TypeToken<List<BXJCPSTypeData>>() {
                    }.getType();
                    mPSList = gson.fromJson(PSarray.toString(), PSType);


                    JSONArray Payarray = jsonObject.getJSONArray("payTypes");
                    Type PayType = new TypeToken<List<BXJCPayCodeData>>() {
                    }.getType();
                    mPayList = gson.fromJson(Payarray.toString(), PayType);
                    // Every payment type starts unchecked, so the user must tick one before
                    // PayType becomes non-zero.
                    for (int i = 0; i < mPayList.size(); i++) {
                        mPayList.get(i).setmBoolean(false);
                    }
                    // Builds the payment popup only now, because AddView walks mPayList.
                    showPopwindow();


                    JSONArray GoodsJson = jsonObject.getJSONArray("settleGoods");

                    Type listType = new TypeToken<List<BXJCPayData>>() {
                    }.getType();
                    mList = gson.fromJson(GoodsJson.toString(), listType);
                    // The header shows the summed buyCount, not the number of goods rows. Two rows
                    // of 2 and 3 show "共5件商品".
                    int intm = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        intm = intm + mList.get(i).getBuyCount();
                    }

                    mNumber.setText("共" + intm + "件商品");


                    // Rebuilt on every load and given this activity; the static mContentList is
                    // not touched here.
                    mAdapter = new BXJCPaymentAdapter(mList, BXJCPaymentActivity.this);
                    mListview.setAdapter(mAdapter);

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
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("settleParams", paySATRING);
        // The settle request carries only settleParams; both callbacks dismiss the progress
        // dialog.
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/settle/do_order_settle_v2", map, this);


    }

    /**
     * Clears the old bitmap first, so a slow or failed download leaves the view empty rather than
     * showing a stale logo. The image is set only if a non-null bitmap comes back.
     */
    private void setImage(String url, final ImageView iv) {

        iv.setImageBitmap(null);

        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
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
     * Payable = totalPrice (already minus any coupon) plus the charge for the dispatch type. Value
     * 1 adds YF, 2 adds PSF, 3 adds nothing; any other value leaves every field as it was.
     */
    private void getAllPrice(int ps) {
        // Example: totalPrice 50.00 and YF 8.00 give allpirce 58.00, shown in both the footer and
        // the payment popup.
        if (ps == 1) {
            mShopYF.setText("￥" + new DecimalFormat("0.00").format(YF));
            mShopPSF.setText("￥0.00");
            allpirce = totalPrice + YF;
            mAllPrice.setText("￥" + new DecimalFormat("0.00").format(allpirce));
            mPrice.setText("需要支付：￥" + new DecimalFormat("0.00").format(allpirce));
        } else if (ps == 2) {
            // PSF is null when no distance fee could be worked out, so this type asks for an
            // address and leaves the totals unchanged.
            if (PSF == null) {
                ToastUtils.setToast(this, "请选择收货地址");
            } else {
                mShopPSF.setText("￥" + new DecimalFormat("0.00").format(PSF));
                mShopYF.setText("￥0.00");
                allpirce = totalPrice + PSF;
                mAllPrice.setText("￥" + new DecimalFormat("0.00").format(allpirce));
                mPrice.setText("需要支付：￥" + new DecimalFormat("0.00").format(allpirce));
            }


        } else if (ps == 3) {
            // This type has no delivery charge, so both fee rows read 0.00.
            allpirce = totalPrice;

            mShopYF.setText("￥0.00");
            mShopPSF.setText("￥0.00");
            mAllPrice.setText("￥" + new DecimalFormat("0.00").format(allpirce));
            mPrice.setText("需要支付：￥" + new DecimalFormat("0.00").format(allpirce));
        }
    }

    private TextView mCancel;
    private View inflate;

    /**
     * Builds a fresh bottom dialog on each open, with one row per dispatch type. Tapping a row
     * stores its value in PS, recomputes the total and closes the dialog.
     */
    public void show() {
        if (mPSList == null) {
            return;
        }
        // Does nothing until the settle response has filled mPSList.
        dialog = new Dialog(BXJCPaymentActivity.this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(BXJCPaymentActivity.this).inflate(R.layout.dialog_shop_bottom, null);
        DiaLogListView = (LinearLayout) inflate.findViewById(R.id.dialog_shop_bottom_listView);
        for (int i = 0; i < mPSList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_shop_bottom_dialog, null);
            TextView name = (TextView) view.findViewById(R.id.dialog_shop_bottom_text);
            name.setText(mPSList.get(i).getDispatchType());
            final int finalI = i;
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选择配送方式
                    mShopType.setText("配送方式: " + mPSList.get(finalI).getDispatchType());
                    PS = mPSList.get(finalI).getValue();
                    getAllPrice(PS);
                    dialog.dismiss();
                }
            });
            DiaLogListView.addView(view);
        }
        // mCancel is a field so that onClick can match it and dismiss the current dialog.
        mCancel = (TextView) inflate.findViewById(R.id.dialog_shop_bottom_cancel);
        mCancel.setOnClickListener(this);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Raises the bottom-gravity dialog 20 px above the screen edge.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    private PopupWindow popupWindow;
    private View contentView;

    /**
     * Builds the payment popup once per load: a price line, one row per payment type from AddView,
     * and a confirm button. Confirm checks address, dispatch type and payment type in that order
     * before calling getorder.
     */
    private void showPopwindow() {
        contentView = LayoutInflater.from(BXJCPaymentActivity.this).inflate(
                R.layout.popwindow_shop_paytype, null);
        mPrice = (TextView) contentView.findViewById(R.id.popwindow_shop_paytype_price);
        TextView mCancel = (TextView) contentView.findViewById(R.id.popwindow_shop_paytype_cancel);
        LinearLayout mList = (LinearLayout) contentView.findViewById(R.id.popwindow_shop_paytype_view);

        TextView mButton = (TextView) contentView.findViewById(R.id.popwindow_shop_paytype_true);
        // allpirce is still null on first load because PS is 0, so the placeholder text shows
        // until a dispatch type is chosen.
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
                // Takes the value of the checked entry; AddView keeps at most one checked.
                for (int i = 0; i < mPayList.size(); i++) {
                    if (mPayList.get(i).getmBoolean()) {
                        PayType = mPayList.get(i).getValue();
                    }
                }
                // Only the first missing choice is reported per tap.
                if (adid == null) {
                    ToastUtils.setToast(BXJCPaymentActivity.this, "请选择收获地址");
                } else if (PS == 0) {
                    ToastUtils.setToast(BXJCPaymentActivity.this, "请选择配送方式");
                } else if (PayType == 0) {
                    ToastUtils.setToast(BXJCPaymentActivity.this, "请选择支付方式");
                } else {
                    getorder();
                }

                // The popup closes whether or not the order was sent, and its dismiss listener
                // restores the window brightness.
                popupWindow.dismiss();
            }
        });

        // 创建PopupWindow
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow获取焦点
        popupWindow.setFocusable(true);
        // 在外点击则取消
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // 动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // 更新界面
        popupWindow.update();

        // 当PopupWindow消失时刷新背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

    }

    private PopupWindow CouPonpopupWindow;
    private View CouponcontentView;

    /**
     * Builds the coupon sheet from mCouponList, with the count text, one row per coupon and a
     * clear button.
     */
    private void showCouponPopwindow() {
        CouponcontentView = LayoutInflater.from(BXJCPaymentActivity.this).inflate(
                R.layout.popwindow_bxjc_coupontype, null);
        ImageView mCancel = (ImageView) CouponcontentView.findViewById(R.id.popwindow_bxjc_coupontype_cancel);
        TextView mCuponNumber = (TextView) CouponcontentView.findViewById(R.id.popwindow_bxjc_coupontype_text);
        TextView mClean = (TextView) CouponcontentView.findViewById(R.id.popwindow_bxjc_coupontype_clean);
        LinearLayout mList = (LinearLayout) CouponcontentView.findViewById(R.id.popwindow_bxjc_coupontype_listview);
        mCuponNumber.setText(mCouponList.size() + "张");
        AddCouponView(mList, mCouponList);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouPonpopupWindow.dismiss();
            }
        });
        // Clearing drops the coupon id, sets the discount to 0 and restores totalPrice from
        // mtotalPrice before recomputing.
        mClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCouponType.setText("优惠券：有" + mCouponList.size() + "张优惠券可使用");
                coupon = null;

                YH = 0.0;
                mShopYH.setText("￥" + new DecimalFormat("0.00").format(YH));

                totalPrice = mtotalPrice;
                getAllPrice(PS);
                CouPonpopupWindow.dismiss();
            }
        });


        CouPonpopupWindow = new PopupWindow(CouponcontentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow获取焦点
        CouPonpopupWindow.setFocusable(true);
        // 在外点击则取消
        CouPonpopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        CouPonpopupWindow.setOutsideTouchable(true);
        CouPonpopupWindow.setTouchable(true);

        // 动画效果
        CouPonpopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // 更新界面
        CouPonpopupWindow.update();

        // 当PopupWindow消失时刷新背景
        CouPonpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

    }

    /**
     * 背景变灰
     */
    private void darkenBackground(Float bgcolor) {
        // Sets the whole activity window's alpha: 0.7 while a popup is open and 1 once it is
        // dismissed.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgcolor;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(lp);
    }

    /**
     * Rebuilds the payment rows from scratch, so the check icons always match each entry's
     * mBoolean flag.
     */
    private void AddView(LinearLayout mList, ArrayList<BXJCPayCodeData> mPeyType) {
        mList.removeAllViews();
        for (int i = 0; i < mPeyType.size(); i++) {
            View view = LayoutInflater.from(BXJCPaymentActivity.this).inflate(R.layout.item_shop_payment_paytype, null);
            final ImageView mType = (ImageView) view.findViewById(R.id.item_shop_payment_paytype_image);
            TextView name = (TextView) view.findViewById(R.id.item_shop_payment_paytype_name);
            final ImageView mCheck = (ImageView) view.findViewById(R.id.item_shop_payment_paytype_check);
            name.setText(mPeyType.get(i).getPayType());
            // The icon is chosen by value: 1 and 3 each have their own image, and any other value
            // gets the third.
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
            mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets exactly the tapped entry to true and all others to false, rebuilding
                    // the rows so that a single check shows.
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
            // Row ids are list indexes, starting at 0.
            view.setId(i);
            mList.addView(view);
        }
    }

    /**
     * One row per coupon; tapping its button applies that coupon to the total and closes the
     * sheet.
     */
    private void AddCouponView(LinearLayout mList, final ArrayList<BXJCPayCouponData> mCouponTypeList) {
        mList.removeAllViews();
        for (int i = 0; i < mCouponTypeList.size(); i++) {


            TextView mButton;
            View view = LayoutInflater.from(this).inflate(R.layout.item_bxjc_coupon, null);
            TextView mName = (TextView) view.findViewById(R.id.item_bxjc_coupon_shop_name);
            TextView mTime = (TextView) view.findViewById(R.id.item_bxjc_coupon_time);
            TextView mPrice = (TextView) view.findViewById(R.id.item_bxjc_coupon_price);
            TextView mManJian = (TextView) view.findViewById(R.id.item_bxjc_coupon_manjian);
            mButton = (TextView) view.findViewById(R.id.item_bxjc_coupon_button);


            mName.setText(mCouponTypeList.get(i).getStName());
            mTime.setText(mCouponTypeList.get(i).getStartDt() + "-" + mCouponTypeList.get(i).getEndDt());
            mPrice.setText(mCouponTypeList.get(i).getDiscountAmt());
            mManJian.setText(mCouponTypeList.get(i).getName());

            final int finalI = i;
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coupon = mCouponTypeList.get(finalI).getCouponId();
                    // The discount is always taken from the untouched base total, so picking a
                    // second coupon replaces the first instead of stacking.
                    totalPrice = mtotalPrice;

                    // Example: mtotalPrice 100.00 with discountAmt "10" gives totalPrice 90.00,
                    // and with dispatch type 1 and YF 8.00 the payable amount is 98.00.
                    totalPrice = totalPrice - Double.parseDouble(mCouponTypeList.get(finalI).getDiscountAmt());
                    YH = Double.parseDouble(mCouponTypeList.get(finalI).getDiscountAmt());
                    mShopYH.setText("￥-" + new DecimalFormat("0.00").format(YH));
                    mCouponType.setText("优惠卷：" + mCouponTypeList.get(finalI).getName());
                    getAllPrice(PS);
                    CouPonpopupWindow.dismiss();
                }
            });
            view.setId(i);
            mList.addView(view);
        }
    }


    /**
     * Sends the create request with the current selections. The response decides the next step: an
     * orderString starts Alipay, wxParams starts WeChat, and anything else goes straight to the
     * order list.
     */
    private void getorder() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject JsonObject = object.getJSONObject("data");

                    // The branch is chosen by key presence, and orderString is checked first.
                    if (JsonObject.has("orderString")) {
                        String order = JsonObject.getString("orderString");
                        toAlipay(order);
                    } else if (JsonObject.has("wxParams")) {
                        // The WeChat fields are read from the data object itself, not from inside
                        // wxParams. A missing field throws and shows the order-failed toast.
                        req = new PayReq();
                        msgApi = WXAPIFactory.createWXAPI(BXJCPaymentActivity.this, appId, true);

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
                        paycode = 2;
                    } else {
                        // No payment step is needed, so the order list opens with SID 2 and the
                        // checkout closes.
                        Intent intent = new Intent();
                        intent.putExtra("SID", 2);
                        intent.setClass(BXJCPaymentActivity.this, BXJCOrderListActivity.class);
                        startActivity(intent);
                        finish();
                    }


                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ToastUtils.setToast(BXJCPaymentActivity.this, "下单失败，请重试");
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
        // Sent fields: payType, transferTo, settleParams, dispatchType, positionAddressId, remark,
        // and couponId only when a coupon is selected.
        Map<String, Object> map = new HashMap<>();
        Log.e("pay", "" + PayType);
        map.put("payType", PayType);
        Log.e("pay", "" + transferTo);
        map.put("transferTo", transferTo);
        Log.e("pay", "" + paySATRING);
        map.put("settleParams", paySATRING);
        Log.e("pay", "" + PS);
        map.put("dispatchType", PS);
        Log.e("pay", "" + adid);
        map.put("positionAddressId", adid);
        if (coupon != null) {
            map.put("couponId", coupon);
        }
        Log.e("pay", "" + mEdit.getText().toString());
        map.put("remark", mEdit.getText().toString());


        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/settle/do_order_create_v2", map, this);
    }


    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * posted to mHandler for handling on the thread that created the handler.
     */
    private void toAlipay(final String info) {
        final String orderInfo = info;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                //sdk必须在子线程中调用
                PayTask alipay = new PayTask(BXJCPaymentActivity.this);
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
     * 支付宝接口的回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // A Handler built with no Looper binds to the creating thread's looper, here the
        // activity's, so the toasts and navigation run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as success and opens the order list with SID 2.
                    // Any other status still finishes this screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        Toast.makeText(BXJCPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("SID", 2);
                        intent.setClass(BXJCPaymentActivity.this, BXJCOrderListActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        //判断不为9000则用支付宝sdk支付失败
                        Toast.makeText(BXJCPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                // Authorization success needs both status "9000" and result code "200"; either way
                // only a toast is shown.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(BXJCPaymentActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(BXJCPaymentActivity.this,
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
     * Used both to create the IWXAPI and as req.appId, so the two always match.
     */
    public static String appId = "WECHAT_APP_ID"; //替换为自己的appid
    public static IWXAPI msgApi;
    public static PayReq req;


    /**
     * Buyer coordinates from the address response. When adid is already set, getData builds the
     * start point from these instead.
     */
    public static Double mlng = 0.0;
    public static Double mlat = 0.0;
    private Distribution start;
    private Distribution end;
    /**
     * Distance from the buyer to the shop as returned by Distribution.getDistance, compared in
     * getData with shopSendRange * 1000.
     */
    private double JuLi;
}
