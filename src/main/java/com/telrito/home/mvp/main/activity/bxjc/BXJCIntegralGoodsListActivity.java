/*
 * Points-mall tab screen. The base class builds one BXJCIntegralFragment per tag from the menu
 * endpoint, using "tagId" as the page ID and "tagName" as the label, and starts on the first tab.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseTabActivity;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCIntegralFragment;
import com.telrito.home.mvp.main.data.I;

/**
 * 积分商城: 每个积分商品标签一页
 */
public class BXJCIntegralGoodsListActivity extends BaseTabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_tab, R.color.main_pink);
        ((TextView) findViewById(R.id.top_title_text)).setText("积分商城");
        getData(I.SP + I.BXJC_INTEGRAL_MENU, "tagId", "tagName", 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        //兑换完成后点"首页", 回到集市首页
        if (BXJCSupermarketActivity.mBoolean) {
            finish();
        }
    }

    @Override
    protected Fragment getFragment(Bundle bundle) {
        return BXJCIntegralFragment.getInstance(bundle);
    }
}
