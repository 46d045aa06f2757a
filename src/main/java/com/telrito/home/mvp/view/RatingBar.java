/*
 * Builds five star ImageViews in a horizontal row, each tagged with its position from 1 to 5.
 * setStar clamps the value, keeps it in mStar and lights the first Math.round(value) stars. While
 * the bar is clickable, a tap on a star sets that star's number and reports it to the listener.
 */
package com.telrito.home.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分条: 5 颗星, 默认满星; 可点击时点第 n 颗星评 n 分并回调 OnRatingChangeListener
 */
public class RatingBar extends LinearLayout implements View.OnClickListener {

    private static final int STAR_COUNT = 5;
    /**
     * Defaults to true, so a new bar reacts to taps until setClickable(false).
     */
    private boolean mClickable = true;
    private float mStar;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            // The tag is the rating a tap on this star gives.
            star.setTag(i + 1);
            star.setOnClickListener(this);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setStar(STAR_COUNT);
    }

    @Override
    public void setClickable(boolean clickable) {
        mClickable = clickable;
        super.setClickable(clickable);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * 显示星数, 小数部分四舍五入
     */
    public void setStar(float starCount) {
        // 3.5 lights four stars since Math.round rounds halves up, 2.4 lights two, 7 is clamped to
        // 5 and -1 to 0. mStar keeps the clamped value, not the rounded one.
        mStar = Math.max(0, Math.min(STAR_COUNT, starCount));
        int full = Math.round(mStar);
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < full
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    @Override
    public void onClick(View v) {
        if (!mClickable) {
            return;
        }
        // The tag is an Integer from 1 to 5, widened to float here.
        setStar((Integer) v.getTag());
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(mStar);
        }
    }
}
