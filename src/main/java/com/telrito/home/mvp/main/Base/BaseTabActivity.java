/*
 * Tab screen base. A subclass calls init with its layout and highlight color, then getData with a
 * tab-list URL. getData requests the list, and for each entry it asks the subclass's getFragment
 * for a page and inflates a tab label, adding both to parallel lists so that list index, tab index
 * and pager position agree. Tab clicks move the pager by that index, and page changes recolor the
 * tabs through showTab.
 */
package com.telrito.home.mvp.main.Base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.adapter.ViewPagerAdapter;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签页(专区、促销活动、积分商城): 从接口取标签, 每个标签一页, 标签栏与 ViewPager 联动
 * 布局里有 top_title_back, tab_view, tab_viewpager
 */
public abstract class BaseTabActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private LinearLayout mTabView;//标签栏
    private ViewPager mViewPager;
    /**
     * Pages and labels share indexes: entry i of mList is shown by the tab at entry i of mTabList.
     */
    private ArrayList<Fragment> mList = new ArrayList<>();
    private ArrayList<TextView> mTabList = new ArrayList<>();
    /**
     * Holds a color resource id, not a color value; showTab resolves it through getResources.
     */
    private int mColor;//选中标签的颜色

    /**
     * 标签对应的页, bundle 里 "ID" 是标签的ID
     */
    protected abstract Fragment getFragment(Bundle bundle);

    /**
     * Must run before getData, because the response handler adds to mTabView and sets the adapter
     * on the mViewPager found here.
     */
    protected void init(int layout, int color) {
        setContentView(layout);
        mColor = color;
        mBack = findViewById(R.id.top_title_back);
        mBack.setOnClickListener(this);
        mTabView = (LinearLayout) findViewById(R.id.tab_view);
        mViewPager = (ViewPager) findViewById(R.id.tab_viewpager);
        // Swiping keeps the tab colors in step with the shown page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (mTabList.contains(v)) {
            // The tab's list index is its page position, so the third label moves the pager to
            // page 2.
            mViewPager.setCurrentItem(mTabList.indexOf(v));
        }
    }

    /**
     * 获取标签, 每个标签一页: idKey 是标签ID的字段, nameKey 是标签名的字段, 进入时显示第 currentItem 页
     */
    protected void getData(String url, final String idKey, final String nameKey, final int currentItem) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Bundle bundle = new Bundle();
                        // A missing or non-numeric idKey throws JSONException and jumps to the
                        // catch, so no adapter is set for that response.
                        bundle.putInt("ID", json.getInt(idKey));
                        mList.add(getFragment(bundle));
                        TextView tab = (TextView) LayoutInflater.from(BaseTabActivity.this).inflate(R.layout.item_tab, mTabView, false);
                        tab.setText(json.getString(nameKey));
                        tab.setOnClickListener(BaseTabActivity.this);
                        mTabView.addView(tab);
                        mTabList.add(tab);
                    }
                    // The adapter is set once, after all entries are added, so the pager holds
                    // exactly one page per tab.
                    mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mList));
                    // A starting page outside the list is ignored: with 3 tabs and currentItem 5
                    // the pager stays on page 0.
                    if (currentItem < mList.size()) {
                        mViewPager.setCurrentItem(currentItem);
                    }
                    // Colors the tab of whichever page ended up current after that choice.
                    showTab(mViewPager.getCurrentItem());
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        // Sends an empty parameter map; the tab list depends only on the URL.
        urlConnection.setUpSPData(url, map, this);
    }

    /**
     * 选中的标签变色
     */
    private void showTab(int position) {
        // Highlights only the tab at position and gives every other tab the fixed dark color. A
        // position outside the list leaves all tabs dark.
        for (int i = 0; i < mTabList.size(); i++) {
            if (i == position) {
                mTabList.get(i).setTextColor(getResources().getColor(mColor));
            } else {
                mTabList.get(i).setTextColor(getResources().getColor(R.color.balck_101010));
            }
        }
    }
}
