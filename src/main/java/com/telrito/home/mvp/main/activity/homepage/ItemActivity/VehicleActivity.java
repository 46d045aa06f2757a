/*
 * Lists the user's registered vehicles, or on first use walks through a two-step guide. onStart
 * checks a saved flag through IntentUtils.hasVehilce: if the flag is set, it shows the list and
 * fetches it, and otherwise it shows the first guide page. The guide's clear button moves to the
 * second page, and the guide's add button saves the flag and loads the list. getData replaces
 * mList and binds a new VehicleAdapter, whose success callback calls getData again. mList also
 * decides whether the add button opens ToVehicleActivity.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.VehicleAdapter;
import com.telrito.home.mvp.main.db.VehicleData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.IntentUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private View mAdd;
    private TextView mTitle;
    private Gson gson;
    private ArrayList<VehicleData> mList;
    private ListView mListview;
    private VehicleAdapter mAdapter;
    private View mVehicleView;
    private View mVehicleguide1;//新手指引1
    private View mVehicleguide2;//新手指引2
    private View mView;
    private ImageView mGuideClear;//新手指引3 1
    private ImageView mGuideAdd;//新手指引3 2
    private View mVehicleHide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        init();
    }

    /**
     * Runs each time the screen becomes visible, so the list is fetched again after
     * ToVehicleActivity closes.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (IntentUtils.hasVehilce()){
            mVehicleView.setVisibility(View.VISIBLE);
            getData();
        }else {
            mVehicleguide1.setVisibility(View.VISIBLE);
            mVehicleguide2.setVisibility(View.GONE);
            mVehicleView.setVisibility(View.GONE);
        }
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_vehicle);
        mAdd = findViewById(R.id.top_title_right);
        mAdd.setOnClickListener(this);
        mListview = (ListView) findViewById(R.id.vehicle_listView);
        mVehicleView = findViewById(R.id.vehicle_listView_view);
        mView = findViewById(R.id.vehicle_view);
        mVehicleguide1 = findViewById(R.id.vehicle_new_1);
        mVehicleguide2 = findViewById(R.id.vehicle_new_2);
        mGuideClear = (ImageView) findViewById(R.id.vehicle_clear);
        mGuideAdd = (ImageView) findViewById(R.id.vehicle_add);
        mVehicleHide = findViewById(R.id.vehicle_hide);
        mGuideClear.setOnClickListener(this);
        mGuideAdd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack){
            finish();
        }else if (v == mAdd){
            // Shows the toast instead of opening the add screen when nothing has been fetched yet
            // (mList is null) or the last fetch returned no entries.
            if (mList != null && mList.size() != 0){
                intent.setClass(this, ToVehicleActivity.class);
                startActivity(intent);
            }else {
                ToastUtils.setToast(this,"尚未绑定车位");
            }
        }else if (v == mGuideClear){
            mVehicleguide1.setVisibility(View.GONE);
            mVehicleguide2.setVisibility(View.VISIBLE);
            mVehicleView.setVisibility(View.GONE);
        }else if (v == mGuideAdd){
            mVehicleguide1.setVisibility(View.GONE);
            mVehicleguide2.setVisibility(View.GONE);
            mVehicleView.setVisibility(View.VISIBLE);
            // Saving the flag makes later onStart calls skip the guide and go straight to the
            // list.
            IntentUtils.saveVehile("car");
            getData();
        }
    }
    /**
     * Resets mList to an empty list before the request, so the add button stays blocked while a
     * fetch is pending or after it fails. The response's data field is expected to be an array and
     * is parsed with Gson.
     */
    private void getData(){
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    Type listType = new TypeToken<List<VehicleData>>(){}.getType();
                    mList =  gson.fromJson(array.toString(),listType);
                    // A non-empty result gets a new adapter that also receives mView. An empty
                    // array shows mVehicleHide instead.
                    if (mList.size() != 0){
                        mAdapter = new VehicleAdapter(VehicleActivity.this,mList,mView);
                        mListview.setAdapter(mAdapter);
                        mAdapter.setClicklistener(new VehicleAdapter.Success() {
                            @Override
                            public void onSuccess() {
                                // The adapter reports a successful action on an item, and the
                                // whole list is fetched again to reflect it.
                                getData();
                            }
                        });
                    }else {
                        mVehicleHide.setVisibility(View.VISIBLE);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    // A missing or non-array data field ends here: the dialog is closed, a failure
                    // toast is shown, and mList stays the empty list created above.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ToastUtils.setToast(VehicleActivity.this,"获取数据失败");
                }
            }
        });
        // On a request error only the progress dialog is dismissed, and no toast is shown.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpData("http://api.example:8080/device/car_gate/get_account_car_plate", map,this);
    }
}
