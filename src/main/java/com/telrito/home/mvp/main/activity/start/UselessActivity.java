/*
 * Shows a screen whose title bar text comes from the "TAG" intent extra, and closes itself when
 * the title bar's back view is clicked.
 */
package com.telrito.home.mvp.main.activity.start;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;

public class UselessActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private TextView mTitle;
    private String Title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useless);
        // Must be read before init() runs, since init() copies it into the title view.
        Title=getIntent().getStringExtra("TAG");
        init();
    }
    //界面初始化
    private void init() {
        mBack= findViewById(R.id.top_title_back);
        mTitle= (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(Title);

        mBack.setOnClickListener(this);
    }
    //单击事件
    @Override
    public void onClick(View v) {
        if (v==mBack) {
            finish();
        }
    }
}
