/*
 * Form for adding a market delivery address. onClick checks the fields in order and calls addData
 * only when all are filled. addData posts them with the region chosen in the picker and the app's
 * current coordinates, then closes the page on success. The region fields stay null until
 * selectAddress's picker returns a choice, and that is what the save check tests.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 集市添加收货地址(定位地址: 带上当前位置的经纬度)
 */
public class BXJCAddAddressActivity extends BaseActivity implements View.OnClickListener {
    private View mBack, mSave;
    private TextView mTitle, mRegion;
    private EditText mName, mPhone, mAddress;
    private Switch mSwitch;
    /**
     * Set together by the picker callback; all three are null until the user confirms a region.
     */
    private String province, city, district;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_add_address);
        init();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText("添加地址");
        mName = (EditText) findViewById(R.id.bxjc_add_address_name);
        mPhone = (EditText) findViewById(R.id.bxjc_add_address_phone);
        mRegion = (TextView) findViewById(R.id.bxjc_add_address_region);
        mAddress = (EditText) findViewById(R.id.bxjc_add_address_address);
        mSwitch = (Switch) findViewById(R.id.bxjc_add_address_switch);
        mSave = findViewById(R.id.bxjc_add_address_submit);
        mRegion.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mRegion) {
            // Hides the soft keyboard from the focused view before the picker opens.
            // getCurrentFocus can be null when nothing has focus, hence the check.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            selectAddress();
        } else if (v == mSave) {
            // Only the first empty field produces a toast. For example, with a name but no phone,
            // only the phone message shows and nothing is sent.
            if (mName.getText().length() == 0) {
                ToastUtils.setToast(this, "请填写收货人");
            } else if (mPhone.getText().length() == 0) {
                ToastUtils.setToast(this, "请填写电话号码");
            } else if (province == null || city == null || district == null) {
                ToastUtils.setToast(this, "请选择所在地区");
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
                // On success the page closes. On error below only the dialog closes, so the filled
                // form stays for another try.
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
        //当前定位作为地址坐标, 用于计算配送距离
        map.put("lng", String.valueOf(BaseApplication.longitude));
        // Coordinates are sent as strings, read from the app-wide values at the moment of saving,
        // not when the region was picked.
        map.put("lat", String.valueOf(BaseApplication.latitude));
        // The switch maps to 1 when on and 2 when off.
        map.put("defaultInd", mSwitch.isChecked() ? 1 : 2);
        urlConnection.setUpSPData(I.SP + I.BXJC_SETTING_ADD_ADDRESS, map, this);
    }

    /**
     * 省市区选择
     */
    private void selectAddress() {
        // The picker opens preset to a default province, city and district. Provinces wrap around
        // while cities and districts do not.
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
                // Slots 0, 1 and 2 are province, city and district. The untrimmed values are
                // stored and sent; the trimmed ones are only shown.
                province = citySelected[0];
                city = citySelected[1];
                district = citySelected[2];
                mRegion.setText(province.trim() + city.trim() + district.trim());
            }

            @Override
            public void onCancel() {
                // Cancelling hides the picker and leaves any earlier selection in place.
                cityPicker.hide();
            }
        });
    }
}
