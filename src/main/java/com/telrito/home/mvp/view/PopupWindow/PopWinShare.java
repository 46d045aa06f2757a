/*
 * Wraps the popwin_share layout in a PopupWindow whose size comes from the caller and whose share
 * view runs the click listener passed in.
 */
package com.telrito.home.mvp.view.PopupWindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.telrito.home.R;

/**
 * "..." 弹出的操作框(删除), 点击交给调用者传入的监听
 */
public class PopWinShare extends PopupWindow {

    /**
     * Width and height go straight to the window, so the caller may pass pixels or a LayoutParams
     * constant.
     */
    public PopWinShare(Activity context, View.OnClickListener onClickListener, int width, int height) {
        super(context);
        View mainView = LayoutInflater.from(context).inflate(R.layout.popwin_share, null);
        View mShare = mainView.findViewById(R.id.popwin_layout_share);
        // A null listener leaves the view without a click listener.
        if (onClickListener != null) {
            mShare.setOnClickListener(onClickListener);
        }
        setContentView(mainView);
        //宽高
        setWidth(width);
        setHeight(height);
        //点击外面消失
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
    }
}
