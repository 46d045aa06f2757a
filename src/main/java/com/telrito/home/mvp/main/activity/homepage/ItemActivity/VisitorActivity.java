/*
 * Builds a form that grants a visitor access to one of the user's rooms. On creation it fetches
 * the rooms the user may authorize, and each room's name plus house number becomes an entry in a
 * spinner. The user types a name and phone number and picks the visit count from a bottom dialog.
 * The start and end dates come from a date popup. Save checks each field in turn, then posts them
 * together with the chosen room's id. Index (the spinner position) and Type (the count choice) are
 * shared between the pickers and setData.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.db.VisitorData;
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

//访客出入口开放 界面
public class VisitorActivity extends BaseActivity implements View.OnClickListener {

    private View mBack, mSave, mVisitor;
    private TextView mTitle, mCount, mStartTime, mEndTime, mOne, mMany, mCancel;
    private EditText mName, mPhone;

    /**
     * A new dialog is built on every tap of the count field. This rebinds mOne, mMany and mCancel,
     * so onClick always compares against the views of the dialog currently shown.
     */
    private Dialog dialog;
    private View inflate;

    private ArrayList<VisitorData> mList;
    private ArrayList<String> mRoomList;

    private Gson gson;

    /**
     * Index starts at 0 and is updated by the spinner listener. setData uses it to pick the room
     * out of mList.
     */
    private int Index;//所选房间在列表中的位置
    /**
     * mOne sets Type to 1 and mMany sets it to 2. The value is sent as accessType.
     */
    private int Type = 0;//访问次数类型，0为未选择
    private Spinner mRoomView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);

        init();
        // Rooms are requested once per creation, right after the views exist, so getSpinner can
        // fill mRoomView.
        getData();
    }

    private void init() {

        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);

        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_visitor);

        mSave = findViewById(R.id.top_title_right);//保存
        mVisitor = findViewById(R.id.visitor_view);
        mRoomView = (Spinner) findViewById(R.id.visitor_room_view);
        mName = (EditText) findViewById(R.id.visitor_name);
        mPhone = (EditText) findViewById(R.id.visitor_number);
        mCount = (TextView) findViewById(R.id.visitor_index_text);
        mStartTime = (TextView) findViewById(R.id.visitor_star_text);
        mEndTime = (TextView) findViewById(R.id.visitor_end_text);

        //点击事件
        mCount.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v == mBack) {
            finish();
        } else if (v == mCount) {
            setDialog();
        } else if (v == mOne) {
            // The count field shows the chosen option's text, while the numeric code is kept in
            // Type for the request.
            Type = 1;
            mCount.setText(mOne.getText().toString());
            dialog.dismiss();
        } else if (v == mMany) {
            Type = 2;
            mCount.setText(mMany.getText().toString());
            dialog.dismiss();
        } else if (v == mCancel) {
            dialog.dismiss();
        } else if (v == mStartTime) {
            setTime(mStartTime);
        } else if (v == mEndTime) {
            setTime(mEndTime);
        } else if (v == mSave) {
            // The checks run in this order, and only the first failing one shows a toast. The
            // phone number is checked by length alone: it must be exactly 11 characters.
            if (mName.getText().length() == 0) {
                ToastUtils.setToast(this, "联系人不能为空");
            } else if (mPhone.getText().length() == 0) {
                ToastUtils.setToast(this, "电话号码不能为空");
            } else if (mPhone.getText().length() != 11) {
                ToastUtils.setToast(this, "请输入正确的电话号码");
            } else if (Type == 0) {
                ToastUtils.setToast(this, "请选择访问次数");
            } else if (mStartTime.getText().length() == 0) {
                ToastUtils.setToast(this, "开始时间不能为空");
            } else if (mEndTime.getText().length() == 0) {
                ToastUtils.setToast(this, "结束时间不能为空");
            } else if (mList.isEmpty()) {
                ToastUtils.setToast(this, "请选择房间");
            } else
                setData();
        }

    }

    private void getData() {
        // The progress dialog is dismissed on each outcome: success, JSON failure and request
        // error.
        progressDialog.show();

        mList = new ArrayList<>();
        mRoomList = new ArrayList<>();
        gson = new Gson();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();//网络请求

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {

                    JSONArray array = object.getJSONArray("data");
                    // The TypeToken keeps the element type so Gson can build a List of VisitorData
                    // from the "data" array.
                    Type listType = new TypeToken<List<VisitorData>>() {
                    }.getType();
                    mList = gson.fromJson(array.toString(), listType);

                    // The spinner is built only after a successful parse. If the request fails or
                    // the JSON is bad, the spinner stays empty and mList stays empty, so Save is
                    // refused.
                    progressDialog.dismiss();

//                    Spinner
                    getSpinner();

                } catch (JSONException e) {
                    e.printStackTrace();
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

        Map<String, Object> map = new HashMap<>();//请求参数库

        //网络请求地址
        urlConnection.setUpData("http://api.example:8080/device/access/get-user-auth-access-resource-v2", map, this);
    }

    /**
     * This is reached only after every check in onClick has passed.
     */
    private void setData() {

        progressDialog.show();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();//网络请求

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {

                // Any success callback counts as accepted: the response body is not read and the
                // screen closes.
                ToastUtils.setToast(VisitorActivity.this, "提交成功");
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

        Map<String, Object> map = new HashMap<>();//请求参数库
        // Spinner positions line up with mList. For example, picking the third room sets Index to
        // 2, so the id sent is mList.get(2).getPrId().
        map.put("romId", mList.get(Index).getPrId());//房间id
        map.put("accessPhone", mPhone.getText().toString());
        map.put("accessName", mName.getText().toString());
        // Validation has already ensured Type is not 0, so 1 or 2 is sent.
        map.put("accessType", Type);//访问次数
        // The dates are sent exactly as displayed, built in setTime as year-month-day. For
        // example, "2018", "3" and "9" become "2018-3-9".
        map.put("accessStartDt", mStartTime.getText().toString());
        map.put("accessExpiredDt", mEndTime.getText().toString());

        //网络请求地址
        urlConnection.setUpData("http://api.example:8080/device/access/auth-access-add-v2", map, this);
    }

    private void getSpinner() {
        // Entries are appended in mList order with no separator between name and house number, so
        // entry i always describes mList.get(i).
        for (int i = 0; i < mList.size(); i++) {

            mRoomList.add(mList.get(i).getcName() + mList.get(i).getHouseNo());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_to_repair, mRoomList) {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                // Each dropdown row reuses convertView when one is given and only inflates
                // item_to_repair when it is null.
                if (convertView == null) {

                    convertView = getLayoutInflater().inflate(R.layout.item_to_repair, parent, false);
                }
                TextView spinnerText = (TextView) convertView.findViewById(R.id.spinner_text);
                spinnerText.setText(mRoomList.get(position));
                return convertView;
            }
        };

        mRoomView.setAdapter(adapter);

        mRoomView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);

                Index = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This selects the first room up front, which matches Index's starting value of 0.
        mRoomView.setSelection(0, true);
    }

    public void setDialog() {
        // The dialog is anchored to the bottom of the window.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);

        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_visitor, null);
        mOne = (TextView) inflate.findViewById(R.id.count_one);
        mMany = (TextView) inflate.findViewById(R.id.count_many);
        mCancel = (TextView) inflate.findViewById(R.id.count_cancel);

        mOne.setOnClickListener(this);
        mMany.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y offsets the dialog 20 pixels up from the bottom edge.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    private void setTime(TextView mText) {

        // The keyboard opened by the name or phone field is hidden first, so it does not stay open
        // over the date popup.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//去掉键盘

        // The anonymous listener cannot assign a local variable, so it writes through this array.
        // Only index 0 is used.
        final String[] selectedDate = new String[10];
        ChangeDatePopwindow mChangeBirthDialog = new ChangeDatePopwindow(this, "选择访问时间");
        // The picker opens at these fixed initial values every time, not at the date already shown
        // in the field.
        mChangeBirthDialog.setDate("2018", "1", "1");
        mChangeBirthDialog.showAtLocation(mVisitor, Gravity.BOTTOM, 0, 0);
        mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                selectedDate[0] = year + "-" + month + "-" + day;
                // The caller passes mText, so the same popup code fills either the start field or
                // the end field.
                mText.setText(selectedDate[0]);
            }
        });
    }

}
