/*
 * Shop zone tab screen with one ShopAreaFragment per zone from the zone menu, keyed by "pfId" and
 * labelled by "name". It opens on CurrentItem and publishes the search box in a static field for
 * the pages to read.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseTabActivity;
import com.telrito.home.mvp.main.activity.homepage.fragment.ShopAreaFragment;
import com.telrito.home.mvp.main.data.I;

/**
 * 专区: 每个专区一页商品, 进入时显示 CurrentItem 页, 搜索框由各页共用
 */
public class ShopAreaActivity extends BaseTabActivity {
    public static int CurrentItem = 0;//首页点的第几个专区
    public static EditText mSearchEdit;//搜索框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_shop_area, R.color.main_yellow);
        // Assigned after init, so the field holds this layout's search box; pages can read it once
        // they load.
        mSearchEdit = (EditText) findViewById(R.id.shop_search);
        getData(I.SP2 + I.SHOP_AREA_MENU, "pfId", "name", CurrentItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still holds this activity's box, so a newer instance that replaced it
        // keeps its own.
        if (mSearchEdit == findViewById(R.id.shop_search)) {
            mSearchEdit = null;
        }
    }

    @Override
    protected Fragment getFragment(Bundle bundle) {
        return ShopAreaFragment.getInstance(bundle);
    }
}
