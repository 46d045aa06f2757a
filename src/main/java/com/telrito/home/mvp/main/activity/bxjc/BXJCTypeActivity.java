/*
 * Lists the goods categories of one store and opens the goods list for the category tapped.
 * onCreate reads the store id from the intent, then getData requests that store's categories and,
 * on success, parses the "data" array into mList and gives it to a new BXJCTypeAdapter.
 * onItemClick looks up the tapped category in the same mList, so list positions map directly onto
 * adapter rows. The "all" view sets a static flag on BXJCShopDetailsActivity and closes this
 * screen instead of opening a goods list.
 */
package com.telrito.home.mvp.main.activity.bxjc;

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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCTypeAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCTypeData;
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
 * 分类
 */

public class BXJCTypeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private View mBack;
    private TextView mTitle;
    private View mALL;
    private ListView mListView;
    private BXJCTypeAdapter mAdapter;
    private Gson gson;
    private ArrayList<BXJCTypeData> mList;
    /**
     * Extra key for the store id in the incoming intent; the outgoing intent to
     * BXJCGoodsListActivity uses the same "SID" key for the category id.
     */
    public static final String POSITION = "SID";
    private String SID;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_type);
        init();
        SID=getIntent().getStringExtra(POSITION);
        getData();
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    private void init(){
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView)findViewById(R.id.top_title_text);
        mTitle.setText("宝贝分类");
        mBack.setOnClickListener(this);
        mALL=findViewById(R.id.bxjc_type_view);
        mListView=(ListView)findViewById(R.id.bxjc_type_listview);
        mALL.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v==mBack){
            finish();
        }
        else if (v==mALL){
            // The flag is static, so it is set on the class itself and any BXJCShopDetailsActivity
            // that reads it after this screen closes will see it.
            BXJCShopDetailsActivity.GOODS=true;
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent=new Intent();
        intent.putExtra("SID", mList.get(position).getGcId());
        intent.setClass(BXJCTypeActivity.this,BXJCGoodsListActivity.class);
        startActivity(intent);
    }

    private void getData() {
        progressDialog.show();
        mList=new ArrayList<BXJCTypeData>();
        gson=new Gson();
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray json=jsonObject.getJSONArray("data");
                    Type ListType=new TypeToken<List<BXJCTypeData>>(){}.getType();
                    mList=gson.fromJson(json.toString(),ListType);
                    mAdapter=new BXJCTypeAdapter(BXJCTypeActivity.this,mList);
                    mListView.setAdapter(mAdapter);
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog is closed on a parse failure as well, so a response without a
                    // "data" array does not leave it open.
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
        Map<String ,Object> map=new HashMap<>();
        // The store id from the intent is sent as "storeId", and the response is that store's
        // category list.
        map.put("storeId",SID);
        urlConnection.setUpSPData("http://203.0.113.57:8098/bxjc_market_device/store/get_store_category_v2",map,BXJCTypeActivity.this);
    }
}
