/*
 * Extends ScrollView with a go-to-top button supplied by the caller: onScrollChanged shows the
 * button once the vertical offset passes the height given to setScreenHeight and hides it again
 * above that, and a click on the button smooth-scrolls back to the top.
 */
package com.telrito.home.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 带"回到顶部"按钮的 ScrollView: 滚动超过一屏时显示按钮, 点击按钮滚回顶部
 */
public class GoTopScrollView extends ScrollView implements View.OnClickListener {

    private ImageView mGoTop;
    private int mScreenHeight;

    public GoTopScrollView(Context context) {
        super(context);
    }

    public GoTopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //设置回到顶部的按钮
    public void setImgeViewOnClickGoToFirst(ImageView goTop) {
        mGoTop = goTop;
        // The button starts hidden, since the view begins at offset zero.
        mGoTop.setVisibility(View.GONE);
        mGoTop.setOnClickListener(this);
    }

    //屏幕高度, 滚动超过它时显示按钮
    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    @Override
    public void onClick(View v) {
        smoothScrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Until both the button and a positive height are set, scrolling leaves the button as it
        // is. With height 1920, an offset of 2000 shows it and 1500 hides it.
        if (mGoTop != null && mScreenHeight > 0) {
            mGoTop.setVisibility(t > mScreenHeight ? View.VISIBLE : View.GONE);
        }
    }
}
