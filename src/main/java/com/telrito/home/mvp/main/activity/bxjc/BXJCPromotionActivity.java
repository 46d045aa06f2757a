/*
 * Promotion tab screen. The base class fetches the promotion types and builds a
 * BXJCPromotionFragment per type, using "promotionType" as the page ID and "name" as the label,
 * and opens on the first tab.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseTabActivity;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCPromotionFragment;
import com.telrito.home.mvp.main.data.I;

/**
 * 促销活动: 每种活动类型一页
 */
public class BXJCPromotionActivity extends BaseTabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_tab, R.color.main_pink);
        ((TextView) findViewById(R.id.top_title_text)).setText("促销活动");
        getData(I.SP + I.BXJC_PROMOTION_MENU, "promotionType", "name", 0);
    }

    @Override
    protected Fragment getFragment(Bundle bundle) {
        // Called once per type in response order, so page order matches tab order.
        return BXJCPromotionFragment.getInstance(bundle);
    }
}
