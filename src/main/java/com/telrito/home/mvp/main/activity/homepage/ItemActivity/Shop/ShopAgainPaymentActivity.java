/*
 * Loads an earlier order for buying again, shows its shop, goods, address and fees, lets the user
 * pick a delivery method and a payment method, then creates the new order and hands payment to
 * Alipay or WeChat. onCreate binds the views and reads the order id extra, and onStart calls
 * getData each time the screen starts. getData fills the fees, works out PSF from the distance
 * between the address and the shop, and builds the payment popup. Picking a delivery type sets PS
 * and getAllPrice redraws the total. The popup's confirm button checks the input and calls
 * getorder.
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

//再次购买提交列表
public class ShopAgainPaymentActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    private TextView mTitle;
    private View mAddressview;
    /**
     * Public static so code outside an instance can reach these address views; onDestroy nulls
     * them so they do not hold views of a finished activity.
     */
    public static TextView mName;
    public static TextView mPhone;
    public static TextView mAddress;
    public static TextView mAddressviewText;
    private TextView mNumber;
    private TextView mAllPrice;
    private TextView mBuy;

    private ListViewForScrollView mListview;

    private ArrayList<ShopPaymentData> mList;
    private ShopPaymentAdapter mAdapter;

    private TextView mShopName;
    private ImageView mShopImage;
    private View mShopTypeView;
    private TextView mShopType;
    private TextView mShopPSF;
    private TextView mShopYF;
    private TextView mShopYH;
    private EditText mEdit;
    private PopupWindow popupWindow;
    private TextView mPrice;
    private View contentView;
    private ArrayList<ShopPayType> mPayList;
    private Gson gson;
    private ArrayList<ShopPSTypeData> mPSList;
    private int transferTo;
    private TextView mShopTag;

    /**
     * start is built from mlng/mlat and end from the shop's lng/lat; both must be non-null before
     * JuLi is computed.
     */
    private Distribution start, end;
    /**
     * Value of the chosen entry from dispatchTypes; 0 means none chosen yet, which the confirm
     * button rejects and getData uses to skip recomputing the total.
     */
    private int PS;
    /**
     * Id of the chosen address, sent as positionAddressId; null means no address, which blocks the
     * order and makes getData take the address from the response.
     */
    public static String adid;
    /**
     * Null until getData computes it, so getAllPrice(2) can tell that no fee exists yet and asks
     * for an address instead.
     */
    private Double PSF;
    private Double YF;
    private Double YH;
    /**
     * Null until getAllPrice runs; showPopwindow shows a placeholder text while it is null.
     */
    private Double allpirce;
    /**
     * Set from the pay type whose flag is true when confirm is pressed; 0 means none, which blocks
     * the order.
     */
    private int PayType;
    private double JuLi;
    private View inflate;
    private TextView mCancel;
    private Dialog dialog;
    private LinearLayout DiaLogListView;
    /**
     * Coordinates of the current address; kept when adid is already set so a refresh in onStart
     * does not replace them with the response's address.
     */
    public static Double mlng = 0.0, mlat = 0.0;
    private Double totalPrice;
    /**
     * Order id from the POSITION extra, sent as odrId on every getData call.
     */
    private String paySATRING;

    /**
     * 支付宝支付业务
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * what-codes for mHandler; only SDK_PAY_FLAG is posted in this class, by toAlipay.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created in getorder for each WeChat payment; req carries the fields from the order response.
     */
    public static IWXAPI msgApi;
    public static PayReq req;
    public static String appId = "YOUR_WX_APP_ID";
    /**
     * Extra key used both to read the order id here and to pass 2 to ShopAddressActivity.
     */
    public static final String POSITION = "ID";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_payment);
        // init must run before getData because the response handler writes into the views it
        // binds.
        init();
        // Read after init but before onStart, so the first getData already has the order id.
        paySATRING = getIntent().getStringExtra(POSITION);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from ShopAddressActivity, so fees, PSF and the
        // popup are rebuilt each time.
        getData(paySATRING);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Static state is cleared so a later instance starts with no address and falls back to the
        // one in the response.
        adid = null;
        mName = null;
        mPhone = null;
        mAddress = null;
        mAddressviewText = null;
    }

    /**
     * Binds views and click listeners once; must run before any response handler touches the
     * views.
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
        // A fresh Intent per click; only the address branch uses it.
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mAddressview) {
            intent.setClass(this, ShopAddressActivity.class);
            intent.putExtra(POSITION, 2);
            startActivity(intent);
        } else if (v == mBuy) {
            if (popupWindow != null) {
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                // Dims the window to 0.7 alpha while the popup is open; the popup's dismiss
                // listener sets it back to 1.
                darkenBackground((float) 0.7);
            }
        } else if (v == mShopTypeView) {
            show();
        } else if (v == mCancel) {
            dialog.dismiss();
        }
    }

    /**
     * Posts odrId to the rebuy endpoint; the success callback fills every section and the error
     * callback only hides the progress dialog.
     */
    private void getData(String paySATRING) {
        progressDialog.show();
        // Reset here so mList is empty rather than null if the response fails before settleGoods
        // is parsed.
        mList = new ArrayList<>();

        final HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject objects) {
                try {
                    JSONObject jsonObject = objects.getJSONObject("data");
                    Log.e("数据", jsonObject.toString());
                    // expressPrice and discountPrice are shown as text and also parsed into YF and
                    // YH for getAllPrice; a non-numeric value throws NumberFormatException, which
                    // the JSONException catch does not handle.
                    mShopYF.setText("￥" + jsonObject.getString("expressPrice"));
                    mShopYH.setText("￥" + jsonObject.getString("discountPrice"));
                    transferTo = jsonObject.getInt("transferTo");
                    YF = Double.parseDouble(jsonObject.getString("expressPrice"));
                    YH = Double.parseDouble(jsonObject.getString("discountPrice"));


                    JSONObject ShopJson = jsonObject.getJSONObject("shop");
                    setImage(ShopJson.getString("logo"), mShopImage);
                    mShopName.setText(ShopJson.getString("shopName"));

                    // An address that is already set wins over positionAddress in the response; if
                    // neither exists, start stays as it was and PSF cannot be worked out.
                    if (adid != null) {
                        start = new Distribution(mlng, mlat);
                    } else if (jsonObject.has("positionAddress")) {
                        JSONObject AddressJson = jsonObject.getJSONObject("positionAddress");
                        adid = AddressJson.getString("id");
                        mName.setText(AddressJson.getString("contact"));
                        mPhone.setText(AddressJson.getString("phone"));
                        mAddress.setText(AddressJson.getString("province") +
                                AddressJson.getString("city") +
                                AddressJson.getString("district") +
                                AddressJson.getString("address"));
                        mAddressviewText.setText(mAddress.getText().toString());

                        mlng = Double.parseDouble(AddressJson.getString("lng"));
                        mlat = Double.parseDouble(AddressJson.getString("lat"));
                        start = new Distribution(mlng, mlat);
                    }
                    // PSF is only changed when the shop carries offLine: 1 computes a distance
                    // fee, any other value makes it 0.0, and with no offLine field the earlier PSF
                    // stays.
                    if (ShopJson.has("offLine")) {
                        if (ShopJson.getInt("offLine") == 1) {
                            end = new Distribution(Double.parseDouble(ShopJson.getString("lng")), Double.parseDouble(ShopJson.getString("lat")));
                            // With no start coordinates PSF stays null, so choosing delivery type
                            // 2 asks for an address.
                            if (start != null && end != null) {
                                JuLi = Distribution.getDistance(start, end);
                                if (ShopJson.has("shopSendRange")) {
                                    Log.e("距离" + JuLi, "免费配送范围" + ShopJson.getInt("shopSendRange"));
                                    // Compares JuLi with shopSendRange*1000; the excess is divided
                                    // by 1000 and shown with two decimals plus "Km".
                                    if (JuLi - ShopJson.getInt("shopSendRange") * 1000 > 0) {
                                        mShopTag.setText("超出配送范围" + new DecimalFormat("0.00").format((JuLi - ShopJson.getInt("shopSendRange") * 1000) / 1000) + "Km");
                                        double km = Double.parseDouble(new DecimalFormat("0.00").format((JuLi - ShopJson.getInt("shopSendRange") * 1000) / 1000));
                                        PSF = Double.parseDouble(ShopJson.getString("shopSendKmPrice")) * km;
                                        int KM = (int) km;
                                        // This second assignment replaces the one above: PSF =
                                        // (whole part of km + 1) × shopSendKmPrice. E.g. range 3,
                                        // JuLi 4567: excess 1567, km 1.57, KM 1, and with price 5
                                        // PSF is 2 × 5 = 10.0.
                                        PSF = (KM + 1) * Double.parseDouble(ShopJson.getString("shopSendKmPrice"));
                                    } else {
                                        // Inside the range no distance fee is charged and the tag
                                        // shows the range itself.
                                        PSF = 0.0;
                                        mShopTag.setText("配送范围为" + ShopJson.getInt("shopSendRange") + "Km");
                                    }
                                }
                            }
                        } else {
                            PSF = 0.0;
                        }
                    }
                    // Parsed before getAllPrice can run below, since every branch of getAllPrice
                    // starts from totalPrice.
                    totalPrice = Double.parseDouble(jsonObject.getString("totalPrice"));

                    JSONArray PSarray = jsonObject.getJSONArray("dispatchTypes");
                    Type PSType = new TypeToken<List<ShopPSTypeData>>() {
                    }.getType();
                    // Gson maps the JSON array text to a list; show() returns early while this is
                    // still null.
                    mPSList = gson.fromJson(PSarray.toString(), PSType);

                    JSONArray Payarray = jsonObject.getJSONArray("payTypes");
                    Type PayType = new TypeToken<List<ShopPayType>>() {
                    }.getType();
                    mPayList = gson.fromJson(Payarray.toString(), PayType);
                    // Every pay type starts unchecked, so the user must tick one before
                    // confirming.
                    for (int i = 0; i < mPayList.size(); i++) {
                        mPayList.get(i).setmBoolean(false);
                    }
                    // Rebuilt on each response, so mPrice points at the new popup before
                    // getAllPrice writes to it.
                    showPopwindow();
                    // After a refresh the delivery type kept in PS is applied again so totals use
                    // the new PSF, YF and YH.
                    if (PS != 0) {
                        getAllPrice(PS);
                    }

                    // Goods are parsed last; any JSONException before this leaves the list empty
                    // and the adapter unset.
                    JSONArray GoodsJson = jsonObject.getJSONArray("settleGoods");
                    Type listType = new TypeToken<List<ShopPaymentData>>() {
                    }.getType();
                    mList = gson.fromJson(GoodsJson.toString(), listType);

                    // The count line sums getBuyCount over all goods, e.g. items with 2 and 3 give
                    // 共5件商品.
                    int intm = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        intm += mList.get(i).getBuyCount();
                    }
                    mNumber.setText("共" + intm + "件商品");

                    mAdapter = new ShopPaymentAdapter(mList, ShopAgainPaymentActivity.this);
                    mListview.setAdapter(mAdapter);

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        // Network errors only close the progress dialog; the views keep whatever they showed
        // before.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("odrId", paySATRING);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/settle/do_order_rebuy_v2", map, this);
    }

    /**
     * Clears the old bitmap first so a stale logo is not shown while loading; the loader caches to
     * a file under getCacheDir, and a null bitmap leaves the view empty.
     */
    private void setImage(String url, final ImageView iv) {
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
        loader.setCache2File(true);
        loader.setCachedDir(this.getCacheDir().getAbsolutePath());
        loader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {

            @Override
            public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
                if (imageDrawable != null) {
                    iv.setImageBitmap(imageDrawable);
                }
            }

        });
    }

    /**
     * Delivery type 1 adds YF, type 2 adds PSF, type 3 adds neither; all subtract YH. E.g.
     * totalPrice 100, YF 8, YH 5, PSF 10 gives 103, 105 or 95. Any other type keeps the previous
     * allpirce.
     */
    private void getAllPrice(int type) {
        if (type == 1) {
            allpirce = totalPrice + YF - YH;
        } else if (type == 2) {
            // Returns without changing the totals when no distance fee exists, so the shown price
            // stays as it was.
            if (PSF == null) {
                ToastUtils.setToast(this, "请选择收货地址");
                return;
            } else {
                mShopPSF.setText("￥" + new DecimalFormat("0.00").format(PSF));
                allpirce = totalPrice + PSF - YH;
            }
        } else if (type == 3) {
            allpirce = totalPrice - YH;
        }
        // Writes the same two-decimal total to the bottom bar and to the popup; mPrice must
        // already exist, which showPopwindow ensures.
        mAllPrice.setText("￥" + new DecimalFormat("0.00").format(allpirce));
        mPrice.setText("需要支付：￥" + new DecimalFormat("0.00").format(allpirce));
    }

    //配送方式弹框
    public void show() {
        // Does nothing until a response has filled mPSList.
        if (mPSList == null) {
            return;
        }
        // A new bottom dialog is built on each call, with one row per dispatch type.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(ShopAgainPaymentActivity.this).inflate(R.layout.dialog_shop_bottom, null);
        DiaLogListView = inflate.findViewById(R.id.dialog_shop_bottom_listView);

        for (int i = 0; i < mPSList.size(); i++) {
            final int finalI = i;
            View view = LayoutInflater.from(this).inflate(R.layout.item_shop_bottom_dialog, null);
            TextView name = view.findViewById(R.id.dialog_shop_bottom_text);
            name.setText(mPSList.get(i).getDispatchType());
            // Picking a row stores that entry's value in PS, recomputes the total for it and
            // closes the dialog.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mShopType.setText("配送方式: " + mPSList.get(finalI).getDispatchType());
                    PS = mPSList.get(finalI).getValue();
                    getAllPrice(PS);
                    dialog.dismiss();
                }
            });
            DiaLogListView.addView(view);
        }
        // Kept in the field so the activity's onClick can match it and dismiss the dialog.
        mCancel = inflate.findViewById(R.id.dialog_shop_bottom_cancel);
        mCancel.setOnClickListener(this);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Lifts the bottom-anchored dialog 20 pixels off the bottom edge.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //支付方式弹框
    private void showPopwindow() {
        // Builds a new payment popup from mPayList; getData calls it on each response, replacing
        // the previous popupWindow.
        contentView = LayoutInflater.from(ShopAgainPaymentActivity.this).inflate(R.layout.popwindow_shop_paytype, null);

        mPrice = contentView.findViewById(R.id.popwindow_shop_paytype_price);
        TextView mCancel = contentView.findViewById(R.id.popwindow_shop_paytype_cancel);
        final LinearLayout mLists = contentView.findViewById(R.id.popwindow_shop_paytype_view);
        TextView mButton = contentView.findViewById(R.id.popwindow_shop_paytype_true);

        // allpirce is null until a delivery type is applied, so a placeholder shows in the
        // meantime.
        if (allpirce == null) {
            mPrice.setText("需要支付：￥暂无");
        } else {
            mPrice.setText("需要支付：￥" + allpirce);
        }

        AddView(mLists, mPayList);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Checks run in order: address, then delivery type, then pay type, and only the first
        // problem is toasted.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the value of the entry whose flag is true; AddView keeps at most one flag
                // true.
                for (int i = 0; i < mPayList.size(); i++) {
                    if (mPayList.get(i).getmBoolean()) {
                        PayType = mPayList.get(i).getValue();
                    }
                }
                if (adid == null) {
                    ToastUtils.setToast(ShopAgainPaymentActivity.this, "请选择收获地址");
                } else if (PS == 0) {
                    ToastUtils.setToast(ShopAgainPaymentActivity.this, "请选择配送方式");
                } else if (PayType == 0) {
                    ToastUtils.setToast(ShopAgainPaymentActivity.this, "请选择支付方式");
                } else {
                    // Builds a JSON array text by hand with one object per goods item, holding its
                    // buy count and spcId, sent as settleParams.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("[");
                    for (int i = 0; i < mList.size(); i++) {
                        buffer.append("{\"count\":");
                        buffer.append(mList.get(i).getBuyCount() + ",");
                        buffer.append("\"spcId\":\"");
                        buffer.append(mList.get(i).getSpcId() + "\"},");
                    }
                    buffer.append("]");
                    getorder(buffer.toString());
                }
                // Runs on every path, so the popup closes even when a check fails.
                popupWindow.dismiss();
            }
        });

        // Full width and wrap-content height; focusable with a transparent background so touches
        // outside close it, and closing fires the dismiss listener that restores the dim.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.update();

        //添加菱暗的操作
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground((float) 1);
            }
        });
    }

    //添加菱暗的操作
    private void darkenBackground(Float bgcolor) {
        // Sets the alpha of the whole window: 0.7 while the popup is open, 1 once it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Redraws the pay-type rows from mPeyType after removing the old ones, so each redraw reflects
     * the current flags.
     */
    private void AddView(final LinearLayout mList, final ArrayList<ShopPayType> mPeyType) {

        mList.removeAllViews();
        for (int i = 0; i < mPeyType.size(); i++) {
            final int finalI = i;
            View view = LayoutInflater.from(this).inflate(R.layout.item_shop_payment_paytype, null);
            ImageView mType = view.findViewById(R.id.item_shop_payment_paytype_image);
            TextView name = view.findViewById(R.id.item_shop_payment_paytype_name);
            ImageView mCheck = view.findViewById(R.id.item_shop_payment_paytype_check);

            name.setText(mPeyType.get(i).getPayType());
            // Value 1 and value 3 get their own icon resources; every other value uses the third
            // icon.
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

            // Ticking a row sets that entry's flag true and every other flag false in mPayList,
            // then redraws, which is how only one pay type stays checked.
            mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            // Each row's id is its index in the list.
            view.setId(i);
            mList.addView(view);
        }
    }

    //获取支付连接等操作
    private void getorder(String order) {
        // Creates the order on the server; the response decides the payment path: orderString goes
        // to Alipay, wxParams goes to WeChat, and anything else just closes the screen.
        progressDialog.show();

        final HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject o) {
                try {
                    JSONObject JsonObject = o.getJSONObject("data");
                    // Checked first, so a response with both keys goes to Alipay.
                    if (JsonObject.has("orderString")) {
                        String order = JsonObject.getString("orderString");
                        toAlipay(order);
                    } else if (JsonObject.has("wxParams")) {
                        req = new PayReq();
                        msgApi = WXAPIFactory.createWXAPI(ShopAgainPaymentActivity.this, appId, true);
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
                        BaseActivity.paycode = 4;
                        // sendReq returning false makes the screen toast a failure and close.
                        if (!msgApi.sendReq(req)) {//未安装微信时失败
                            Toast.makeText(ShopAgainPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        // A response with neither payment key ends the screen without paying.
                        finish();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(ShopAgainPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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

        // Sends the pay type, transferTo from the rebuy response, the goods array, PS, adid, an
        // empty couponId and the remark text.
        Map<String, Object> map = new HashMap<>();
        Log.e("again", PayType + "");
        map.put("payType", PayType);
        Log.e("again", transferTo + "");
        map.put("transferTo", transferTo);
        Log.e("again", order + "");
        map.put("settleParams", order);
        Log.e("again", PS + "");
        map.put("dispatchType", PS);
        Log.e("again", adid + "");
        map.put("positionAddressId", adid);
        map.put("couponId", "");
        Log.e("again", mEdit.getText().toString() + "");
        map.put("remark", mEdit.getText().toString());
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/settle/do_order_create_v2", map, this);
    }

    /**
     * Created on the main thread with no looper argument, so it handles messages on the main
     * thread where the toasts and finish() run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the result map from payV2; success and failure both show a toast and
                // close the screen.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ShopAgainPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ShopAgainPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                // Needs a 9000 status and result code 200 to count as granted; only a toast with
                // the auth code follows.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(ShopAgainPaymentActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ShopAgainPaymentActivity.this,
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
     * 支付宝支付业务
     */
    private void toAlipay(final String info) {
        // Takes the orderString from the order response as it is.
        final String orderInfo = info;   // 订单信息

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result map
        // goes back through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ShopAgainPaymentActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result map is sent with SDK_PAY_FLAG so handleMessage reads it as a pay
                // result.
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
