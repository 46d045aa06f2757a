/*
 * Shows a comment form for an item whose integer id arrives in the launching intent under the FLAG
 * extra. The submit control posts the typed text with that id through HttpConnectionUtils and
 * closes the screen when the request reports success.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass the item id. It is static, so callers and this
     * screen share one key.
     */
    public static String FLAG = "ID";
    private TextView mTitle;
    private View mBack;
    private RelativeLayout mEvaluate;//提交评论
    private EditText mEdittext;
    private int id;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_comment);
        init();
        //获取传递过来的id
        Intent intent = getIntent();
        // If the launcher put no extra under FLAG, id falls back to 0, and 0 is what gets
        // submitted.
        id = intent.getIntExtra(FLAG, 0);


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_evaluate);
        mEdittext = (EditText) findViewById(R.id.shop_comment_edit);
        mEvaluate = (RelativeLayout) findViewById(R.id.shop_comment_submit);
        mEvaluate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mEvaluate) {
            // Only an empty field is rejected. Text made only of spaces has a non-zero length, so
            // it is submitted.
            if (mEdittext.getText().length() != 0) {
                //提交评论
                Evaluate(id);
            } else {
                ToastUtils.setToast(this, "请输入评论");
            }

        }

    }

    /**
     * The parameter shadows the id field and carries the same value in the only call. The success
     * listener is registered before setUpData starts the request, so it is in place when the reply
     * arrives. Only a success callback is set, so this screen closes only on success.
     */
    private void Evaluate(int id) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                //发送评论成功，返回上一界面
                finish();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("convenienceId", id);
        map.put("commentContent", mEdittext.getText().toString());//评论内容
        urlConnection.setUpData("http://www.service.example:8080/device/community/do-convenience-comment-v2", map, this);
    }
}
