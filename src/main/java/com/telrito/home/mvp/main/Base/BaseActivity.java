/*
 * Base for the app's activities. It creates a request progress dialog in onCreate and holds static
 * flags that every screen can read and write to pass state between pages, such as which page
 * started a WeChat payment.
 */
package com.telrito.home.mvp.main.Base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telrito.home.mvp.main.dialog.RequestProgressDialog;

public class BaseActivity extends AppCompatActivity {
    //账户信息需要重新获取(切换小区、修改资料后)
    public static boolean mRefresh = false;
    //支付完成后回到首页时打开"我的订单"
    public static boolean mBoolean = false;
    //小区是否开通便民服务(账户信息 qhd)
    public static boolean IsQHD = false;
    //微信支付发起的页面: 1 物业缴费, 2 超市下单, 3 商城下单, 4 重新支付, 5 乐购
    public static int paycode = 0;

    protected RequestProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before showing progressDialog, because it stays null
        // until this line runs.
        progressDialog = new RequestProgressDialog(this);
    }
}
