/*
 * Lists the user's saved delivery addresses and reloads them from the server every time the screen
 * becomes visible. getData posts a request through HttpConnectionUtils, and its success callback
 * parses the "data" array with Gson into AddressData objects, then builds a fresh
 * SettingAddressAdapter. That adapter's own Success callback calls getData again, so any change
 * the adapter reports is followed by a full reload. The submit button opens AddAddressActivity,
 * and because loading happens in onStart, returning from that screen shows the updated list.
 */
package com.telrito.home.mvp.main.activity.setting.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.AddAddressActivity;
import com.telrito.home.mvp.main.adapter.SettingAddressAdapter;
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

public class SettingAddressActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mListview;
    private View mBack;
    private View mSubmit;
    private TextView mTitle;
    private TextView mText;
    /**
     * Replaced by a new list on every load rather than updated in place, so references taken from
     * an earlier load go stale.
     */
    private ArrayList<AddressData> mList;
    private Gson gson;
    /**
     * Rebuilt on every successful response and set on the list view again.
     */
    private SettingAddressAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_address);
        init();

    }

    /**
     * Loading here instead of in onCreate means the list is fetched again after any activity
     * launched from this one, such as AddAddressActivity, finishes.
     */
    @Override
    public void onStart() {
        super.onStart();
        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_address);
        mBack.setOnClickListener(this);
        mListview = (PullToRefreshListView) findViewById(R.id.address_setting_listView);
        mSubmit = findViewById(R.id.address_setting_submit);
        mSubmit.setOnClickListener(this);
        // Pulling is turned off, so the widget serves only as a container for its inner ListView.
        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
        // The (false, true) arguments select the end loading layout; blanking its labels and
        // drawable hides any pull indicator at the bottom.
        ILoadingLayout endLayout = mListview.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);
        // Despite its name this view is added as a footer, showing a fixed note below the last
        // address.
        View headView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("最多管理6个收货地址");
        mListview.getRefreshableView().addFooterView(headView);
    }

    @Override
    public void onClick(View v) {
        // Created on every click but only used in the submit branch.
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mSubmit) {
            intent.setClass(this, AddAddressActivity.class);
            startActivity(intent);
        }
    }

    private void getData() {
        // The progress dialog comes from BaseActivity and is dismissed in both branches of the
        // success callback.
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    // The anonymous TypeToken subclass keeps the generic type List<AddressData>,
                    // so Gson builds AddressData elements instead of generic maps.
                    Type listType = new TypeToken<List<AddressData>>() {
                    }.getType();
                    mList = gson.fromJson(array.toString(), listType);
                    mAdapter = new SettingAddressAdapter(SettingAddressActivity.this, mList);
                    // Each adapter-reported change triggers getData, which replaces both the list
                    // and the adapter.
                    mAdapter.setClicklistener(new SettingAddressAdapter.Success() {
                        @Override
                        public void onSuccess() {
                            getData();
                        }
                    });
                    mListview.setAdapter(mAdapter);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        // The address request is sent with an empty parameter map.
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpData("http://www.api.example:8080/device/activity/get-user-address-v2", map, SettingAddressActivity.this);
    }
}
