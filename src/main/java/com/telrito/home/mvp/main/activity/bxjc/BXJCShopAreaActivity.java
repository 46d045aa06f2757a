package com.telrito.home.mvp.main.activity.bxjc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.bxjc.fragment.BXJCShopAreaFragment;
import com.telrito.home.mvp.main.adapter.ViewPagerAdapter;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专区: 每个专区一页商品, 进入时显示 CurrentItem 页
 */
public class BXJCShopAreaActivity extends BaseActivity implements View.OnClickListener {
    public static int CurrentItem = 0;//首页点的第几个专区

    private View mBack;
    private TextView mTitle;
    private LinearLayout mTabView;//标签栏
    private ViewPager mViewPager;
    private ArrayList<Fragment> mList;
    private ArrayList<TextView> mTabList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_tab);
        init();
        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("专区");
        mBack.setOnClickListener(this);
        mTabView = (LinearLayout) findViewById(R.id.bxjc_tab_view);
        mViewPager = (ViewPager) findViewById(R.id.bxjc_tab_viewpager);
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
            mViewPager.setCurrentItem(mTabList.indexOf(v));
        }
    }

    /**
     * 获取标签, 每个标签一页
     */
    private void getData() {
        progressDialog.show();
        mList = new ArrayList<>();
        mTabList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", json.getInt("pfId"));
                        mList.add(BXJCShopAreaFragment.getInstance(bundle));
                        TextView tab = (TextView) LayoutInflater.from(BXJCShopAreaActivity.this).inflate(R.layout.item_bxjc_tab, mTabView, false);
                        tab.setText(json.getString("name"));
                        tab.setOnClickListener(BXJCShopAreaActivity.this);
                        mTabView.addView(tab);
                        mTabList.add(tab);
                    }
                    mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mList));
                    if (CurrentItem < mList.size()) {
                        mViewPager.setCurrentItem(CurrentItem);
                    }
                    showTab(mViewPager.getCurrentItem());
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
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
        urlConnection.setUpSPData(I.SP + I.BXJC_AREA_MENU, map, this);
    }

    /**
     * 选中的标签变粉色
     */
    private void showTab(int position) {
        for (int i = 0; i < mTabList.size(); i++) {
            if (i == position) {
                mTabList.get(i).setTextColor(getResources().getColor(R.color.main_pink));
            } else {
                mTabList.get(i).setTextColor(getResources().getColor(R.color.balck_101010));
            }
        }
    }
}
