/*
 * Shows the payment menu. The property item opens PropertyActivity. Each utility item (water,
 * electricity, broadband, gas, television, fixed line) hands off to an external app through an
 * alipays URI, or shows a toast when no app resolves that scheme. init wires every item to the
 * single onClick. onStart rebuilds a red count badge on the property item from MainFragment.num
 * each time the screen becomes visible.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.homepage.MainFragment;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.BadgeView;

import java.net.URISyntaxException;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private View mBack; //返回
    private View mProperty; //物业
    private View mWater; //水
    private View mElectricity; //电
    private View mBroadband; //宽带
    private View mGas; //燃气
    private View mTelevision; //电视
    private View mFixedline; //固话

    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start rather than once in onCreate, so a change to MainFragment.num made
        // while another screen was on top is shown when the user returns.
        setData();
    }

    /**
     * 初始化
     */
    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_payment);
        mProperty = findViewById(R.id.payment_property);
        mWater = findViewById(R.id.payment_water);
        mElectricity = findViewById(R.id.payment_electricity);
        mBroadband = findViewById(R.id.payment_broadband);
        mGas = findViewById(R.id.payment_gas);
        mTelevision = findViewById(R.id.payment_television);
        mFixedline = findViewById(R.id.payment_fixed_line);

        mBack.setOnClickListener(this);
        mProperty.setOnClickListener(this);
        mWater.setOnClickListener(this);
        mElectricity.setOnClickListener(this);
        mBroadband.setOnClickListener(this);
        mGas.setOnClickListener(this);
        mTelevision.setOnClickListener(this);
        mFixedline.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Used by the property branch; the utility branch replaces it with the intent parsed from
        // the URI.
        Intent intent = new Intent();
        if (v == mBack) {
            this.finish();

        } else if (v == mProperty) {
            intent.setClass(PayActivity.this, PropertyActivity.class);
            startActivity(intent);
        } else if (v == mWater || v == mElectricity || v == mBroadband || v == mGas || v == mTelevision || v == mFixedline) {
            // Checks resolution first so startActivity is not called with an intent that no
            // installed app handles, which would throw ActivityNotFoundException.
            if (checkAliPayInstalled(PayActivity.this)) {//判断是否安装支付宝
                try {
                    // The string does not start with intent:, so parseUri yields a VIEW intent
                    // carrying it as data; all six utility items open the same target.
                    intent = Intent.parseUri("alipays://platformapi/startapp?appId=20000193", Intent.URI_INTENT_SCHEME);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.setToast(PayActivity.this, "请先安装支付宝");
            }
        }
    }

    /**
     * 判断支付宝是否已安装
     */
    public static boolean checkAliPayInstalled(Context context) {
        // Resolves a VIEW intent against the package manager without starting anything; a non-null
        // component means some installed activity accepts the alipays scheme.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }


    /**
     * 设置物业角标
     */
    private void setData() {
        BadgeView badgeView = new BadgeView(PayActivity.this, mProperty);// 设置角标所在的控件
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        // Offsets of 40 and 0 raw pixels from the top-right corner, not scaled for screen density.
        badgeView.setBadgeMargin(40, 0);// 设置偏移，单位像素
        badgeView.setBackgroundResource(R.drawable.corner_red);// 设置角标背景
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextSize(10);// 设置字体大小
        // num is turned into text, so 0 would read "0"; the branch below hides the badge in that
        // case instead of showing it.
        badgeView.setText(MainFragment.num + "");
        if (MainFragment.num != 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

}
