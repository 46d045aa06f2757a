/*
 * Collects a feedback message with a contact name and phone number, checks them in onClick, and
 * posts them to the suggestion endpoint. Only when every check passes does setData send the
 * request, and a successful response shows a toast and closes the screen.
 */
package com.telrito.home.mvp.main.activity.setting.ItemActivity;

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

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    private EditText mContent;
    private EditText mNumber;
    private EditText mName;
    private View mSave;
    private TextView mTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    private void init() {
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView)findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_feedback);
        mSave=findViewById(R.id.top_title_right);
        mContent=(EditText)findViewById(R.id.feedback_content);
        mName=(EditText)findViewById(R.id.feedback_name);
        mNumber=(EditText)findViewById(R.id.feedback_number);
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and only the first failure is reported as a toast: content must be 1
        // to 100 characters, the name non-empty, and the phone exactly 11 characters. For example,
        // a 10-character phone with valid content and name fails only the last check; length is
        // the only thing checked on the phone, not whether it holds digits.
        if(v==mBack){finish();}else if(v==mSave){
            if(mContent.getText().length()==0){
                ToastUtils.setToast(this,"内容不能为空");
            }else if(mContent.getText().length()>100){
                ToastUtils.setToast(this,"内容不能超过100个字");
            }else if(mName.getText().length()==0){
                ToastUtils.setToast(this,"联系人不能为空");
            }else if(mNumber.getText().length()==0){
                ToastUtils.setToast(this,"电话号码不能为空");
            }else if(mNumber.getText().length()!=11){
                ToastUtils.setToast(this,"请输入正确的电话号码");
            }else {
                setData();
            }
        }
    }

    /**
     * Sends the three field values as strings under the keys the server expects; only a success
     * callback is registered, so the screen stays open with its inputs unless that callback runs.
     */
    private void setData() {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                ToastUtils.setToast(FeedBackActivity.this,"提交成功");
                finish();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("suggestionPhone",mNumber.getText().toString());
        map.put("suggestionContent",mContent.getText().toString());
        map.put("suggestionUserName",mName.getText().toString());
        urlConnection.setUpData("http://service.example:8080/device/platform/do-suggestion-plat-v2", map, FeedBackActivity.this);
    }
}
