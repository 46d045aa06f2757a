/*
 * Shows a grid of recommended goods loaded from the server and opens a detail screen for the
 * tapped one. onCreate calls init, which binds the title, back button and grid, then getData,
 * which posts an empty parameter map. On success the "data" array is parsed with Gson into mList
 * and handed to a new ShopGoodsAdapter. A tap on a cell sends that entry's gsId under the key
 * "SID" to ShopGoodsDetailsActivity.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopGoodsAdapter;
import com.telrito.home.mvp.main.db.Shopdb.BusinessData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private View mBack;
    private TextView mTitle;
    private Gson gson;
    private GridView mGridview;
    /**
     * Replaced as a whole when the response arrives; grid positions index into it.
     */
    private ArrayList<BusinessData>mList;
    private ShopGoodsAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods);
        init();
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void init() {
        gson=new Gson();
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack = findViewById(R.id.top_title_back);
        mBack.setOnClickListener(this);
        mTitle.setText("推荐商品");
        mGridview=(GridView) findViewById(R.id.shop_goods_girdview);
        mGridview.setOnItemClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // position is the tapped cell, so it matches the same index in the list given to the
        // adapter.
        intent.putExtra("SID",mList.get(position).getGsId());
        intent.setClass(this,ShopGoodsDetailsActivity.class);
        startActivity(intent);
    }
    private void getData() {
        progressDialog.show();
        // Empty until the response replaces it with the parsed list.
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    Type listType = new TypeToken<List<BusinessData>>() {
                    }.getType();
                    // Gson needs the TypeToken to keep the element type BusinessData for the
                    // generic list.
                    mList = gson.fromJson(array.toString(), listType);
                    adapter=new ShopGoodsAdapter(ShopGoodsActivity.this,mList);
                    mGridview.setAdapter(adapter);
                    // The progress dialog is dismissed on success, on a JSON error and on a
                    // network error.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        //网络异常
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        // The request carries no parameters.
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/home/get_top_goods_more_v2", map, this);
    }
}
