/*
 * Lists the user's saved delivery addresses and lets one be picked for an order. onStart fetches
 * the list each time the screen becomes visible, so returning from AddAddressActivity shows a
 * newly added entry. The response's data array is parsed with Gson into mList, and AddView
 * inflates one row per entry. Tapping a row copies its id, name, phone and joined address into
 * static members of SubmitActivity and closes this screen.
 */
package com.telrito.home.mvp.main.activity.tesco.Itemactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.db.AddressData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseActivity implements View.OnClickListener{
    private View mBack,mView;
    private TextView mTitle;
    private LinearLayout mListView;
    private Gson gson;
    /**
     * Each successful fetch replaces this list. Row click listeners read from it by index at the
     * moment they are tapped.
     */
    private ArrayList<AddressData> mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching in onStart rather than onCreate reloads the list after AddAddressActivity
        // finishes.
        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(AddressActivity.this);
        mTitle.setText(R.string.title_address);
        mListView = (LinearLayout) findViewById(R.id.address_list);
        mView = findViewById(R.id.address_add_view);
         mView.setOnClickListener(AddressActivity.this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        if(v == mBack){
            finish();
        }else if(v == mView){
            intent.setClass(this,AddAddressActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 获取地址列表
     */
    private void getData(){
        // A fresh Gson and an empty list are created for every fetch. The empty list stays in
        // place if the request never succeeds.
        gson=new Gson();
        mList=new ArrayList<>();
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A missing or non-array data key throws JSONException, which is logged and
                    // leaves the rows already on screen.
                    JSONArray mArray=result.getJSONArray("data");
                    Type listType=new TypeToken<List<AddressData>>(){}.getType();
                    mList=gson.fromJson(mArray.toString(),listType);
                    // Rows are rebuilt only when at least one address came back.
                    if(mList.size()>0){
                        AddView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The request is sent with no parameters.
        Map<String,Object> map=new HashMap<>();
        urlConnection.setUpData("http://www.app-service.example:8080/device/activity/get-user-address-v2",map,AddressActivity.this);
    }

    /**
     * 动态添加view
     */
    private void AddView(){
        // Clearing first keeps repeated fetches from stacking duplicate rows.
        mListView.removeAllViews();
        for(int i=0;i<mList.size();i++){
            View view= LayoutInflater.from(AddressActivity.this).inflate(R.layout.item_address,null);
            TextView mName,mPhone,mContent;
            ImageView mType;
            mName=(TextView)view.findViewById(R.id.item_address_name);
            mPhone=(TextView)view.findViewById(R.id.item_address_phone);
            mContent=(TextView)view.findViewById(R.id.item_address_content);
            mType=(ImageView)view.findViewById(R.id.item_address_image);
            mName.setText(mList.get(i).getConsignee());
            mPhone.setText(mList.get(i).getPhone());
            // The address line joins province, city, county and street with no separators.
            mContent.setText(mList.get(i).getProvince()
                    +mList.get(i).getCity()
                    +mList.get(i).getCounty()
                    +mList.get(i).getAddress());
            // The index is copied into a final local so the anonymous listener can capture it.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes straight into SubmitActivity's static fields, so those fields must
                    // already be set when a row is tapped.
                    SubmitActivity.adid=mList.get(finalI).getAdId();
                    SubmitActivity.mName.setText(mList.get(finalI).getConsignee());
                    SubmitActivity.mPhone.setText(mList.get(finalI).getPhone());
                    SubmitActivity.mAddress.setText(mList.get(finalI).getProvince()
                            +mList.get(finalI).getCity()
                            +mList.get(finalI).getCounty()
                            +mList.get(finalI).getAddress());
                    AddressActivity.this.finish();
                }
            });
            // The marker image shows only for defInd 1, the value AddAddressActivity sends when
            // its default switch is on.
            if(mList.get(i).getDefInd()==1){
                mType.setVisibility(View.VISIBLE);
            }else{
                mType.setVisibility(View.GONE);
            }
            mListView.addView(view);
        }
    }
}
