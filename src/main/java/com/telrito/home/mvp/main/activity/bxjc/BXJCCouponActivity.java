/*
 * Lists the user's coupons for one of two statuses, chosen with two tab-like text views. onCreate
 * requests status 1; each tab tap clears the list, stores the chosen status in the Type field,
 * requests it through getData and recolors the tabs with getLayout. Each response replaces the
 * adapter as a whole, with no paging.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCCouponAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCCouponData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCCouponActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    private TextView mTitle;
    private TextView mWeiShiYong;
    private TextView mYiShiXiao;
    /**
     * Currently selected couponStatus, 1 or 3; getData's callback compares against it to drop
     * replies for a tab that is no longer selected.
     */
    private int Type;
    private ArrayList<BXJCCouponData> mList;
    private Gson gson;
    private ListView mListview;
    private BXJCCouponAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_coupon);
        init();
        Type=1;
        getData(Type);
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("我的优惠卷");
        mBack.setOnClickListener(this);
        mWeiShiYong = (TextView) findViewById(R.id.bxjc_coupon_weishiyong);
        mYiShiXiao = (TextView) findViewById(R.id.bxjc_coupon_yishixiao);
        mListview= (ListView) findViewById(R.id.bxjc_coupon_listview);
        mWeiShiYong.setOnClickListener(this);
        mYiShiXiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mWeiShiYong) {
            // The list is emptied before the request so rows of the other tab do not stay visible
            // while loading.
            mListview.setAdapter(null);
            Type=1;
            getData(Type);
            getLayout(v);
        } else if (v == mYiShiXiao) {
            mListview.setAdapter(null);
            Type=3;
            getData(Type);
            getLayout(v);
        }
    }

    /**
     * Fetches all coupons with the given couponStatus and shows them through a new adapter that
     * also receives the status. The parameter shadows the field, which is how the callback tells
     * the status of its own request from the current one.
     */
    private void getData(int Type){
        progressDialog.show();
        gson = new Gson();
        mList= new ArrayList<BXJCCouponData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                // If the user switches tabs before this reply arrives, for example asking for 1
                // and then 3, the late reply for 1 is discarded so it cannot overwrite the list
                // for 3.
                if (Type != BXJCCouponActivity.this.Type) {
                    return;
                }
                try {
                    JSONArray json = response.getJSONArray("data");
                    Type mType = new TypeToken<List<BXJCCouponData>>() {}.getType();
                    mList = gson.fromJson(json.toString(), mType);
                    mAdapter = new BXJCCouponAdapter(BXJCCouponActivity.this, mList,Type);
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
        Map<String, Object> map = new HashMap();
        map.put("couponStatus",Type);
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/user/get_user_coupon_v2", map,this);
    }

    /**
     * Highlights the tapped tab and resets the other to the default color; any other view changes
     * nothing.
     */
    private void getLayout(View view) {
        if (view == mWeiShiYong) {
            mWeiShiYong.setTextColor(getResources().getColor(R.color.main_pink));
            mYiShiXiao.setTextColor(getResources().getColor(R.color.balck_101010));
        } else if (view == mYiShiXiao) {
            mWeiShiYong.setTextColor(getResources().getColor(R.color.balck_101010));
            mYiShiXiao.setTextColor(getResources().getColor(R.color.main_pink));
        }
    }
}
