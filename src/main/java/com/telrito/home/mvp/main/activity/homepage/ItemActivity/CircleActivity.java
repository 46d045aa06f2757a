/*
 * Community circle screen. Each onStart fetches the category list, and initData rebuilds the tabs
 * and the pager with one CircleContentFragment per category, keeping the page the user was on when
 * it still exists. The static tbCateId tracks the category of the current page: it is updated on
 * page change and after each rebuild. The post button opens ToCircleActivity only once tbCateId is
 * set.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.homepage.fragment.CircleContentFragment;
import com.telrito.home.mvp.main.adapter.ViewPagerAdapter;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.db.CircleData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.NineGridTestLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区圈子：按分类分页显示帖子，右上角发帖
 */
public class CircleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 当前分类ID，发帖时使用
     */
    public static String tbCateId;

    private View mBack, mPost;
    private TextView mTitle;
    private LinearLayout mTab;
    private ViewPager mViewpager;
    /**
     * Categories from the last response, indexed the same way as the tabs and pages.
     */
    private ArrayList<CircleData> mList;
    private ArrayList<Fragment> mFragmentList;
    /**
     * Survives the reloads in onStart, so returning to this page keeps the same category.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 详情页大图模式为1，列表恢复为0
        NineGridTestLayout.Whichone = 0;
        // 每次回到此页重新加载，显示新发的帖子、去掉已删的帖子
        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_circle);
        mPost = findViewById(R.id.top_title_right);
        mTab = (LinearLayout) findViewById(R.id.circle_tab);
        mViewpager = (ViewPager) findViewById(R.id.circle_viewpager);
        mBack.setOnClickListener(this);
        mPost.setOnClickListener(this);
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Keeps tbCateId on the shown category so that a new post goes to it.
                tbCateId = mList.get(position).getTbCateId();
                ShowTab(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mPost) {
            // tbCateId is null until a list with at least one category has loaded, so the button
            // does nothing before then.
            if (tbCateId != null) {
                Intent intent = new Intent();
                intent.setClass(this, ToCircleActivity.class);
                startActivity(intent);
            }
        } else {
            // 分类标签
            mViewpager.setCurrentItem((Integer) v.getTag());
        }
    }

    /**
     * 获取圈子分类
     */
    private void getData() {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    Type listType = new TypeToken<List<CircleData>>() {
                    }.getType();
                    // Gson maps the "data" array onto CircleData objects, and the result replaces
                    // the previous list on every load.
                    mList = new Gson().fromJson(array.toString(), listType);
                    initData();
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
        // Uses setUpData with the I.URL base, unlike the shop screens, and sends no parameters.
        urlConnection.setUpData(I.URL + I.CIRCLE_TYPE, map, this);
    }

    /**
     * 每个分类一个标签和一页帖子
     */
    private void initData() {
        // Old tabs are removed first because this runs on every onStart; without this, labels
        // would pile up.
        mTab.removeAllViews();
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_circle_tab, mTab, false);
            tab.setText(mList.get(i).getTbName());
            // The index tag is what onClick uses to pick the page.
            tab.setTag(i);
            tab.setOnClickListener(this);
            mTab.addView(tab);
            Bundle bundle = new Bundle();
            bundle.putString("ID", mList.get(i).getTbCateId());
            mFragmentList.add(CircleContentFragment.getInstance(bundle));
        }
        // For example, if the user was on page 3 and a reload returns 2 categories, currentPage
        // resets to 0.
        if (currentPage >= mList.size()) {
            currentPage = 0;
        }
        // A new adapter and fragment list are made on every load, so each category page is
        // recreated.
        mViewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList));
        mViewpager.setCurrentItem(currentPage);
        // With an empty list, no tab is colored and tbCateId keeps its previous value.
        if (mList.size() > 0) {
            tbCateId = mList.get(currentPage).getTbCateId();
            ShowTab(currentPage);
        }
    }

    /**
     * 选中的标签显示橙色
     */
    private void ShowTab(int position) {
        // Colors by child index, so it works on the rebuilt tab row. The selected tab is orange
        // and the rest are grey.
        for (int i = 0; i < mTab.getChildCount(); i++) {
            ((TextView) mTab.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.main_orange : R.color.main_66));
        }
    }
}
