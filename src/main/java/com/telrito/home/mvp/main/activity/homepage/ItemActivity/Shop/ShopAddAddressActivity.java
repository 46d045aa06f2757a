/*
 * Form for adding a shop delivery address. onClick validates the fields in order and then calls
 * addData, which posts the name, phone, the picker's region and the detail address with a default
 * flag, and closes the page on success. selectAddress fills the region fields from a
 * province-city-district picker.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增收货地址
 */
public class ShopAddAddressActivity extends BaseActivity implements View.OnClickListener {
    private View mBack, mSave;
    private TextView mTitle, mRegion;
    private EditText mName, mPhone, mAddress;
    private Switch mSwitch;
    /**
     * Assigned together in the picker callback, so a non-null province means city and district
     * were set in the same step.
     */
    private String province, city, district;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_add_address);
        init();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("新增收货地址");
        mBack.setOnClickListener(this);
        mName = (EditText) findViewById(R.id.shop_add_address_name);
        mPhone = (EditText) findViewById(R.id.shop_add_address_phone);
        mRegion = (TextView) findViewById(R.id.shop_add_address_region);
        mAddress = (EditText) findViewById(R.id.shop_add_address_address);
        mSwitch = (Switch) findViewById(R.id.shop_add_address_switch);
        mSave = findViewById(R.id.shop_add_address_submit);
        mRegion.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mRegion) {
            // Unlike the market form, this does not close the keyboard before the picker opens.
            selectAddress();
        } else if (v == mSave) {
            // Stops at the first empty field, showing one toast and sending nothing.
            if (mName.getText().length() == 0) {
                ToastUtils.setToast(this, "请填写收货人");
            } else if (mPhone.getText().length() == 0) {
                ToastUtils.setToast(this, "请填写电话号码");
            } else if (province == null) {
                ToastUtils.setToast(this, "请选择地区");
            } else if (mAddress.getText().length() == 0) {
                ToastUtils.setToast(this, "请填写详细地址");
            } else {
                addData();
            }
        }
    }

    private void addData() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {
                // On success the page closes. On error below only the dialog closes, so the form
                // keeps its input.
                progressDialog.dismiss();
                finish();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("contact", mName.getText().toString());
        map.put("phone", mPhone.getText().toString());
        map.put("province", province);
        map.put("city", city);
        map.put("district", district);
        map.put("address", mAddress.getText().toString());
        //1-默认 2-非默认
        map.put("defaultInd", mSwitch.isChecked() ? 1 : 2);
        // Posted to the I.SP2 base with no coordinates, unlike the market address form.
        urlConnection.setUpSPData(I.SP2 + I.SHOP_SETTING_ADD_ADDRESS, map, this);
    }

    /**
     * 省市区选择
     */
    private void selectAddress() {
        // Opens preset to a default region, and only the province wheel wraps around.
        final CityPicker cityPicker = new CityPicker.Builder(this).textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .titleTextColor("#696969")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("四川省")
                .city("成都市")
                .district("成华区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // Slots 0 to 2 hold province, city and district. The trimmed join is used only for
                // display.
                province = citySelected[0];
                city = citySelected[1];
                district = citySelected[2];
                mRegion.setText(province.trim() + city.trim() + district.trim());
            }

            @Override
            public void onCancel() {
                // Cancelling keeps any previous selection.
                cityPicker.hide();
            }
        });
    }
}
