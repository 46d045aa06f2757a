/*
 * Shows the user's delivery addresses, fetched from the server, in a list and lets the user add a
 * new one or pick one. The list is fetched again on every onStart, and again whenever the adapter
 * reports success. The integer extra read in onCreate decides what a tap does. With 1 or 2, the
 * tapped address is written into the static fields of one of two payment screens and this screen
 * closes. With any other value, a tap does nothing. mList is replaced on each successful load, and
 * onItemClick reads from it by row position.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopAddressAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopAddressData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//收货地址管理
public class ShopAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View mBack;
    private TextView mTitle, mAdd;//返回 标题 添加 地址
    private ListView mListview;

    private Gson gson;
    private ArrayList<ShopAddressData> mList;
    private ShopAddressAdapter mAdapter;

    /**
     * The extra's key is the string "ID". Its value is stored in Id and passed to the adapter, and
     * onItemClick branches on it.
     */
    public static final String POSITION = "ID";
    private int Id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_address);

        init();

        // If the extra is absent, Id is 0, so list taps fall through both branches and do nothing.
        Id = getIntent().getIntExtra(POSITION, 0);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground, for example after ShopAddAddressActivity finishes.
        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);

        mTitle.setText("收货地址管理");
        mBack.setOnClickListener(this);

        mListview = (ListView) findViewById(R.id.shop_address_listview);
        mAdd = (TextView) findViewById(R.id.shop_address_add);

        mListview.setOnItemClickListener(this);

        mAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack)
            finish();
        else if (v == mAdd) {
            intent.setClass(this, ShopAddAddressActivity.class);
            startActivity(intent);
        }
    }

    private void getData() {

        // mList and gson are replaced at the start of every load. Until the response arrives,
        // mList is empty while the old adapter still shows the previous rows.
        mList = new ArrayList<>();
        gson = new Gson();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {

                    JSONArray array = object.getJSONArray("data");
                    Type listType = new TypeToken<List<ShopAddressData>>() {
                    }.getType();
                    // A TypeToken is needed because the generic List type is erased at runtime.
                    // Gson maps each element of the "data" array to one ShopAddressData.
                    mList = gson.fromJson(array.toString(), listType);

                    // A fresh adapter is built on every load and given Id, so the rows are built
                    // with the same mode this screen uses.
                    mAdapter = new ShopAddressAdapter(ShopAddressActivity.this, mList, Id);

                    mAdapter.setClicklistener(new ShopAddressAdapter.Success() {
                        @Override
                        public void onSuccess() {
                            // When the adapter reports a completed action, the whole list is
                            // fetched and rebuilt again.
                            getData();
                        }
                    });

                    mListview.setAdapter(mAdapter);


                    progressDialog.dismiss();

                } catch (JSONException e) {
                    // This runs when "data" is missing or is not an array. The list is left as it
                    // was, and the user sees a failure toast.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(ShopAddressActivity.this, "获取收货地址失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {

            @Override
            public void onError() {
                // A request error only dismisses the dialog, with no message to the user.
                progressDialog.dismiss();
            }
        });

        // The parameter map is sent empty.
        Map<String, Object> map = new HashMap<>();//请求参数库

        //网络请求地址
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/address/get_position_address_v2", map, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The full address is the four parts joined with no separator. For example, province "A",
        // city "B", district "C" and address "D" give "ABCD". Longitude and latitude are stored as
        // strings and parsed to doubles, and parseDouble throws if a value is not numeric.
        if (Id == 1) {
            ShopPaymentActivity.adid = mList.get(position).getId();
            ShopPaymentActivity.mName.setText(mList.get(position).getContact());
            ShopPaymentActivity.mPhone.setText(mList.get(position).getPhone());
            ShopPaymentActivity.mAddress.setText(mList.get(position).getProvince() + mList.get(position).getCity() + mList.get(position).getDistrict() + mList.get(position).getAddress());
            ShopPaymentActivity.mAddressviewText.setText(mList.get(position).getProvince() + mList.get(position).getCity() + mList.get(position).getDistrict() + mList.get(position).getAddress());
            ShopPaymentActivity.mlng = Double.parseDouble(mList.get(position).getLng());
            ShopPaymentActivity.mlat = Double.parseDouble(mList.get(position).getLat());
            finish();
        } else if (Id == 2) {
            // This is the same hand-off as the branch above, but it targets
            // ShopAgainPaymentActivity's static fields.
            ShopAgainPaymentActivity.adid = mList.get(position).getId();
            ShopAgainPaymentActivity.mName.setText(mList.get(position).getContact());
            ShopAgainPaymentActivity.mPhone.setText(mList.get(position).getPhone());
            ShopAgainPaymentActivity.mAddress.setText(mList.get(position).getProvince() + mList.get(position).getCity() + mList.get(position).getDistrict() + mList.get(position).getAddress());
            ShopAgainPaymentActivity.mAddressviewText.setText(mList.get(position).getProvince() + mList.get(position).getCity() + mList.get(position).getDistrict() + mList.get(position).getAddress());
            ShopAgainPaymentActivity.mlng = Double.parseDouble(mList.get(position).getLng());
            ShopAgainPaymentActivity.mlat = Double.parseDouble(mList.get(position).getLat());
            finish();
        }
    }
}
