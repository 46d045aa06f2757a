/*
 * Sends the launch to the home screen when IntentUtils reports a login and to the login screen
 * otherwise, then closes itself.
 */
package com.telrito.home.mvp.main.activity.start;

import android.content.Intent;
import android.os.Bundle;

import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.main.manager.login.LoginActivity;
import com.telrito.home.mvp.main.utils.IntentUtils;

/**
 * 启动页: 已登录进入首页, 否则进入登录页
 * (推送通知打开时也从这里进入, 首页的 onStart 再打开推送对应的页面)
 */
public class StartActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        if (IntentUtils.hasLogin()) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing right after starting the next screen drops this page from the back stack, so
        // Back from home or login does not return to it.
        finish();
    }
}
