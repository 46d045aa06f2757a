/*
 * Web page screen fixed to one address. It reuses the parent's page by writing that address into
 * its own intent.
 */
package com.telrito.home.mvp.main.activity.html;

import android.os.Bundle;

/**
 * 融欧商城(固定网址的网页)
 */
public class RongOuActivity extends WebActivity {
    public static final String URL = "http://mall.rongou.example/index.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate so that the extra is already in the intent while the parent
        // sets up.
        getIntent().putExtra(WEB_TYPE, URL);
        super.onCreate(savedInstanceState);
    }
}
