/*
 * Lets the user pick a prepayment term and the check items for a room whose id arrives in the
 * ROMID extra, then moves on to PrepaymentDetailsActivity. Each onStart resets the term to the
 * first option, highlights that button and reloads the items, all initially selected. The term,
 * room name and selected item ids are kept in static fields, so they stay readable after this
 * screen finishes on the Next tap.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.PrepaymentAdapter;
import com.telrito.home.mvp.main.db.PrepaymentData;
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

public class PrepaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Extra key under which callers pass the room id; a missing extra gives 0.
     */
    public static final String ROMID = "romid";
    
    private int roomId; //房间id

    /**
     * Rebuilt on each Next tap from the ccIds of items whose flag is true, in grid order; it is
     * empty when nothing is selected or no items were loaded.
     */
    public static ArrayList<Integer> mCcidList;
    public static String RoomName; //房间名
    /**
     * Value 1 goes with mThree, 2 with mSix and 3 with mTwelve. MyLayout only changes backgrounds,
     * so mType and the highlight must be set together, as onClick and onStart do.
     */
    public static int mType = 1; //缴费期限 1 三 ; 2 六 ; 3 十二

    private View mBack;

    private TextView mTitle;

    private Gson gson; //用于将 json 字符串解析为对象
    private ArrayList<PrepaymentData> mList;
    private PrepaymentAdapter mAdapter;

    private MyGridView mGridView;

    private TextView mRoom; //房间名
    private TextView mThree;
    private TextView mSix;
    private TextView mTwelve;

    private View mNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepayment);
        init();
        roomId = getIntent().getIntExtra(ROMID,0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset here rather than in onCreate, so each return to the screen starts at the first
        // option even if another was chosen before.
        mType = 1;
        MyLayout(mThree);
        getData(roomId);
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_prepay);
        mBack.setOnClickListener(this);

        mGridView = (MyGridView) findViewById(R.id.prepayment_gridView);
        mRoom = (TextView) findViewById(R.id.prepayment_room);
        mGridView.setOnItemClickListener(this);
        mThree = (TextView) findViewById(R.id.prepayment_three);
        mSix = (TextView) findViewById(R.id.prepayment_six);
        mTwelve = (TextView) findViewById(R.id.prepayment_twelve);

        mNext = findViewById(R.id.prepayment_pay);

        mThree.setOnClickListener(this);
        mSix.setOnClickListener(this);
        mTwelve.setOnClickListener(this);
        mNext.setOnClickListener(this);
    }


    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        if (v == mBack) {
            this.finish();
        } else if(v == mThree){
            mType = 1;
            MyLayout(v);
        } else if(v == mSix){
            mType = 2;
            MyLayout(v);
        } else if(v == mTwelve){
            mType = 3;
            MyLayout(v);
        } else if(v == mNext){
            mCcidList = new ArrayList<Integer>();
            for(int i = 0; i < mList.size(); i++){
                if(mList.get(i).getmBoolean()){
                    mCcidList.add(mList.get(i).getCcId());
                }
            }
            Intent intent = new Intent();
            intent.setClass(PrepaymentActivity.this,PrepaymentDetailsActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 请求服务器得到数据
     */
    private void getData(int id) {
        progressDialog.show();
        gson = new Gson();
        // Replaced below only when checkCourses is non-empty; otherwise this empty list stays, and
        // Next yields an empty mCcidList.
        mList = new ArrayList<PrepaymentData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils(); //网络请求类
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() { //设置回调
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject jsonObject = object.getJSONObject("data");
                    RoomName = jsonObject.getString("resourceName");
                    mRoom.setText(RoomName);
                    JSONArray array = jsonObject.getJSONArray("checkCourses");
                    if (array.length() > 0) {
                        // The anonymous TypeToken subclass keeps the generic List<PrepaymentData>
                        // type, so Gson builds PrepaymentData elements instead of maps.
                        Type listType = new TypeToken<List<PrepaymentData>>() {
                        }.getType();
                        mList = gson.fromJson(array.toString(), listType);
                        for (int i = 0; i < mList.size(); i++) {
                            // Every item starts selected, and taps in the grid deselect them.
                            mList.get(i).setmBoolean(true);
                        }
                        mAdapter = new PrepaymentAdapter(PrepaymentActivity.this, mList);
                        mGridView.setAdapter(mAdapter);
                    }
                    // The dialog is dismissed here, on a parse failure and in onError, where the
                    // screen also closes.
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
                // A failed load closes the screen rather than leaving an empty form.
                PrepaymentActivity.this.finish();
            }
        });
        Map<String, Object> map = new HashMap<>();
        // The room id from the ROMID extra, sent as an int; it is 0 if the extra was absent.
        map.put("romId", id);
        urlConnection.setUpData("http://api.example:8080/device/bills/get-prepay-check-data", map, this);
    }

    /**
     * 为GridView设置监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The loop visits every item but flips only the one at position; e.g. tapping position 2
        // turns item 2 from true to false, and notifyDataSetChanged redraws the grid.
        for(int i = 0; i < mList.size();i++){
            if (i == position) mList.get(i).setmBoolean(!mList.get(i).getmBoolean());
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 改变布局
     */
    private void MyLayout(View v) {
        // Exactly one of the three buttons gets the selected background; a view that matches none
        // leaves all three unchanged.
        if (v == mThree) {
            mThree.setBackgroundResource(R.mipmap.prepayment_time_selected);
            mSix.setBackgroundResource(R.mipmap.prepayment_time_normal);
            mTwelve.setBackgroundResource(R.mipmap.prepayment_time_normal);
        } else if (v == mSix) {
            mThree.setBackgroundResource(R.mipmap.prepayment_time_normal);
            mSix.setBackgroundResource(R.mipmap.prepayment_time_selected);
            mTwelve.setBackgroundResource(R.mipmap.prepayment_time_normal);
        } else if (v == mTwelve) {
            mThree.setBackgroundResource(R.mipmap.prepayment_time_normal);
            mSix.setBackgroundResource(R.mipmap.prepayment_time_normal);
            mTwelve.setBackgroundResource(R.mipmap.prepayment_time_selected);
        }
    }
}
