/*
 * Activity that only runs BaseActivity's onCreate and sets no layout or behaviour of its own.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.os.Bundle;

import com.telrito.home.mvp.main.Base.BaseActivity;

public class ShopMsgActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
