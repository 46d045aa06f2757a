/*
 * Shows one points-exchange order fetched by its ID. onStart reads the ID from the launching
 * Intent's "SID" extra, and getData requests the order. The success callback then fills every view
 * from the response's "data" object. The parsed status decides whether the evaluate button is
 * shown, and the order number kept from the response is what that button passes to
 * BXJCIntegralEvaluateActivity. Because the fetch runs in onStart rather than onCreate, the
 * details reload each time the screen becomes visible again, for example after returning from the
 * evaluate screen.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.graphics.Bitmap;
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

public class BXJCIntegralOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private TextView mTitle;
    /**
     * Extra key under which callers put the order ID; the same "SID" key is used when this screen
     * launches the evaluate screen.
     */
    public static final String POSITION = "SID";
    /**
     * Order number from the last parsed response; it stays null until a response has been parsed
     * and is what the evaluate button sends.
     */
    private String orderid;
    private TextView mStatus;
    private ImageView mImage;
    private TextView mName;
    private TextView mNumber;
    private TextView mIntegral;
    private TextView mOrder;
    private TextView mTime;
    private TextView mAllIntegral;
    private TextView mButton;

    /**
     * Order ID taken from the Intent on each start and sent as the igOdrId request parameter.
     */
    private String SID;// id
    /**
     * Order status code from the response; only the value 2 makes the evaluate button visible.
     */
    private int status;// 状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_integral_order_details);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        SID = getIntent().getStringExtra(POSITION);// 获取ID
        getData();// 获取网络数据
    }

    /**
     * Binds the header and detail views and wires both click targets; it must run after
     * setContentView, since findViewById searches the inflated layout.
     */
    private void init() {
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack = findViewById(R.id.top_title_back);
        mBack.setOnClickListener(this);
        mTitle.setText("订单详情");

        mStatus = (TextView) findViewById(R.id.bxjc_integral_order_details_status);
        mImage = (ImageView) findViewById(R.id.bxjc_integral_order_details_image);
        mName = (TextView) findViewById(R.id.bxjc_integral_order_details_name);
        mNumber = (TextView) findViewById(R.id.bxjc_integral_order_details_number);
        mIntegral = (TextView) findViewById(R.id.bxjc_integral_order_details_integral);
        mOrder = (TextView) findViewById(R.id.bxjc_integral_order_details_order);
        mTime = (TextView) findViewById(R.id.bxjc_integral_order_details_time);
        mAllIntegral = (TextView) findViewById(R.id.bxjc_integral_order_details_allintegral);
        mButton = (TextView) findViewById(R.id.bxjc_integral_order_details_button);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBack) {
            finish();
        } else if (view == mButton) {// 评价
            // Passes the order number returned by the server rather than the Intent's SID, so it
            // is only meaningful once a response has been parsed.
            Intent intent = new Intent();
            intent.putExtra("SID", orderid);
            intent.setClass(this, BXJCIntegralEvaluateActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows progressDialog, registers the success and error callbacks, then hands the endpoint, a
     * map holding igOdrId and this activity to setUpSPData; every callback path dismisses the
     * dialog.
     */
    private void getData() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();// 定义网络请求
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {// 请求成功

            @Override
            public void onSuccess(JSONObject object) {// 返回类型
                try {
                    JSONObject jsonObject = object.getJSONObject("data");
                    status = jsonObject.getInt("status");
                    mStatus.setText(jsonObject.getString("statusName"));
                    // The logo is optional, but the other keys are read with getString/getInt,
                    // which throw JSONException when a key is missing; the views after that key
                    // then stay unfilled and only the dialog is dismissed.
                    if (jsonObject.has("logo")) {
                        setImage(jsonObject.getString("logo"), mImage);
                    }
                    mName.setText(jsonObject.getString("igName"));
                    // A count of 3 shows as "x3".
                    mNumber.setText("x" + jsonObject.getInt("count"));
                    mIntegral.setText(jsonObject.getInt("integral") + "积分");
                    orderid = jsonObject.getString("igOdrId");
                    mOrder.setText("订单编号：" + jsonObject.getString("igOdrId"));
                    mTime.setText("下单时间：" + jsonObject.getString("createDt"));
                    mAllIntegral.setText("积分抵扣：" + jsonObject.getString("integral") + "积分");
                    // Status 2 shows the button and 1, 3 and 4 hide it; any other value leaves
                    // whatever visibility the layout or an earlier load gave it.
                    if (status == 1) {
                        mButton.setVisibility(View.GONE);
                    } else if (status == 2) {
                        mButton.setVisibility(View.VISIBLE);
                    } else if (status == 3) {
                        mButton.setVisibility(View.GONE);
                    } else if (status == 4) {
                        mButton.setVisibility(View.GONE);
                    }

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
        map.put("igOdrId", SID);// 订单ID
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/integral/get_user_integral_order_view_v2", map, this);// 网址，提交参数，对象
    }

    /**
     * Clears the view first so an earlier bitmap does not show while the new one loads. Downloads
     * are cached in the app cache directory, and the callback sets the bitmap only when one was
     * returned, so a failed load leaves the view empty.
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
