/*
 * Shows the records for one id passed in the launching intent under "SID". The id is posted as
 * "odrId" through HttpConnectionUtils, and the response's "data" array is parsed with Gson into
 * ShopTrackData items that ShopTrackAdapter shows in the ListView. onCreate must run init before
 * getData, because the success callback writes into the ListView that init looks up. The progress
 * dialog is inherited from BaseActivity and is dismissed here on success or on a request error.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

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
 * 物流信息
 */
public class ShopTrackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that callers use to pass the id this screen requests; its value is "SID".
     */
    public static final String POSITION = "SID";

    private View mBack;
    private TextView mTitle;
    private ListView mListview;
    private ShopTrackAdapter mAdapter;
    private ArrayList<ShopTrackData> mList;
    /**
     * Read from the intent in onCreate; getStringExtra gives null when the extra is absent.
     */
    private String SID;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_track);

        init();
        // Read before getData, because getData puts SID into the request map.
        SID = getIntent().getStringExtra(POSITION);
        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mListview = (ListView) findViewById(R.id.shop_track_listView);

    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }

    /**
     * 数据解析
     */
    private void getData() {
        mList = new ArrayList<>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        // On success the whole "data" array becomes the list, replacing the empty one made above.
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    //特别注意：如果解析json串的时候有一层嵌套，那么一个JSONObject就可以解决一层嵌套，
                    // 通过一个JSONObject对象.getJSONObject("key");即可通过key获取内层的value
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The anonymous TypeToken subclass keeps the element type List<ShopTrackData>,
                    // which erasure would lose; without it Gson would build generic map objects
                    // instead of ShopTrackData.
                    Type type = new TypeToken<List<ShopTrackData>>() {
                    }.getType();
                    mList = gson.fromJson(jsonArray.toString(), type);
                    // A new adapter is built from the parsed list, so the rows match mList index
                    // for index.
                    mAdapter = new ShopTrackAdapter(ShopTrackActivity.this, mList);
                    mListview.setAdapter(mAdapter);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // On a request error only the dialog is closed; the ListView keeps no adapter and stays
        // empty.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("odrId", SID);
        // The activity is passed as the context for the request.
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/order/user_order_deal_v2", map, this);
    }
}
