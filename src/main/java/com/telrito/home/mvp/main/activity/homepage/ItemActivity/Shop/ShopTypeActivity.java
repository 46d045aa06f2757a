/*
 * Lists the categories of one store whose id arrives in the intent under "SID". getData shows the
 * inherited progress dialog, posts the id as "storeId", and parses the response's "data" array
 * with Gson into ShopTypeData rows for ShopTypeAdapter. Tapping a row opens ShopGoodsListActivity
 * with that row's getGcId under "SID". The back view and the mALL view both just finish the
 * activity.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopTypeAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopTypeData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopTypeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the store id; its value "SID" is also the literal key used when
     * starting ShopGoodsListActivity.
     */
    public static final String POSITION = "SID";

    private View mBack;
    private TextView mTitle;
    private ListView mListView;
    private View mALL;
    private ShopTypeAdapter mAdapter;
    private ArrayList<ShopTypeData> mList;
    private String SID;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_type);

        init();
        SID = getIntent().getStringExtra(POSITION);
        getData();
    }

    /**
     * Only delegates to the base class; loading starts in onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        // The title is set in code, so the layout's own text is overwritten.
        mTitle.setText("宝贝分类");
        mBack.setOnClickListener(this);
        mALL = findViewById(R.id.shop_type_view);
        mListView = (ListView) findViewById(R.id.shop_type_listview);

        // A tap on mALL is handled in onClick, where it finishes the activity just like the back
        // view.
        mALL.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mALL) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Example: a tap on row 2 sends mList.get(2).getGcId() to the goods list screen.
        intent.putExtra("SID", mList.get(position).getGcId());
        intent.setClass(ShopTypeActivity.this, ShopGoodsListActivity.class);
        startActivity(intent);
    }

    /**
     * 数据解析
     */
    private void getData() {
        // Shown before the request; the success path, the JSON failure path and the error callback
        // each dismiss it.
        progressDialog.show();
        mList = new ArrayList<>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    //特别注意：如果解析json串的时候有一层嵌套，那么一个JSONObject就可以解决一层嵌套，
                    // 通过一个JSONObject对象.getJSONObject("key");即可通过key获取内层的value
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The TypeToken subclass carries List<ShopTypeData> to Gson so each element is
                    // parsed as ShopTypeData, not as a generic map.
                    Type type = new TypeToken<List<ShopTypeData>>() {
                    }.getType();
                    mList = gson.fromJson(jsonArray.toString(), type);
                    mAdapter = new ShopTypeAdapter(ShopTypeActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Dismissed here as well, so a response without a "data" array does not leave
                    // the dialog on screen.
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                // On a request error the list stays without an adapter.
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", SID);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/store/get_store_category_v2", map, this);
    }
}
