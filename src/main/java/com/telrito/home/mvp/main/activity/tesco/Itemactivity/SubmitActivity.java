/*
 * Shows a purchase confirmation screen for one goods activity. onCreate binds the views, reads the
 * gaId extra and requests that activity's detail, which fills in the title, price, stock limits,
 * default address and first image. The reduce and plus buttons keep the quantity between 1 and the
 * smaller of the per-person limit and the stock, and each change refreshes the total through
 * getTotalText. Submitting needs non-empty name, phone and address text; it then posts gaId, the
 * static adid and the quantity, and copies the reply's pay fields into TescoPayActivity's static
 * fields before opening that screen. The static mFinsh, adid and address views are shared beyond
 * this instance.
 */
package com.telrito.home.mvp.main.activity.tesco.Itemactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.payment.TescoPayActivity;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitActivity extends BaseActivity implements View.OnClickListener {

    private int gaId;   //商品活动Id
    private View mBack;  //返回按钮
    private TextView mTitle;  //标题
    /**
     * Intent extra key for the activity id; a missing extra gives gaId 0.
     */
    public static String POSITION = "gaId";

    private TextView mWareName, mWarePrice, mConut;   //商品名称，商品价格，购买数量
    private TextView mTotal;    //总价格
    private ImageView mSubmitImage;         //商品图片
    /**
     * Public static, so code outside this instance can write the chosen address; the submit check
     * reads only their text.
     */
    public static TextView mName, mPhone, mAddress;   //姓名，电话，住址

    /**
     * Starts at 1, and the reduce branch never lets it go below 1.
     */
    private int CurrentCount = 1;
    /**
     * Per-person purchase limit, or the stock count when the response has no limit.
     */
    private int MaxCount;
    private ImageView mReduce, mPlus;
    private View mAddressView, mSubmit;
    private double mPrice;
    private int leaveAmt;       //总库存

    /**
     * Checked in onStart, so setting it before this screen comes back to the front closes it.
     */
    public static boolean mFinsh = false;   //为true时界面启动即关闭


    private ArrayList<String> mImageList;  //商品图片地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);
        init();
        //获取传过来的gaId
        Intent intent = getIntent();
        gaId = intent.getIntExtra(POSITION, 0);
        getData(gaId);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart also runs when returning from another screen, so the flag is passed on to the
        // details screen before this one finishes.
        if (mFinsh) {
            TescoDetailsActivity.mFinsh = true;
            this.finish();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_submit);

        mName = (TextView) findViewById(R.id.submit_name);
        mPhone = (TextView) findViewById(R.id.submit_number);
        mAddress = (TextView) findViewById(R.id.submit_content);
        mWareName = (TextView) findViewById(R.id.submit_product);
        mWarePrice = (TextView) findViewById(R.id.submit_price);
        mConut = (TextView) findViewById(R.id.submit_count);
        mReduce = (ImageView) findViewById(R.id.submit_reduce);
        mPlus = (ImageView) findViewById(R.id.submit_plus);
        mTotal = (TextView) findViewById(R.id.submite_total);
        mAddressView = findViewById(R.id.submit_address_view);
        mSubmit = findViewById(R.id.submit_submit);
        mSubmitImage = (ImageView) findViewById(R.id.submite_image);
        //点击事件
        mReduce.setOnClickListener(this);
        mPlus.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mAddressView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mReduce) {
            // Keeps the quantity at 1 or more.
            if (CurrentCount > 1) {
                CurrentCount--;
                mTotal.setText(getTotalText());
                mConut.setText("" + CurrentCount);
            } else {
                ToastUtils.setToast(this, "购买数量不能低于1");
            }
        } else if (v == mPlus) {
            // Both limits must allow one more: with MaxCount 5, leaveAmt 3 and count 3, the toast
            // shows instead. Before the detail arrives both are 0, so plus always toasts.
            if (CurrentCount < MaxCount && CurrentCount < leaveAmt) {
                CurrentCount++;
                mTotal.setText(getTotalText());
                mConut.setText("" + CurrentCount);
            } else {
                ToastUtils.setToast(this, "超过当前用户购买的最大数量");
            }
        } else if (v == mSubmit) {
            //点击确认提交
            if (mName.getText().length() == 0 || mPhone.getText().length() == 0 || mAddress.getText().length() == 0) {
                ToastUtils.setToast(this, "请选择地址");
            } else {
                // Only the three address texts are checked; adid is sent as it stands, 0 if no
                // address was ever set.
                CreateOrder();
            }
        } else if (v == mAddressView) {
            //点击地址管理
            intent.setClass(this, AddressActivity.class);
            startActivity(intent);
        }
    }

    private String getTotalText() {
        // BigDecimal avoids double rounding in the product: price 19.9 and count 3 give 59.7
        // rather than 59.699999999999996, and toPlainString avoids exponent notation.
        return "¥" + BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(CurrentCount)).toPlainString();
    }

    //收货地址Id
    public static int adid = 0;

    //产生默认界面数据
    private void getData(final int id) {
        // The dialog is dismissed at the end of the success path or in the JSON catch.
        progressDialog.show();
        mImageList = new ArrayList<String>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        //接口监听
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    //获取data中的数据
                    JSONObject jsonObject = object.getJSONObject("data");
                    mWareName.setText(jsonObject.getString("title"));
                    // Concatenating a double prints at least one decimal, so a price of 20 shows
                    // as ¥20.0, unlike the total text.
                    mWarePrice.setText("¥" + jsonObject.getDouble("activityPrice"));
                    //商品名称
                    TescoPayActivity.PayName = jsonObject.getString("title");
                    //将商品活动价格存入全局变量（便于计算总价格）
                    mPrice = jsonObject.getDouble("activityPrice");
                    leaveAmt = jsonObject.getInt("leaveAmt");
                    mConut.setText("" + CurrentCount);
                    //判断购买最大数量是否存在
                    if (jsonObject.has("purchaseQtyOfOnePerson")) {
                        //设置购买最大数量
                        MaxCount = jsonObject.getInt("purchaseQtyOfOnePerson");
                    } else {
                        // Without a per-person limit, stock alone caps the quantity.
                        MaxCount = jsonObject.getInt("leaveAmt");
                    }
                    //设置总价格
                    mTotal.setText(getTotalText());
                    //将地址设置显示
                    if (jsonObject.has("address")) {
                        JSONObject ob = jsonObject.getJSONObject("address");
                        // Kept in the static adid, which CreateOrder sends as adId.
                        adid = ob.getInt("adId");
                        mName.setText(ob.getString("consignee"));
                        mPhone.setText(ob.getString("phone"));
                        // Parts are joined with no separator.
                        mAddress.setText(ob.getString("province") + ob.getString("city") + ob.getString("county") + ob.getString("address"));
                    }
                    //设置图片
                    if (jsonObject.has("logo")) {
                        JSONArray array = jsonObject.getJSONArray("logo");
                        for (int i = 0; i < array.length(); i++) {
                            // Every logo entry is stored, but only the first is loaded below.
                            mImageList.add(i, array.opt(i).toString());
                        }
                        if (!mImageList.isEmpty()) {
                            AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(SubmitActivity.this);
                            // Downloaded images are also cached as files under the app cache
                            // directory.
                            loader.setCache2File(true);
                            loader.setCachedDir(SubmitActivity.this.getCacheDir().getAbsolutePath());
                            loader.downloadImage(mImageList.get(0),
                                    true, new AsyncImageLoaderUtils.ImageCallback() {
                                        @Override
                                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                            // A null bitmap leaves the current image in place.
                                            if (bitmap != null) {
                                                mSubmitImage.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                        }
                    }
                    // Any missing required key throws before this point and lands in the catch,
                    // leaving the fields after it unset.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        // The only request parameter is the activity id.
        map.put("gaId", id);
        urlConnection.setUpData("http://api.example:8080/device/activity/get-user-sure-buy-detail-v2", map, this);
    }

    private void CreateOrder() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        //接口监听
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    //获取data中的数据
                    JSONObject JsonObject = object.getJSONObject("data");
                    // The pay screen gets its data through these static fields, so they must be
                    // set before startActivity.
                    TescoPayActivity.payId = JsonObject.getString("payId");
                    TescoPayActivity.payType = JsonObject.getString("payType");
                    TescoPayActivity.totalPrice = JsonObject.getString("totalPrice");
                    Intent intent = new Intent();
                    intent.setClass(SubmitActivity.this, TescoPayActivity.class);
                    startActivity(intent);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ToastUtils.setToast(SubmitActivity.this, "订单创建失败");
                }
            }
        });
        // On a network error only the dialog is dismissed; no toast is shown.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gaId", gaId);
        map.put("adId", adid);
        // buyNum is the quantity currently shown, already limited by the plus and reduce checks.
        map.put("buyNum", CurrentCount);
        urlConnection.setUpData("http://api.example:8080/device/activity/goods-sure-buy-new", map, this);
    }

}
