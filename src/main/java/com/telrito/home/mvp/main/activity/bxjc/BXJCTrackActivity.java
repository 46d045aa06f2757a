/*
 * Shows the tracking steps of one order. onCreate reads the order id from the intent extra keyed
 * by POSITION and calls getData. getData sends the id as "odrId" and, on success, parses the
 * response's "data" array into ShopTrackData items and sets a new ShopTrackAdapter on the list.
 * The list loads once per creation, with no paging or refresh.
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
import com.telrito.home.mvp.main.adapter.shop.ShopTrackAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopTrackData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单跟踪
 */

public class BXJCTrackActivity extends BaseActivity implements View.OnClickListener{

    private View mBack;
    private TextView mTitle;
    private String SID;
    private ListView mListview;
    private Gson gson;
    private ArrayList<ShopTrackData> mList;
    private ShopTrackAdapter mAdapter;
    /**
     * Extra key under which callers pass the order id; its value is the string "SID".
     */
    public static final String POSITION = "SID";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_track);
        init();
        // SID is read after init and before getData, since getData puts it in the request map.
        SID=getIntent().getStringExtra(POSITION);
        getData();
    }
    private void init(){
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView)findViewById(R.id.top_title_text);
        mTitle.setText("订单跟踪");
        mBack.setOnClickListener(this);
        mListview=(ListView)findViewById(R.id.bxjc_track_listView);

    }
    @Override
    public void onClick(View v) {
        if (v==mBack){
            finish();
        }
    }

    private void getData() {
        mList=new ArrayList<>();
        gson=new Gson();
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray json=jsonObject.getJSONArray("data");
                    // The TypeToken keeps the generic element type, so Gson builds ShopTrackData
                    // objects rather than untyped maps.
                    Type ListType=new TypeToken<List<ShopTrackData>>(){}.getType();
                    mList=gson.fromJson(json.toString(),ListType);
                    // A new adapter is created for each response and replaces any earlier one on
                    // the list.
                    mAdapter=new ShopTrackAdapter(BXJCTrackActivity.this,mList);
                    mListview.setAdapter(mAdapter);
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // The error callback only closes the progress dialog, leaving the list empty.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {

            @Override
            public void onError() {
                progressDialog.dismiss();
            }

        });
        Map<String ,Object> map=new HashMap<>();
        map.put("odrId",SID);
        urlConnection.setUpSPData("http://203.0.113.57:8098/bxjc_market_device/order/user_order_deal_v2",map,BXJCTrackActivity.this);
    }
}
