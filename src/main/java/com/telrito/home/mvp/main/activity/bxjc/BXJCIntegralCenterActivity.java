/*
 * Shows the user's integral total and a grid of integral goods, fetched in one request with no
 * parameters. The `data` object supplies `userIntegral` for the total text and a `centerGoods`
 * array, parsed with Gson into the grid's list. Grid taps open an item's detail screen with its
 * igId. The top-right view opens the detail history, and the button opens the full goods list.
 * Whenever the screen becomes visible, it closes itself if the static flag
 * `BXJCSupermarketActivity.mBoolean` is set.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCIntergralCenterAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCIntegralCenterData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 积分中心 */
public class BXJCIntegralCenterActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {

  private View mBack;
  private TextView mDetailed;
  private TextView mIntegral;
  private MyGridView mGridView;
  private TextView mButton;
  private ArrayList<BXJCIntegralCenterData> mList;
  private Gson gson;
  private BXJCIntergralCenterAdapter mAdapter;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bxjc_integral_center);
    init();
    getData();
  }

  /**
   * Runs on first show and again on returning from the screens this one opens, so the static flag
   * is rechecked each time.
   */
  @Override public void onStart() {
    super.onStart();
    if (BXJCSupermarketActivity.mBoolean) {
      finish();
    }
  }

  private void init() {
    mBack = findViewById(R.id.top_title_back);
    mDetailed = (TextView) findViewById(R.id.top_title_right);
    mIntegral = (TextView) findViewById(R.id.bxjc_integralcenter_integral);
    mGridView = (MyGridView) findViewById(R.id.bxjc_integralcenter_gridView);
    mButton = (TextView) findViewById(R.id.bxjc_integralcenter_button);
    mBack.setOnClickListener(BXJCIntegralCenterActivity.this);
    mDetailed.setOnClickListener(BXJCIntegralCenterActivity.this);
    mButton.setOnClickListener(BXJCIntegralCenterActivity.this);
    mGridView.setOnItemClickListener(BXJCIntegralCenterActivity.this);
  }

  @Override public void onClick(View v) {
    // Created before the branches and only used by the two navigation branches.
    Intent intent = new Intent();
    if (v == mBack) {
      finish();
    } else if (v == mDetailed) {
      intent.setClass(this, BXJCIntegralDetailedActivity.class);
      startActivity(intent);
    } else if (v == mButton) {
      intent.setClass(this, BXJCIntegralGoodsListActivity.class);
      startActivity(intent);
    }
  }

  /**
   * The grid has no header rows, so `position` indexes `mList` directly; `mList` holds the last
   * parsed `centerGoods` array.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent();
    intent.putExtra("SID", mList.get(position).getIgId());
    intent.setClass(this, BXJCIntegralGoodsDetailsActivity.class);
    startActivity(intent);
  }

  private void getData() {
    progressDialog.show();
    mList = new ArrayList<>();
    gson = new Gson();
    HttpConnectionUtils urlConnection = new HttpConnectionUtils();
    urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
      @Override public void onSuccess(JSONObject object) {
        JSONObject objects;
        try {
          objects = object.getJSONObject("data");
          int IntegralSum = objects.getInt("userIntegral");
          // The total is shown before the array is read, so a response missing `centerGoods` still
          // updates the number but throws before the grid is filled.
          mIntegral.setText(IntegralSum + "");

          JSONArray Array = objects.getJSONArray("centerGoods");
          Type type = new TypeToken<List<BXJCIntegralCenterData>>() {
          }.getType();
          mList = gson.fromJson(Array.toString(), type);
          // An empty `centerGoods` array leaves the grid without a new adapter, so nothing is
          // shown in it.
          if (mList.size() > 0) {
            mAdapter = new BXJCIntergralCenterAdapter(BXJCIntegralCenterActivity.this, mList);
            mGridView.setAdapter(mAdapter);
          }
          progressDialog.dismiss();
        } catch (JSONException e) {
          e.printStackTrace();
          progressDialog.dismiss();
        }
      }
    });
    urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
      @Override public void onError() {
        progressDialog.dismiss();
      }
    });
    Map<String, Object> params = new HashMap<>();
    urlConnection.setUpSPData(
        "http://203.0.113.57:8098/bxjc_market_device/integral/integral_center_v2", params, this);
  }
}
