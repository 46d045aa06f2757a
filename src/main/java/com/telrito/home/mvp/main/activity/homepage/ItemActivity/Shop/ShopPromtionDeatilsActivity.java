/*
 * Loads the goods of one promotion into a grid and counts down the time left until the promotion
 * ends. The promotion id comes from a string extra and is sent in one request. Its reply supplies
 * both the goods list and the remaining milliseconds, which start a one-second timer that writes
 * the formatted time into a label. Tapping a grid cell opens the goods details screen with that
 * item's id, and the timer is cancelled when the activity is destroyed.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopPromtionDetailsAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopPromtionDetailsData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPromtionDeatilsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    public final static String POSITION = "SID";
    /**
     * Promotion id taken from the intent and sent as promotionId; an intent without the extra
     * leaves it null.
     */
    private String SID;
    private TextView mTitle,mTime;
    private View mBack;
    private GridView mGridview;
    private ShopPromtionDetailsAdapter mAdapter;
    private ArrayList<ShopPromtionDetailsData> mList;
    private Gson gson;
    /**
     * Created only after a successful load, so it stays null if the request fails, which is why
     * onDestroy checks it.
     */
    private MyCount myCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_promtion_details);
        init();
        // Read before getData because the request parameters are built from it.
        SID = getIntent().getStringExtra(POSITION);
        getData();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from writing to the label after the activity is gone.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void init(){
        gson = new Gson();
        mTitle = (TextView)findViewById(R.id.top_title_text);
        mBack = findViewById(R.id.top_title_back);
        mBack.setOnClickListener(this);
        mGridview = (GridView)findViewById(R.id.shop_promtion_details_girdview);
        mTime = (TextView)findViewById(R.id.shop_promtion_details_time);
        mGridview.setOnItemClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v == mBack){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent();
        // The position indexes mList, the same list the adapter was built from, so cells and rows
        // line up; the goods id travels under the "SID" key.
        mIntent.putExtra("SID",mList.get(position).getGsId());
        mIntent.setClass(this,ShopGoodsDetailsActivity.class);
        startActivity(mIntent);
    }

    private void getData(){
        progressDialog.show();
        mList = new ArrayList<>();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject Json) {
                try {
                    // The reply must hold a "data" object with a goodsList array and a
                    // distanceEndMs number; if either is missing a JSONException is thrown and
                    // only the dialog is closed.
                    JSONObject mjson = Json.getJSONObject("data");
                    JSONArray mArray = mjson.getJSONArray("goodsList");
                    Type mType = new TypeToken<List<ShopPromtionDetailsData>>(){}.getType();
                    mList = gson.fromJson(mArray.toString(),mType);
                    mAdapter = new ShopPromtionDetailsAdapter(mList,ShopPromtionDeatilsActivity.this);
                    mGridview.setAdapter(mAdapter);
                    // Counts down from the server's remaining milliseconds, calling onTick about
                    // once per second.
                    myCount = new MyCount(mjson.getLong("distanceEndMs"), 1000);
                    myCount.start();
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
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("promotionId",SID);
        urlConnection.setUpSPData("http://203.0.113.1:8099/shop_device/promotion/get_promotion_goods_v2", map, this);
    }

    /**
     * 毫秒转化为 天 小时，分钟，秒
     */
    public static String timeParse(long time) {
        // Splits milliseconds by division and remainder: 90061000 gives 1 day, 1 hour, 1 minute
        // and 1 second, since 86400000 + 3600000 + 60000 + 1000 = 90061000.
        String timeString = null;
        long day = time / 86400000;
        long hour = (time % 86400000) / 3600000;
        long minute = (time % 3600000) / 60000;
        long second = (time % 60000) / 1000;


        timeString =  day + "天" + hour + "小时" + minute + "分" + second + "秒";
        return timeString;
    }

    class MyCount extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the remaining time, truncated to whole seconds by timeParse.
            mTime.setText(timeParse(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            mTime.setText("活动结束");
        }
    }
}
