/*
 * Shows the prepayment bills built for the selected room and submits them for payment. onStart
 * either closes the screen when PropertyActivity.mPayBoolean is set or calls getData. getData
 * posts the room id with PrepaymentActivity's static ccid list and month, parses the returned
 * courseBills into the list, sums their totals and collects every nested bill's pbId into mPDID.
 * The pay button opens a confirm dialog whose positive button calls getPay, which posts the room
 * id with mPDID and hands payId, payType and totalPrice to PaymentActivity through its static
 * fields before starting it. A network error in either request dismisses the progress dialog and
 * closes the screen.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.payment.PaymentActivity;
import com.telrito.home.mvp.main.adapter.PrepaymentDetailsAdapter;
import com.telrito.home.mvp.main.db.PrepaymentDetailsData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.TwoDialog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepaymentDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //控件
    private View mBack;
    private TextView mTitle, mRoomName, mPrice, mPay;
    private ListView mListView;
    //变量
    private Gson gson;
    private ArrayList<PrepaymentDetailsData> mList;
    /**
     * pbIds of every bill under every loaded item, sent as pbIds by getPay; filled regardless of
     * the selection flags that onItemClick toggles.
     */
    private ArrayList<String> mPDID;
    private PrepaymentDetailsAdapter mAdapter;
    /**
     * Running sum of getTotalPrice over the loaded items, reset to 0 at the start of each getData.
     */
    private double Price;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepayment_details);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A static flag on PropertyActivity; while it is true this screen closes on start instead
        // of reloading.
        if (PropertyActivity.mPayBoolean) {
            finish();
        } else {
            // Runs on every start, not only on create, so the list and total are rebuilt whenever
            // the screen becomes visible again.
            getData();
        }
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_prepay);
        mBack.setOnClickListener(this);
        mRoomName = (TextView) findViewById(R.id.prepayment_details_room);
        mListView = (ListView) findViewById(R.id.prepayment_details_listView);
        mListView.setOnItemClickListener(this);
        mPrice = (TextView) findViewById(R.id.prepayment_details_money);
        mPay = (TextView) findViewById(R.id.prepayment_details_pay);
        mPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mPay) {
            //弹出是否付款对话框
            TwoDialog.Builder builder = new TwoDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("请核对预缴费时段，是否继续缴费");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getPay();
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the tapped item's selection flag and redraws the list; the flag does not change
        // mPDID.
        if (!mList.get(position).getmBoolean()) {
            mList.get(position).setmBoolean(true);
        } else {
            mList.get(position).setmBoolean(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void getData() {
        mRoomName.setText(PrepaymentActivity.RoomName);
        progressDialog.show();
        // Fields are reset before each request so repeated starts neither double the total nor
        // duplicate pbIds: without the reset, two starts with a total of 120 would show 240.
        gson = new Gson();
        mList = new ArrayList<>();
        mPDID = new ArrayList<>();
        Price = 0;
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONObject("data").getJSONArray("courseBills");
                    // With an empty courseBills the adapter and total label keep whatever they
                    // showed before, and mList stays the empty list made above.
                    if (array.length() > 0) {
                        Type listType = new TypeToken<List<PrepaymentDetailsData>>() {
                        }.getType();
                        mList = gson.fromJson(array.toString(), listType);
                        for (int i = 0; i < mList.size(); i++) {
                            // Every parsed item starts unselected.
                            mList.get(i).setmBoolean(false);
                            Price += mList.get(i).getTotalPrice();
                        }
                        mAdapter = new PrepaymentDetailsAdapter(PrepaymentDetailsActivity.this, mList);
                        mListView.setAdapter(mAdapter);
                        // "0.00" always prints two decimals: a Price of 1234.5 shows as "总价:
                        // ¥1234.50".
                        mPrice.setText("总价: ¥" + new DecimalFormat("0.00").format(Price));
                        for (int i = 0; i < mList.size(); i++) {
                            for (int j = 0; j < mList.get(i).getBills().size(); j++) {
                                mPDID.add(mList.get(i).getBills().get(j).getPbId());
                            }
                        }
                    }
                    // The progress dialog is dismissed on both the parsed and the JSONException
                    // path.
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
                finish();
            }
        });
        // romId comes from the room chosen in PropertyActivity; ccIds and checkMonth are static
        // fields of PrepaymentActivity.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("romId", PropertyActivity.prid);
        map.put("ccIds", PrepaymentActivity.mCcidList);
        map.put("checkMonth", PrepaymentActivity.mType);
        urlConnection.setUpData("http://www.property.example:8080/device/bills/prepay-build-bills", map, this);
    }


    private void getPay() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject JsonObject = object.getJSONObject("data");
                    // The payment details travel through static fields on PaymentActivity; the
                    // intent itself carries no extras.
                    PaymentActivity.payId = JsonObject.getString("payId");
                    PaymentActivity.payType = JsonObject.getString("payType");
                    PaymentActivity.totalPrice = JsonObject.getString("totalPrice");
                    Intent intent = new Intent();
                    intent.setClass(PrepaymentDetailsActivity.this, PaymentActivity.class);
                    mPay.setEnabled(true);
                    progressDialog.dismiss();
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    // A malformed success response keeps this screen open with a toast, unlike
                    // onError, which closes it.
                    Toast.makeText(PrepaymentDetailsActivity.this, "支付失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
                finish();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("romId", PropertyActivity.prid);
        // The full mPDID list is sent, covering every bill loaded by the last getData.
        map.put("pbIds", mPDID);
        urlConnection.setUpData("http://www.property.example:8080/device/bills/prepay-do-bills-pay", map, this);
    }
}
