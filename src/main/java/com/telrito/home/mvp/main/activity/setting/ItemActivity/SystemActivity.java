/*
 * Settings menu with rows for feedback, about and cache clearing, plus a back button. Feedback and
 * about each open their own activity. Cache clearing empties the Universal Image Loader memory and
 * disk caches in place, then shows a toast.
 */
package com.telrito.home.mvp.main.activity.setting.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.ToastUtils;

public class SystemActivity extends BaseActivity implements View.OnClickListener {

    private View mFeedBackView;
    private View mAboutView;
    private View mCacheView;
    private View mBack;
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        init();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_setting);
        mFeedBackView = findViewById(R.id.system_feedback);
        mAboutView = findViewById(R.id.system_about);
        mCacheView = findViewById(R.id.system_cache);
        mFeedBackView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mCacheView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent serves both navigation branches; its target class is set per branch.
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mFeedBackView) {
            intent.setClass(this, FeedBackActivity.class);
            startActivity(intent);
        } else if (v == mAboutView) {
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
        } else if (v == mCacheView) {
            // The memory cache is cleared first, then the disk cache, both on the main thread
            // inside the click handler. The toast follows without checking any result.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            ToastUtils.setToast(this, "缓存清除成功");
        }
    }
}
