/*
 * Collects a contact name and phone number for one community event and sends them as an
 * enrollment. The inputs are checked first, and only valid input is sent to the server. A
 * successful response closes the screen, which returns the user to the details screen; that screen
 * reloads in onStart and shows the new enrolled state.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 社区活动详情报名
 */

public class CommunityEventsEnrollActivity extends BaseActivity implements View.OnClickListener {
    private View mBack,mSubmit;
    private TextView mTitle;
    private EditText mName,mPhone;
    public static final String POSITION="PID";
    private int PreId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_enroll);
        init();
        Intent intent=getIntent();
        // The event id comes from the details screen and falls back to 0 when it is missing.
        PreId=intent.getIntExtra(POSITION,0);
    }

    private void init() {
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_enroll);
        mName=(EditText) findViewById(R.id.enroll_name);
        mPhone=(EditText) findViewById(R.id.enroll_phone);
        mSubmit=findViewById(R.id.enroll_submit);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        if (v==mBack){
            finish();
        }else
        if (v==mSubmit){
            // The checks run in order and show one message each: an empty name, then an empty
            // phone, then a phone whose length is not exactly 11 characters; a 10-character phone
            // gets the invalid-number message.
            if (mName.length()==0){
                ToastUtils.setToast(this,"联系人不能为空");
            }else
            if (mPhone.length()==0){
                ToastUtils.setToast(this,"电话不能为空");
            }else
            if (mPhone.length()!=11){
                ToastUtils.setToast(this,"请输入正确的电话号码");
            } else {
                setData();
            }
        }
    }

    private void setData() {
        progressDialog.show();

        HttpConnectionUtils httpConnection=new HttpConnectionUtils();
        httpConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {
                // The screen closes only on success; no failure handling is set here, so the user
                // stays on the form.
                progressDialog.dismiss();
                finish();

            }
        });

        Map<String,Object> map=new HashMap<>();
        // Sends the event id together with the entered name and phone, read as text when the user
        // submits.
        map.put("articleId",PreId);
        map.put("userName",mName.getText().toString());
        map.put("phoneNum",mPhone.getText().toString());


        httpConnection.setUpData("http://www.service.example:8080/device/community/join-activity-v2",map,this);
    }
}
