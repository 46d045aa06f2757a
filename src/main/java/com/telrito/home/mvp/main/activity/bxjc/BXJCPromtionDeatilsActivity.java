/*
 * Loads one promotion's goods into a grid and counts down to the promotion's end. onCreate reads
 * the promotion id as a string extra and calls getData, which posts it as promotionId. The
 * response's data object supplies goodsList for the grid and distanceEndMs for a MyCount timer
 * that rewrites the time label every second. Tapping a grid cell opens the goods detail screen,
 * and onDestroy cancels the timer.
 */
package com.telrito.home.mvp.main.activity.bxjc;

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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCPromtionDetailsAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCPromtionDetailsData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCPromtionDeatilsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String POSITION="SID";
    private View mBack;
    private TextView mTitle,mTime;
    /**
     * Promotion id, kept as a String; a missing extra leaves it null.
     */
    private String SID;
    private GridView mGridview;
    private ArrayList<BXJCPromtionDetailsData> mList;
    private BXJCPromtionDetailsAdapter mAdapter;
    private Gson gson;
    /**
     * Kept so onDestroy can cancel it; null until a successful response starts it.
     */
    private MyCount myCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_promtion_details);
        init();
        SID=getIntent().getStringExtra(POSITION);
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from writing to mTime after the activity is gone; the null check covers a
        // destroy before any response.
        if (myCount!=null){
            myCount.cancel();
        }
        super.onDestroy();
    }
    private void init(){
        gson=new Gson();
        mTitle= (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("促销详情");
        mBack=findViewById(R.id.top_title_back);
        mBack.setOnClickListener(this);
        mGridview= (GridView) findViewById(R.id.bxjc_promtion_details_girdview);
        mTime= (TextView) findViewById(R.id.bxjc_promtion_details_time);
        mGridview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
     if (v==mBack){
         finish();
     }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // Passes the tapped item's gsId and spcId under the keys SID and SPCID; position indexes
        // mList, the same list the adapter was built from.
        intent.putExtra("SID",mList.get(position).getGsId());
        intent.putExtra("SPCID",mList.get(position).getSpcId());
        intent.setClass(this,BXJCGoodsDetailsActivity.class);
        startActivity(intent);
    }
    private void getData() {//得到数据
        progressDialog.show();
        mList=new ArrayList<>();
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {//json解析
                    JSONObject Json=jsonObject.getJSONObject("data");
                    JSONArray array=Json.getJSONArray("goodsList");
                    Type listType = new TypeToken<List<BXJCPromtionDetailsData>>() {}.getType();
                    mList=gson.fromJson(array.toString(), listType);
                    mAdapter=new BXJCPromtionDetailsAdapter(mList,BXJCPromtionDeatilsActivity.this);
                    mGridview.setAdapter(mAdapter);
                    // distanceEndMs is the remaining time in milliseconds; with a 1000 ms interval
                    // onTick fires about once a second.
                    myCount=new MyCount(Json.getLong("distanceEndMs"),1000);
                    myCount.start();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    // The dialog is dismissed on both success and parse failure; on failure the
                    // grid and the timer stay empty.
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
        Map<String, Object> map=new HashMap<>();
        map.put("promotionId",SID);
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/promotion/get_promotion_goods_v2",map,this);
    }
    /**
     * 格式化剩余时间
     * @param time 剩余时间，单位：毫秒
     * @return "X天X小时X分X秒"
     */
    public static String timeParse(long time) {
        // Splits milliseconds into whole days, hours within the day, minutes within the hour and
        // seconds within the minute, dropping leftover milliseconds; for example, 90061000 gives 1
        // day, 1 hour, 1 minute and 1 second.
        String timeString = "";
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time % (24 * 60 * 60 * 1000) / (60 * 60 * 1000))
                ;
        long minute = (time % (60 * 60 * 1000) / (60 * 1000))
                ;
        long second = (time % (60 * 1000) / 1000)
                ;
        timeString+=day+"天";
        timeString+=hour+"小时";
        timeString+=minute+"分";
        timeString+=second+"秒";
        return timeString;
    }
    class MyCount extends CountDownTimer { //继承CountDownTimer防范
        public MyCount(long millisInFuture, long countDownInterval) {//带两个参数的构造函数，100表示时从100到0，1表示每隔1跳一次
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//重新父类的onTick()
            // Receives the milliseconds still left, so the label always shows the formatted
            // remaining time.
            mTime.setText(timeParse(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // Shown once the countdown reaches zero, replacing the last tick's text.
            mTime.setText("活动结束");
        }
    }
}
