/*
 * Lets the user write a comment on one order and submit it. The order id arrives as the intent
 * extra keyed by FLAG and is read in onCreate. The submit button requires non-empty text, then
 * Evaluate posts the id as oId together with the text. The screen finishes when the server reports
 * success.
 */
package com.telrito.home.mvp.main.activity.tesco.Itemactivity;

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

public class EvaluateActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key under which the order id is expected.
     */
    public static String FLAG="ID";
    private View mBack,mEvaluate;
    private TextView mTitle;
    private EditText mEdittext;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        init();
        Intent intent = getIntent();
        // If the extra was absent, id is null and the request map later holds null for oId.
        id=intent.getStringExtra(FLAG);
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(EvaluateActivity.this);
        mTitle.setText(R.string.title_evaluate);
        mEdittext=(EditText)findViewById(R.id.evaluate_edit);
        mEvaluate=findViewById(R.id.evaluate_submit);
        mEvaluate.setOnClickListener(EvaluateActivity.this);
    }

    @Override
    public void onClick(View v) {
        if(v == mBack){
            EvaluateActivity.this.finish();
        }else if(v == mEvaluate){
            // Any non-empty text passes, including text made only of spaces.
            if(mEdittext.getText().length()!=0){
                Evaluate(id);
            }else {
                ToastUtils.setToast(EvaluateActivity.this,"请输入评论");
            }
        }
    }

    /**
     * 评论
     */
    private void Evaluate(String id){
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {
               // Only success is handled here, so the typed comment stays on screen unless the
               // request succeeds.
               EvaluateActivity.this.finish();
            }
        });
        Map<String,Object> map=new HashMap<>();
        map.put("oId",id);
        map.put("commentContent",mEdittext.getText().toString());
        urlConnection.setUpData("http://www.app-service.example:8080/device/order/user-order-do-comment-v2",map,EvaluateActivity.this);
    }
}
