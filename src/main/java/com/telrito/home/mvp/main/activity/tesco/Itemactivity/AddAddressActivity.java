/*
 * Collects a new delivery address and posts it to the address-add endpoint. The region is not
 * typed in: selectAddress opens a CityPicker, and its selection fills the province, city and
 * district fields and the region label. onClick checks the form fields plus those three values
 * before addData sends everything. A successful response finishes the screen, and AddressActivity,
 * which launches this one, refetches its list in its onStart.
 */
package com.telrito.home.mvp.main.activity.tesco.Itemactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private View mBack, mSave;
    private TextView mTitle, mRegion;
    private EditText mName, mPhone, mAddress, mZipcode;
    private Switch mSwitch;
    /**
     * These are set only by the picker's onSelected callback. Until a region is picked they are
     * null, which the save check rejects.
     */
    private String province, city, district, code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back, region and save are wired to this activity's onClick. The name, phone, zip code and
     * address fields have no listeners and are read only when saving.
     */
    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(AddAddressActivity.this);
        mTitle.setText(R.string.title_add_address);
        mName = (EditText) findViewById(R.id.add_address_name);
        mPhone = (EditText) findViewById(R.id.add_address_phone);
        mZipcode = (EditText) findViewById(R.id.add_address_zipcode);
        mRegion = (TextView) findViewById(R.id.add_address_region);
        mAddress = (EditText) findViewById(R.id.add_address_address);
        mSave = findViewById(R.id.add_address_submit);
        mSwitch = (Switch) findViewById(R.id.add_address_switch);
        mRegion.setOnClickListener(AddAddressActivity.this);
        mSave.setOnClickListener(AddAddressActivity.this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack) {
            AddAddressActivity.this.finish();
        } else if (v == mRegion) {
            // Hides the soft keyboard that a text field may have left open, so it does not stay on
            // screen while the region picker is in use.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                ((InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            selectAddress();
        } else if (v == mSave) {
            // The checks run in a fixed order and only the first failure is toasted: name, zip
            // code, phone, detailed address, then province, city and district. A field holding
            // only spaces has a non-zero length and passes.
            if (mName.getText().length() == 0) {
                ToastUtils.setToast(AddAddressActivity.this, "请填写收货人");
            } else if (mZipcode.getText().length() == 0) {
                ToastUtils.setToast(AddAddressActivity.this, "请填写邮编");
            } else if (mPhone.getText().length() == 0) {
                ToastUtils.setToast(AddAddressActivity.this, "请填写电话号码");
            } else if (mAddress.getText().length() == 0) {
                ToastUtils.setToast(AddAddressActivity.this, "请填写详细地址");
            } else if (province == null || province.length() == 0) {
                ToastUtils.setToast(AddAddressActivity.this, "请选择省");
            } else if (city == null || city.length() == 0) {
                ToastUtils.setToast(AddAddressActivity.this, "请选择市");
            } else if (district == null || district.length() == 0) {
                ToastUtils.setToast(AddAddressActivity.this, "请选择区");
            } else {
                addData();
            }
        }
    }

    /**
     * Builds the request body from the current field values and the picked region. The district
     * goes under the key county, which is the value AddressActivity shows through getCounty. The
     * listener is registered before setUpData is called, and only onSuccess is handled here, where
     * the activity finishes.
     */
    private void addData() {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {
                AddAddressActivity.this.finish();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("consignee", mName.getText().toString());
        map.put("zipCode", mZipcode.getText().toString());
        map.put("consigneePhone", mPhone.getText().toString());
        map.put("address", mAddress.getText().toString());
        map.put("province", province);
        map.put("city", city);
        map.put("county", district);
        // defInd is 1 when the default switch is on and 2 otherwise. AddressActivity shows its
        // marker image only for 1.
        if (mSwitch.isChecked()) {
            map.put("defInd", 1);
        } else {
            map.put("defInd", 2);
        }
        urlConnection.setUpData("http://www.app-service.example:8080/device/activity/user-address-add-v2", map, AddAddressActivity.this);
    }

    /**
     * 省市区选择
     */
    private void selectAddress() {
        // The picker opens preset to a fixed province, city and district. Only the province wheel
        // wraps around, and all three wheels are shown because onlyShowProvinceAndCity is false.
        final CityPicker cityPicker = new CityPicker.Builder(AddAddressActivity.this).textSize(14)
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
        // The listener is attached right after show, and selections reach this activity only
        // through it.
        cityPicker.show();
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                province = citySelected[0];
                //城市
                city = citySelected[1];
                //区县
                district = citySelected[2];
                code = citySelected[3];
                // The stored values keep any surrounding spaces and are sent as they are; only the
                // label trims them. For example, parts "A ", "B" and " C" display as "ABC".
                mRegion.setText(province.trim() + city.trim() + district.trim());
            }

            @Override
            public void onCancel() {
                // Cancel only hides the picker, so any region chosen earlier is kept.
                cityPicker.hide();
            }
        });
    }
}
