/*
 * Wait dialog for network requests: a spinner beside a loading label in a horizontal row, with no
 * title bar.
 */
package com.telrito.home.mvp.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时的等待框
 */
public class RequestProgressDialog extends Dialog {

    public RequestProgressDialog(Context context) {
        super(context);
        // Has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Turns 16 dp into pixels: at density 2.0 the padding is 32 px, and at 3.0 it is 48 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        // Left padding only, to separate the text from the spinner.
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        // The back key closes the dialog, but taps outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
