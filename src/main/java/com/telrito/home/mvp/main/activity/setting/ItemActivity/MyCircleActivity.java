/*
 * Shows the user's CirclehistoryData entries in a paged pull-up list and opens
 * CircleDetailsActivity for a tapped entry. onStart resets mPage and mList and loads page 1; each
 * pull from the end requests mPage, which advances only after a non-empty page. An empty page
 * disables pulling and shows the footer's end text. There is no separate flag here, so the
 * DISABLED mode alone stops further loads until onStart restores PULL_FROM_END.
 */
package com.telrito.home.mvp.main.activity.setting.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.CircleDetailsActivity;
import com.telrito.home.mvp.main.adapter.CircleHistoryAdapter;
import com.telrito.home.mvp.main.db.CirclehistoryData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCircleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mTitle;
    private View mBack;
    private Gson gson;
    private PullToRefreshListView mListView;
    private ArrayList<CirclehistoryData> mList;
    private CircleHistoryAdapter mAdapter;
    /**
     * Next page to request: 1 after onStart, incremented once per non-empty page.
     */
    private int mPage = 1;
    /**
     * Footer label that shows the loading, more-to-load or end-of-list text.
     */
    private TextView mText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_history);
        init();

    }

    @Override
    public void onStart() {
        super.onStart();
        mPage = 1;
        mList = new ArrayList<>();
        // Restores pulling in case an earlier visit reached the end and set DISABLED.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        getData(mPage);
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_history);
        mBack.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.circle_history_list);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnItemClickListener(this);
        ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);
        // Added as a list footer, so it counts as one extra row after the data in the positions
        // that onItemClick receives.
        View headView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("----------   上拉加载更多   -----------");
        mListView.getRefreshableView().addFooterView(headView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                getData(mPage);
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }

    /**
     * Positions are treated as shifted by one: position 1 maps to mList index 0, and position
     * mList.size() + 1 is the footer, which is ignored. With 3 entries, positions 1 to 3 open
     * those entries and position 4 does nothing. The entry's getTbId value goes to
     * CircleDetailsActivity under the TBID extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != mList.size() + 1) {
            Intent intent = new Intent();
            intent.putExtra("TBID", mList.get(position - 1).getTbId());
            intent.setClass(this, CircleDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sends page as pageIndex while the base class's progress dialog shows; the callback appends
     * parsed entries to mList and advances mPage.
     */
    private void getData(int page) {
        mText.setText("----------   加载中   -----------");
        progressDialog.show();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray array = json.getJSONArray("data");
                    if (array.length() > 0) {
                        Type listType = new TypeToken<List<CirclehistoryData>>() {
                        }.getType();
                        mList.addAll(gson.fromJson(array.toString(), listType));
                        // Page 1 needs a new adapter because onStart replaced mList; later pages
                        // append to the same list and just notify. For example, page 1 with 10
                        // entries and page 2 with 5 leave 15 rows and mPage at 3.
                        if (mPage == 1 || mAdapter == null) {
                            mAdapter = new CircleHistoryAdapter(MyCircleActivity.this, mList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("----------   上拉加载更多   -----------");
                        mPage++;
                    } else {
                        // An empty first page installs an adapter on a new empty list, so rows
                        // from an earlier visit are cleared.
                        if (mPage == 1) {
                            mList = new ArrayList<>();
                            mAdapter = new CircleHistoryAdapter(MyCircleActivity.this, mList);
                            mListView.setAdapter(mAdapter);
                        }
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pageIndex", page);
        urlConnection.setUpData("http://service.example:8080/device/tribune/get_user_tribune", map, MyCircleActivity.this);
    }
}
