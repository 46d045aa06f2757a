/*
 * Turns a TextView into a single-line ticker of notice titles. setTipList shows the first title
 * and, when there are at least two, posts mLooper, which moves to the next title with a short
 * slide-in and posts itself again. Attaching to a window restarts the cycle and detaching removes
 * it, so nothing is posted while the view is off screen. A click opens NoticeActivity from the
 * activity passed to setTipList.
 */
package com.telrito.home.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.telrito.home.mvp.main.activity.homepage.ItemActivity.NoticeActivity;
import com.telrito.home.mvp.main.db.MainNoticeData;

import java.util.ArrayList;

/**
 * 首页公告播报: 每 3 秒向上滚出下一条公告标题, 点击打开公告列表(同首页的公告入口)
 */
public class LooperTextView extends TextView implements View.OnClickListener {

    private static final long INTERVAL = 3000;
    private ArrayList<MainNoticeData> mTipList;
    private Activity mActivity;
    private int mIndex;

    private final Runnable mLooper = new Runnable() {
        @Override
        public void run() {
            // The index wraps: with three titles it runs 0, 1, 2, 0.
            mIndex = (mIndex + 1) % mTipList.size();
            showTip();
            // Posting itself again keeps the cycle going until a removeCallbacks call stops it.
            postDelayed(this, INTERVAL);
        }
    };

    public LooperTextView(Context context) {
        super(context);
        init();
    }

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    public void setTipList(ArrayList<MainNoticeData> tipList, Activity activity) {
        mTipList = tipList;
        mActivity = activity;
        mIndex = 0;
        // Any pending step from an earlier list is removed first, so two cycles never run at once.
        removeCallbacks(mLooper);
        showTip();
        if (mTipList.size() > 1) {
            postDelayed(mLooper, INTERVAL);
        }
    }

    private void showTip() {
        setText(mTipList.get(mIndex).getTitle());
        // The text starts one view height below its place and slides up into it.
        TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(300);
        startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, NoticeActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTipList != null && mTipList.size() > 1) {
            // Removing before posting keeps a single cycle when setTipList has already posted one.
            removeCallbacks(mLooper);
            postDelayed(mLooper, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting runnable while the view is detached.
        removeCallbacks(mLooper);
        super.onDetachedFromWindow();
    }
}
