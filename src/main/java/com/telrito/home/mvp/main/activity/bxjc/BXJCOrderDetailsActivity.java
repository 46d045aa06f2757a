/*
 * Shows one order's details, fetched by order id, and offers the next action for the order's
 * status through two buttons. The order id arrives as an intent extra. getData fills the text
 * views, the shop logo and the goods list, and stores the status, payment type, order number and
 * paid total in fields. onClick reads those fields, so the buttons do nothing until the first
 * response has been handled. Cancel, confirm receipt and remind shipping each send their own
 * request: confirming receipt reloads the details, and cancelling closes the screen.
 */
package com.telrito.home.mvp.main.activity.bxjc;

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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCOrderDetailsAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCOrderDetailsData;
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

public class BXJCOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which callers pass the order id that onStart reads.
     */
    public static final String POSITION = "SID";
    private View mBack;

    private ListViewForScrollView mListview;

    private TextView mName, mPhone, mAddress, mShopName, mShopTag, mNumber, mTime, mPayType, mPrice, mPSType,
            mPSPrice, mAllPrice, mToast, mTo;

    private TextView mTitle;

    private Gson gson;

    private ArrayList<BXJCOrderDetailsData> mList;

    private BXJCOrderDetailsAdapter mAdapter;

    private ImageView mShopImage;

    /**
     * Both status and Pay start at 0, which matches no branch in onClick, so clicks before the
     * details load are ignored.
     */
    private int status;//订单状态 1--待付款  2--待发货  3--待收货  4--待评价
    private int Pay;//支付方式 1-支付宝 2微信  3货到付款
    /**
     * Order number as returned by the server. The action requests send this value, while reloading
     * uses SID from the intent.
     */
    private String odrid;//订单编号
    /**
     * Kept as the server's string and passed to the repayment screen as the PRICE extra.
     */
    private String price;//实付金额

    private String SID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_order_details);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read and loaded in onStart rather than onCreate, so the details are fetched again each
        // time the screen becomes visible, for example when returning from the repayment,
        // evaluation or tracking screen.
        SID = getIntent().getStringExtra(POSITION);
        //订单号
        getData(SID);
    }

    private void init() {
        gson = new Gson();
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("订单详情");
        mBack.setOnClickListener(this);

        mName = (TextView) findViewById(R.id.bxjc_order_details_address_name);
        mPhone = (TextView) findViewById(R.id.bxjc_order_details_address_number);
        mAddress = (TextView) findViewById(R.id.bxjc_order_details_address_content);
        mListview = (ListViewForScrollView) findViewById(R.id.bxjc_order_details_listView);
        mShopImage = (ImageView) findViewById(R.id.bxjc_order_details_shop_image);
        mShopName = (TextView) findViewById(R.id.bxjc_order_details_shop_name);
        mShopTag = (TextView) findViewById(R.id.bxjc_order_details_shop_tag);
        mNumber = (TextView) findViewById(R.id.bxjc_order_details_number);
        mTime = (TextView) findViewById(R.id.bxjc_order_details_time);
        mPayType = (TextView) findViewById(R.id.bxjc_order_details_paytype);
        mPrice = (TextView) findViewById(R.id.bxjc_order_details_price);
        mPSType = (TextView) findViewById(R.id.bxjc_order_details_PStype);
        mPSPrice = (TextView) findViewById(R.id.bxjc_order_details_PSprice);
        mAllPrice = (TextView) findViewById(R.id.bxjc_order_details_allprice);
        mToast = (TextView) findViewById(R.id.bxjc_order_details_toast);
        mTo = (TextView) findViewById(R.id.bxjc_order_details_to);

        mTo.setOnClickListener(this);
        mToast.setOnClickListener(this);
        mShopImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mTo) {
            // The mTo branches mirror the labels set in getData. Status 1 opens repayment with the
            // order number and paid total, 2 sends a shipping reminder, 3 asks to confirm receipt,
            // and 4 opens the evaluation screen.
            if (status == 1) {
                intent.setClass(this, BXJCAgainPaymentActivity.class);
                intent.putExtra("ID", odrid);
                intent.putExtra("PRICE", price);
                startActivity(intent);
            } else if (status == 2) {
                getRemindData(odrid);
            } else if (status == 3) {
                dialog(this, odrid);
            } else if (status == 4) {
                intent.putExtra("SID", odrid);
                intent.setClass(this, BXJCEvaluateActivity.class);
                startActivity(intent);
            }
        } else if (v == mToast) {
            // mToast cancels only unpaid orders, or cash-on-delivery orders awaiting shipment,
            // which is where getData labels it as cancel. For status 3 it opens order tracking.
            if (status == 1) {
                getCancelData(odrid);
            } else if (status == 2 && Pay == 3) {
                getCancelData(odrid);
            } else if (status == 3) {
                intent.putExtra("SID", odrid);
                intent.setClass(this, BXJCTrackActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 获取数据
     *
     * @param odrId
     */
    private void getData(String odrId) {
        progressDialog.show();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Every key read with getString or getInt must be present. A missing key
                    // throws JSONException, and the views after that point are left unfilled.
                    JSONObject jsonObject = object.getJSONObject("data");
                    mName.setText(jsonObject.getString("receiver"));
                    mPhone.setText(jsonObject.getString("phone"));
                    mAddress.setText(jsonObject.getString("address"));
                    mShopName.setText(jsonObject.getString("shopName"));
                    mShopTag.setText(jsonObject.getString("userOrderStatusName"));
                    status = jsonObject.getInt("userOrderStatus");
                    // shopLogo is optional; without it the image view keeps its current content.
                    if (jsonObject.has("shopLogo")) {
                        setImage(jsonObject.getString("shopLogo"), mShopImage);
                    }


                    Pay = jsonObject.getInt("payType");

                    // Button labels follow status. A status-2 order paid online falls through to
                    // the last branch, so both buttons are hidden, as for any status outside 1 to
                    // 4.
                    if (status == 1) {
                        mTo.setText("去付款");
                        mToast.setVisibility(View.VISIBLE);
                        mToast.setText("取消订单");

                    } else if (status == 2 && Pay == 3) {
                        mTo.setText("提醒发货");
                        mToast.setVisibility(View.VISIBLE);
                        mToast.setText("取消订单");

                    } else if (status == 3) {
                        mTo.setText("确认收货");
                        mToast.setVisibility(View.VISIBLE);
                        mToast.setText("订单跟踪");

                    } else if (status == 4) {
                        mTo.setText("立刻评价");
                        mToast.setVisibility(View.GONE);

                    } else {
                        mToast.setVisibility(View.GONE);
                        mTo.setVisibility(View.GONE);
                    }


                    mNumber.setText("订单编号：" + jsonObject.getString("odrId"));
                    odrid = jsonObject.getString("odrId");
                    mTime.setText("下单时间：" + jsonObject.getString("createDt"));
                    // For online payment (1 or 2), the secondary button stays only for status 1 or
                    // 3. Cash on delivery (3) keeps whatever the status block set.
                    if (jsonObject.getInt("payType") == 1) {
                        mPayType.setText("支付方式：支付宝");
                        if (status != 1 && status != 3) {
                            mToast.setVisibility(View.GONE);
                        }
                    } else if (jsonObject.getInt("payType") == 2) {
                        mPayType.setText("支付方式：微信");
                        if (status != 1 && status != 3) {
                            mToast.setVisibility(View.GONE);
                        }
                    } else if (jsonObject.getInt("payType") == 3) {
                        mPayType.setText("支付方式：货到付款");
                    }

                    mPrice.setText("商品合计：¥" + jsonObject.getString("allGoodsPrice"));

                    // sendType codes 1 to 3 map to delivery text; any other code leaves the
                    // previous text.
                    if (jsonObject.getInt("sendType") == 1) {
                        mPSType.setText("配送方式：快递");
                    } else if (jsonObject.getInt("sendType") == 2) {
                        mPSType.setText("配送方式：店铺配送");
                    } else if (jsonObject.getInt("sendType") == 3) {
                        mPSType.setText("配送方式：自提");
                    }
                    mPSPrice.setText("配送费：¥" + jsonObject.getString("dispatchPrice"));
                    // totalPrice is stored as well as shown, because the repayment screen receives
                    // it.
                    price = jsonObject.getString("totalPrice");
                    mAllPrice.setText("实付：¥" + price);

                    JSONArray GoodsJson = jsonObject.getJSONArray("details");

                    // The details array is parsed into a list of order lines. A fresh adapter is
                    // set on each load, so a reload replaces the lines instead of adding to them.
                    Type listtie = new TypeToken<List<BXJCOrderDetailsData>>() {
                    }.getType();
                    mList = gson.fromJson(GoodsJson.toString(), listtie);

                    mAdapter = new BXJCOrderDetailsAdapter(BXJCOrderDetailsActivity.this, mList);
                    mListview.setAdapter(mAdapter);

                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                // On error only the progress dialog closes; the views keep whatever they showed
                // before.
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("odrId", odrId);
        // The order id is the only parameter, and the response's data object carries the whole
        // order.
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/order/get_user_order_info_v2", map, this);
    }

    /**
     * 取消订单
     *
     * @param odrId
     */
    private void getCancelData(String odrId) {
        progressDialog.show();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                // Any successful response closes the screen; the response body is not inspected.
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
        map.put("odrId", odrId);
        // The reason sent is always this fixed placeholder text.
        map.put("reason", "暂无");

        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/order/cancel_user_order_v2", map, this);
    }

    /**
     * 确认收货对话框
     *
     * @param context
     */

    protected void dialog(Context context, String odrid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认收货吗？");

        builder.setTitle("");

        // Only the positive button sends the confirm request, so cancelling the dialog leaves the
        // order untouched.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                getConfirData(odrid);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 确认收货
     *
     * @param odrId
     */
    private void getConfirData(String odrId) {
        progressDialog.show();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {

                // Reloads by the intent's SID so the labels and buttons reflect whatever status
                // the server now reports.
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
        map.put("odrId", odrId);

        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/order/sure_get_user_order_v2", map, this);
    }

    /**
     * 提醒发货
     *
     * @param odrId
     */
    private void getRemindData(String odrId) {
        progressDialog.show();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {

                // Success is reported with a toast, and the order itself is not reloaded.
                ToastUtils.setToast(BXJCOrderDetailsActivity.this, "提醒发货成功");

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
        map.put("odrId", odrId);

        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/order/notice_order_send_v2", map, this);
    }

    /**
     * 加载图片
     *
     * @param Url
     * @param iv
     */
    private void setImage(String Url, final ImageView iv) {
        // Clearing first keeps an old bitmap from showing while the download runs.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils asyncImageLoaderUtils = new AsyncImageLoaderUtils(BXJCOrderDetailsActivity.this);

        // Downloaded images are also cached as files under the app's cache directory.
        asyncImageLoaderUtils.setCache2File(true);

        asyncImageLoaderUtils.setCachedDir(this.getCacheDir().getAbsolutePath());

        asyncImageLoaderUtils.downloadImage(Url, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // A null bitmap is ignored, leaving the view blank.
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }
}
