/*
 * Shop offers tab screen with one ShopPromotionFragment per promotion type from the menu endpoint,
 * keyed by "promotionType" and labelled by "name". It is highlighted in yellow and opens on the
 * first tab.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseTabActivity;
import com.telrito.home.mvp.main.activity.homepage.fragment.ShopPromotionFragment;
import com.telrito.home.mvp.main.data.I;

/**
 * 特惠活动: 每种促销类型一页
 */
public class ShopPromotionActivity extends BaseTabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_tab, R.color.main_yellow);
        ((TextView) findViewById(R.id.top_title_text)).setText("特惠活动");
        getData(I.SP2 + I.SHOP_PROMOTION_MENU, "promotionType", "name", 0);
    }

    @Override
    protected Fragment getFragment(Bundle bundle) {
        // Each call gets a bundle whose "ID" is that type's value.
        return ShopPromotionFragment.getInstance(bundle);
    }
}
