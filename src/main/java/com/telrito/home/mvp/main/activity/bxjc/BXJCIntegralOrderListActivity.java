/*
 * Lists the user's points-exchange orders page by page. onCreate requests page 1, and each later
 * page is requested when the user pulls up at the end of the list. Parsed orders are appended to
 * mALLList, which backs a single adapter created on the first non-empty page. mPage advances only
 * after a non-empty page. The first empty page disables pulling and switches the footer text, so
 * no further requests are made.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCIntegralOrderListAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCIntegralOrderData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCIntegralOrderListActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private TextView mTitle;
    private PullToRefreshListView mListview;
    private BXJCIntegralOrderListAdapter mAdapter;
    /**
     * Orders of the most recent page only; replaced on every request.
     */
    private ArrayList<BXJCIntegralOrderData> mList;
    /**
     * Every order loaded so far; the adapter holds this list, so appending here and calling
     * notifyDataSetChanged updates the view.
     */
    private ArrayList<BXJCIntegralOrderData> mALLList;
    private TextView mText;
    /**
     * Next page to request, starting at 1.
     */
    private int mPage = 1;
    /**
     * Cleared when a page comes back empty; it gates further pull-up loads.
     */
    private Boolean mBoolean = true;

    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_integral_order_list);
        init();
        getData(mPage);
    }

    private void init() {
        mALLList = new ArrayList<BXJCIntegralOrderData>();

        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack = findViewById(R.id.top_title_back);
        mBack.setOnClickListener(this);
        mTitle.setText("积分订单");

        mListview = (PullToRefreshListView) findViewById(R.id.bxjc_integral_order_list_listView);
        // Only pulling from the end of the list triggers loading, so pulling down does not
        // refresh.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The library's own labels and icon are blanked so the footer view added below carries the
        // loading status text.
        ILoadingLayout end = mListview.getLoadingLayoutProxy(false, true);
        end.setPullLabel("");// 刚下拉时，显示的提示
        end.setRefreshingLabel("");// 刷新时
        end.setReleaseLabel("");// 下来达到一定距离时，显示的提示
        end.setLoadingDrawable(null);
        View views = LayoutInflater.from(this).inflate(R.layout.listview_shop_footer, null);
        mText = (TextView) views.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        mListview.getRefreshableView().addFooterView(views);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉的时候会调用
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上滑到底部的时候调用
                if (mBoolean) {
                    getData(mPage);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mBack) {
            finish();
        }
    }

    /**
     * page is sent as pageIndex, while the success callback uses mPage to decide whether to create
     * the adapter; the two agree because every call passes mPage. Example: page 1 returns 10
     * orders, so the adapter is created and mPage becomes 2. A pull-up fetches page 2, which is
     * appended, and mPage becomes 3. Page 3 returns [], so the mode becomes DISABLED and mBoolean
     * false.
     */
    private void getData(int page) {
        progressDialog.show();
        gson = new Gson();// 初始化GSON解析
        mList = new ArrayList<BXJCIntegralOrderData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();// 定义网络请求
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {// 请求成功

            @Override
            public void onSuccess(JSONObject object) {// 返回类型
                try {
                    JSONArray array = object.getJSONArray("data");
                    // If page 1 itself is empty, no adapter is ever created and only the footer
                    // with the no-more text shows.
                    if (array.length() > 0) {
                        Type listType = new TypeToken<List<BXJCIntegralOrderData>>() {
                        }.getType();
                        mList = gson.fromJson(array.toString(), listType);
                        mALLList.addAll(mList);
                        if (mPage == 1) {// 如果为第一页，则初始化数据
                            mAdapter = new BXJCIntegralOrderListAdapter(BXJCIntegralOrderListActivity.this, mALLList);
                            mListview.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("加载更多");
                        mPage++;
                    } else {// 没有更多的时候，禁止上拉加载
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("没有更多拉～");
                    }
                    // onRefreshComplete runs on success, parse failure and request error alike, so
                    // the pull indicator is released after each request.
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {// 请求失败
            @Override
            public void onError() {
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pageIndex", page);// 页数
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/integral/get_user_integral_order_v2", map, this);// 网址，提交参数，对象
    }
}
