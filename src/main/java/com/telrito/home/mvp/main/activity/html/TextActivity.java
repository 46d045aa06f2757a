/*
 * Shows a block of terms text taken from the static mTexts, with a back button that closes the
 * page.
 */
package com.telrito.home.mvp.main.activity.html;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;

/**
 * 文字说明(条款),内容在启动前写入 mTexts
 */
public class TextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Must be set before the activity starts. It is read once in onCreate, so later changes do not
     * update an open page.
     */
    public static String mTexts;
    private View mBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        mBack = findViewById(R.id.top_title_back);
        mBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.top_title_text)).setText("条款");
        ((TextView) findViewById(R.id.text_content)).setText(mTexts);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }
}
