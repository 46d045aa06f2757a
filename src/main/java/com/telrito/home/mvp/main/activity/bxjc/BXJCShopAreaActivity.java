/*
 * Zone tab screen with one BXJCShopAreaFragment per zone from the zone menu, keyed by "pfId" and
 * labelled by "name". It opens on the page stored in CurrentItem.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseTabActivity;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCShopAreaFragment;
import com.telrito.home.mvp.main.data.I;

/**
 * 专区: 每个专区一页商品, 进入时显示 CurrentItem 页
 */
public class BXJCShopAreaActivity extends BaseTabActivity {
    /**
     * Set by the caller before starting and read only in onCreate. A value beyond the number of
     * zones falls back to the first page.
     */
    public static int CurrentItem = 0;//首页点的第几个专区

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_tab, R.color.main_pink);
        ((TextView) findViewById(R.id.top_title_text)).setText("专区");
        getData(I.SP + I.BXJC_AREA_MENU, "pfId", "name", CurrentItem);
    }

    @Override
    protected Fragment getFragment(Bundle bundle) {
        return BXJCShopAreaFragment.getInstance(bundle);
    }
}
