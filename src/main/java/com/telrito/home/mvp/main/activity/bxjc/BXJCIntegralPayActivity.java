/*
 * Confirms and places a points exchange for one goods item. onCreate reads the goods ID and
 * quantity from the launching Intent, and getData asks the server to price that quantity and fills
 * the summary and goods views. Tapping the buy button calls setData, which sends the same ID and
 * quantity to the convert endpoint. On success it opens BXJCFinishActivity with the new order
 * number and closes this screen. onStart closes the screen whenever the static flag
 * BXJCSupermarketActivity.mBoolean is true.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BXJCIntegralPayActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private TextView mTitle;
    private TextView mPrice;
    private TextView mNumber;
    private TextView mIntegral;
    private ImageView mGoodsImage;
    private TextView mGoodsName;
    private TextView mGoodsNumber;
    private TextView mGoodsIntegral;
    private TextView mGoodsPrice;
    private TextView mALLIntegral;
    private TextView mButton;

    /**
     * Extra key for the goods ID; its value is "SID".
     */
    public static final String POSITION = "SID";

    private String SID;//商品ID
    /**
     * Quantity from the NUMBER extra; it is 0 when the extra is absent and is sent unchanged in
     * both requests.
     */
    private int number;//商品数量

    public static final String NUMBER = "NUMBER";//商品数量

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_integral_pay);
        init();

        // Extras are read after init but before getData, because both requests send SID and
        // number.
        Intent intent = getIntent();
        SID = intent.getStringExtra(POSITION);
        number = intent.getIntExtra(NUMBER, 0);

        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so returning to this screen while the flag is set closes it
        // instead of showing it.
        if (BXJCSupermarketActivity.mBoolean) {
            finish();
        }
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("填写订单");
        mBack.setOnClickListener(this);

        mPrice = (TextView) findViewById(R.id.bxjc_integral_pay_price);
        mNumber = (TextView) findViewById(R.id.bxjc_integral_pay_number);
        mIntegral = (TextView) findViewById(R.id.bxjc_integral_pay_integral);
        mGoodsImage = (ImageView) findViewById(R.id.bxjc_integral_pay_goods_image);
        mGoodsName = (TextView) findViewById(R.id.bxjc_integral_pay_goods_name);
        mGoodsNumber = (TextView) findViewById(R.id.bxjc_integral_pay_goods_number);
        mGoodsIntegral = (TextView) findViewById(R.id.bxjc_integral_pay_goods_goods_integral);
        mGoodsPrice = (TextView) findViewById(R.id.bxjc_integral_pay_goods_price);
        mALLIntegral = (TextView) findViewById(R.id.bxjc_integral_pay_menu_integral);
        mButton = (TextView) findViewById(R.id.bxjc_integral_pay_menu_buy);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        if (view == mBack) {
            finish();
        } else if (view == mButton) {
            setData();
        }
    }

    /**
     * Preview request: posts igId and convertCount and displays the totals the server returns for
     * them; no order is placed here.
     */
    private void getData() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();// 定义网络请求
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {// 请求成功

            @Override
            public void onSuccess(JSONObject object) {// 返回类型
                try {
                    JSONObject jsonObject = object.getJSONObject("data");
                    mPrice.setText("¥" + jsonObject.getString("totalPrice"));
                    // Prefixing "" turns the int into a String, so setText(CharSequence) is used
                    // rather than setText(int), which would treat the number as a string resource
                    // ID.
                    mNumber.setText("" + jsonObject.getInt("convertCount"));
                    mIntegral.setText("" + jsonObject.getInt("totalIntegral"));

                    // logo is read with getString without a has check, so a response lacking it
                    // throws JSONException here, and the name, count and prices below stay
                    // unfilled.
                    setImage(jsonObject.getString("logo"), mGoodsImage);
                    mGoodsName.setText(jsonObject.getString("igName"));
                    mGoodsNumber.setText("x" + jsonObject.getInt("convertCount"));
                    mGoodsIntegral.setText("" + jsonObject.getInt("goodsIntegral"));
                    mGoodsPrice.setText("¥" + jsonObject.getString("integralGoodsPrice"));
                    // The OR adds strike-through while keeping the view's existing paint flags,
                    // showing the goods price crossed out.
                    mGoodsPrice.setPaintFlags(mGoodsPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // totalIntegral appears both in the summary and in the bottom bar; for
                    // example, 200 shows as "抵扣: 200积分".
                    mALLIntegral.setText("抵扣: " + jsonObject.getInt("totalIntegral") + "积分");
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {// 请求失败
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("igId", SID);// id
        map.put("convertCount", number);// 商品数量
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/integral/do_integral_goods_convert_data_v2", map, this);// 网址，提交参数，对象
    }

    /**
     * Places the order with the same parameters as the preview. The response's data.igOdrId is
     * passed to BXJCFinishActivity under "SID", and this screen finishes so back navigation skips
     * it. On an error or a malformed response, the dialog closes and the screen stays open.
     */
    private void setData() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();// 定义网络请求
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {// 请求成功

            @Override
            public void onSuccess(JSONObject object) {// 返回类型
                try {
                    JSONObject jsonObject = object.getJSONObject("data");
                    Intent intent = new Intent();
                    intent.putExtra("SID", jsonObject.getString("igOdrId"));
                    intent.setClass(BXJCIntegralPayActivity.this, BXJCFinishActivity.class);
                    // The dialog is dismissed before leaving so it is not left attached to an
                    // activity that is finishing.
                    progressDialog.dismiss();
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {// 请求失败
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("igId", SID);// id
        map.put("convertCount", number);// 商品数量
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/integral/do_integral_goods_convert_v2", map, this);// 网址，提交参数，对象
    }

    /**
     * Clears the view, caches downloads in the app cache directory and sets the bitmap only when
     * the loader returns one, so a failed load leaves the view empty.
     */
    private void setImage(String imageUrl, final ImageView iv) {
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils async = new AsyncImageLoaderUtils(this);
        async.setCache2File(true);
        async.setCachedDir(this.getCacheDir().getAbsolutePath());
        async.downloadImage(imageUrl, false, new AsyncImageLoaderUtils.ImageCallback() {
            public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                if (imageBitmap != null) {
                    iv.setImageBitmap(imageBitmap);
                }
            }
        });
    }
}
