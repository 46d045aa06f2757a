/*
 * Lists the user's saved addresses and, when opened in pick mode, hands the tapped address to
 * BXJCPaymentActivity. onStart calls getData each time the screen becomes visible, so an address
 * added in BXJCAddAddressActivity appears on return. The adapter's success callback triggers the
 * same reload. In pick mode (Id equal to 1), a tap writes the address into BXJCPaymentActivity's
 * static fields and closes this screen; with any other Id, taps do nothing.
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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCAddressAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCAddressData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCSettingAddressActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    public static final String POSITION="ID";
    private ListView mListview;
    private View mBack;
    private TextView mTitle,mAdd;
    private BXJCAddressAdapter mAdapter;
    private ArrayList<BXJCAddressData> mList;
    private Gson gson;
    /**
     * Mode flag from the ID extra, default 0; passed to the adapter and checked in onItemClick.
     */
    private int Id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_address);
        init();
        // Set after init and before onStart, where getData first passes it to the adapter.
        Id=getIntent().getIntExtra(POSITION,0);
    }

    @Override
    public void onStart() {
        super.onStart();
        getData();
    }
    private void init() {
        mBack= findViewById(R.id.top_title_back);
        mTitle= (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("我的地址");
        mBack.setOnClickListener(this);
        mListview= (ListView) findViewById(R.id.bxjc_address_listview);
        mAdd= (TextView) findViewById(R.id.bxjc_address_add);
        mListview.setOnItemClickListener(this);
        mAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       Intent intent=new Intent();
        if (v==mBack){
            finish();
        } else if (v==mAdd){
            intent.setClass(this,BXJCAddAddressActivity.class);
            startActivity(intent);
        }
    }
    private void getData() {//得到数据
        mList=new ArrayList<>();
        gson=new Gson();
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray array=jsonObject.getJSONArray("data");
                    Type listType = new TypeToken<List<BXJCAddressData>>() {}.getType();
                    // Each load replaces mList and the adapter together, so onItemClick indexes
                    // the same list that is shown.
                    mList=gson.fromJson(array.toString(), listType);
                    mAdapter=new BXJCAddressAdapter(BXJCSettingAddressActivity.this,mList,Id);
                    mAdapter.setClicklistener(new BXJCAddressAdapter.Success() {
                        @Override
                        public void onSuccess() {
                            getData();
                        }
                    });
                    mListview.setAdapter(mAdapter);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        // No parameters are posted; the address list is requested with an empty map.
        Map<String, Object> map=new HashMap<>();
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/address/get_position_address_v2",map,this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Id==1){
            // Writes straight into BXJCPaymentActivity's static fields and views, so those views
            // must already exist when this screen is opened in pick mode.
            BXJCPaymentActivity.adid=mList.get(position).getId();
            BXJCPaymentActivity.mName.setText(mList.get(position).getContact());
            BXJCPaymentActivity.mPhone.setText(mList.get(position).getPhone());
            // The parts are joined with no separator, so province, city, district and street run
            // together as one string.
            BXJCPaymentActivity.mAddress.setText(mList.get(position).getProvince()+mList.get(position).getCity()+mList.get(position).getDistrict()+mList.get(position).getAddress());
            // lng and lat arrive as strings; a null or non-numeric value makes parseDouble throw.
            BXJCPaymentActivity.mlng=Double.parseDouble(mList.get(position).getLng());
            BXJCPaymentActivity.mlat=Double.parseDouble(mList.get(position).getLat());
            // Closes only in pick mode, returning to the payment screen with the chosen address
            // already filled in.
            finish();
        }
    }
}
