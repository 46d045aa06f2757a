/*
 * Form for granting another person access to one of the user's bound rooms, either as family or as
 * a tenant with a date range. onCreate finds the views, then getData fetches the bindable rooms.
 * If there are none, the screen closes; otherwise getSpinner fills a spinner whose selected
 * position is kept in Index. Save validates the inputs and calls setData, which posts the selected
 * room's prId, the phone, the name, the level, and the dates for tenants only. A successful post
 * shows a toast and closes the screen; an error only dismisses the progress dialog, so the form
 * stays open for another try.
 */
package com.telrito.home.mvp.main.activity.setting.ItemActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.db.ToEmpowerData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.ChangeDatePopwindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToEmpowerActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;

    private TextView mTitle;

    private View mSave;

    private View mEmpower;

    private Spinner mRoomView;

    /**
     * Selected spinner position; it also indexes mList because mRoomList is built from mList in
     * the same order. Stays 0 until a selection event arrives.
     */
    private int Index;

    private EditText mName;

    private EditText mPhone;

    private TextView mStartTime;

    private TextView mEndTime;

    private View mFamilyView;

    private View mTenantView;

    private ImageView mFamilyImage;

    private ImageView mTenantImage;

    private View mTimeView;

    /**
     * Spinner labels kept parallel to mList, one label per room.
     */
    private ArrayList<String> mRoomList;

    /**
     * Access level sent as acLevel: 1 for family, 2 for tenant. Because it starts at 1, saving
     * without touching either option sends a family grant with no dates.
     */
    private int Type = 1;

    private ArrayList<ToEmpowerData> mList;

    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_empower);
        // getData runs after init because its callback fills mRoomView, which init looks up.
        init();
        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_empower);
        mSave = findViewById(R.id.top_title_right);
        mEmpower = findViewById(R.id.to_empower_view);
        mRoomView = (Spinner) findViewById(R.id.to_empower_room_view);
        mName = (EditText) findViewById(R.id.to_empower_name);
        mPhone = (EditText) findViewById(R.id.to_empower_number);
        mFamilyView = findViewById(R.id.to_family_view);
        mTenantView = findViewById(R.id.to_tenant_view);
        mFamilyImage = (ImageView) findViewById(R.id.to_family_flag);
        mTenantImage = (ImageView) findViewById(R.id.to_tenant_flag);
        mTimeView = findViewById(R.id.to_empower_time_view);
        mStartTime = (TextView) findViewById(R.id.to_empower_star_text);
        mEndTime = (TextView) findViewById(R.id.to_empower_end_text);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mFamilyView.setOnClickListener(this);
        mTenantView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mFamilyView) {
            mFamilyImage.setBackgroundResource(R.mipmap.button_finish);
            mTenantImage.setBackgroundResource(R.mipmap.setting_address_normal);
            // Choosing family hides the date row; any dates already picked stay in the text views
            // but are not sent, because setData adds them only when Type is 2.
            mTimeView.setVisibility(View.GONE);
            Type = 1;
        } else if (v == mTenantView) {
            mFamilyImage.setBackgroundResource(R.mipmap.setting_address_normal);
            mTenantImage.setBackgroundResource(R.mipmap.button_finish);
            mTimeView.setVisibility(View.VISIBLE);
            Type = 2;
        } else if (v == mStartTime) {
            setTime(mStartTime);
        } else if (v == mEndTime) {
            setTime(mEndTime);
        } else if (v == mSave) {
            // Checks run in order, and only the first failure shows a toast. Phone validation
            // counts characters only: a 10-character entry gets the wrong-number toast, and any 11
            // characters pass.
            if (mName.getText().length() == 0) {
                ToastUtils.setToast(this, "联系人不能为空");
            } else if (mPhone.getText().length() == 0) {
                ToastUtils.setToast(this, "电话号码不能为空");
            } else if (mPhone.getText().length() != 11) {
                ToastUtils.setToast(this, "请输入正确的电话号码");
            } else if (Type == 2) {
                if (mStartTime.getText().length() == 0) {
                    ToastUtils.setToast(this, "开始时间不能为空");
                } else if (mEndTime.getText().length() == 0) {
                    ToastUtils.setToast(this, "结束时间不能为空");
                } else {
                    setData();
                }
            } else {
                setData();
            }
        }
    }

    private void getData() {
        progressDialog.show();
        mList = new ArrayList<>();
        mRoomList = new ArrayList<>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONObject("data").getJSONArray("bindResources");
                    // An empty bindResources array means there is no room to grant, so the screen
                    // closes.
                    if (array.length() > 0) {
                        Type listType = new TypeToken<List<ToEmpowerData>>() {
                        }.getType();
                        mList = gson.fromJson(array.toString(), listType);
                        // getSpinner runs only once mList holds at least one room, so the spinner
                        // never gets an empty adapter from this path.
                        getSpinner();
                    } else {
                        finish();
                    }
                    // Dismissed after finish as well, so the dialog does not outlive the closing
                    // activity.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpData("http://www.api.example:8080/device/account/resource-manage-account-auth-data", map, ToEmpowerActivity.this);
    }

    private void setData() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                ToastUtils.setToast(ToEmpowerActivity.this, "提交成功");
                progressDialog.dismiss();
                finish();
            }
        });
        // The error listener only hides the dialog; the entered values stay so the user can submit
        // again.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        // The room id comes from the entry at the spinner's selected position.
        map.put("prId", mList.get(Index).getPrId());
        map.put("acPhone", mPhone.getText().toString());
        map.put("acName", mName.getText().toString());
        map.put("acLevel", Type);
        Log.e("fff---", "" + Type);
        // Tenant grants carry the two picked date strings exactly as they were written into the
        // text views.
        if (Type == 2) {
            map.put("startDt", mStartTime.getText().toString());
            map.put("endDt", mEndTime.getText().toString());
        }
        urlConnection.setUpData("http://www.api.example:8080/device/account/resource-manage-account-auth", map, ToEmpowerActivity.this);
    }

    private void getSpinner() {
        for (int i = 0; i < mList.size(); i++) {
            // Labels join the room's cName and houseNo with no separator; for example, cName "A"
            // and houseNo "101" become "A101".
            mRoomList.add(mList.get(i).getcName() + mList.get(i).getHouseNo());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_to_repair, mRoomList) {

            // The drop-down rows use item_to_repair and recycle convertView, while the closed
            // spinner uses spinner_to_repair through ArrayAdapter's own getView.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_to_repair, parent, false);
                }
                TextView context = (TextView) convertView.findViewById(R.id.spinner_text);
                context.setText(mRoomList.get(position));
                return convertView;
            }
        };
        mRoomView.setAdapter(adapter);
        mRoomView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The cast relies on the closed view being a TextView, which ArrayAdapter's
                // resource constructor already requires of spinner_to_repair.
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                Index = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting position 0 up front makes the first room the default, so Index points at a
        // valid entry before the user chooses.
        mRoomView.setSelection(0, true);
    }

    private void setTime(final TextView mText) {
        // Hides the soft keyboard first so it does not cover the date popup anchored at the
        // bottom.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // A final array lets the anonymous listener keep the composed string it writes.
        final String[] date = new String[10];
        ChangeDatePopwindow mChangeBirthDialog = new ChangeDatePopwindow(this, "选择访问时间");
        // The picker opens on a fixed initial date regardless of what the text view already holds.
        mChangeBirthDialog.setDate("2018", "1", "1");
        mChangeBirthDialog.showAtLocation(mEmpower, Gravity.BOTTOM, 0, 0);
        mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                // Year, month and day are joined with hyphens as the popup supplies them; no
                // padding is added here.
                date[0] = year + "-" + month + "-" + day;
                mText.setText(date[0]);
            }
        });
    }
}
