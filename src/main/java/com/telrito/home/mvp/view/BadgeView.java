/*
 * A TextView used as a badge. The constructor styles and hides it, then swaps the target for a
 * FrameLayout that holds the target at child 0 and the badge at child 1. The container is tagged
 * with BadgeView.class so a later badge on the same target can find and replace the old one.
 * Position and margins are only stored by their setters and take effect when show runs, so set
 * them first.
 */
package com.telrito.home.mvp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: 把目标控件包进一个 FrameLayout, 角标叠在它的某个角上, 默认隐藏, show() 后显示;
 * 目标已带角标时, 新角标取代旧角标
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int mBadgePosition = POSITION_TOP_RIGHT;
    private int mBadgeMarginH;
    private int mBadgeMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        // 4 dp of horizontal padding, for example 12 px at density 3, and none vertically.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    //把目标控件替换成 FrameLayout(目标 + 角标), 位置和布局参数不变
    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        //目标已带角标时, 新角标取代旧角标
        if (parent != null && parent.getTag() == BadgeView.class) {
            parent.removeViewAt(1);
            parent.addView(this);
            return;
        }
        FrameLayout container = new FrameLayout(getContext());
        container.setTag(BadgeView.class);
        // With no parent, the container holds the target but is not attached to any layout here.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            // Reuses the target's former index and layout params, read before removal, so the
            // container takes its exact place.
            parent.addView(container, index, lp);
        }
        container.addView(target);
        container.addView(this);
    }

    //角标位置, 2 为右上角
    public void setBadgePosition(int layoutPosition) {
        mBadgePosition = layoutPosition;
    }

    //偏移, 单位像素
    public void setBadgeMargin(int horizontal, int vertical) {
        mBadgeMarginH = horizontal;
        mBadgeMarginV = vertical;
    }

    public void show() {
        applyLayoutParams();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins push the badge in from the edges it is anchored to. Bottom-right with margin (8,
        // 4) sits 8 px from the right and 4 px from the bottom. Center ignores margins, and any
        // unknown position falls back to top-right.
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(mBadgeMarginH, mBadgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(mBadgeMarginH, 0, 0, mBadgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, mBadgeMarginH, mBadgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, mBadgeMarginV, mBadgeMarginH, 0);
                break;
        }
        // New params are set on each show, so position or margin changes take effect on the next
        // show.
        setLayoutParams(lp);
    }
}
