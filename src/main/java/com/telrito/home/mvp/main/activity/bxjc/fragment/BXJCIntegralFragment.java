/*
 * Shows one tab of points goods as a list that loads more pages when pulled up from the bottom.
 * getInstance passes a Bundle whose "ID" is sent as the tag id. Each request sends the current
 * page number, appends the rows it gets to mALLList, and advances mPage only when rows came back.
 * An empty page clears mBoolean, after which pull-ups only end the refresh animation and the
 * footer text changes. Tapping a row opens the goods detail for that row's id.
 */
package com.telrito.home.mvp.main.activity.bxjc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseFragment;
import com.telrito.home.mvp.main.activity.bxjc.BXJCIntegralGoodsDetailsActivity;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCIntegralAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCIntegralCenterData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCIntegralFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;
    private Gson gson;
    /**
     * Rows from the most recent page only.
     */
    private ArrayList<BXJCIntegralCenterData> mList;
    /**
     * Every row loaded so far, in page order; the adapter is built on this same list instance.
     */
    private ArrayList<BXJCIntegralCenterData> mALLList;
    private BXJCIntegralAdapter mAdapter;
    private RequestProgressDialog progressDialog;
    /**
     * Whether more pages may exist; set false once a page comes back empty.
     */
    private Boolean mBoolean = true;
    /**
     * Next page to request, starting at 1.
     */
    private int mPage = 1;
    private int mType;
    private TextView mText;

    public static BaseFragment getInstance(Bundle bundle) {
        BXJCIntegralFragment cardFragment = new BXJCIntegralFragment();
        cardFragment.setArguments(bundle);
        return cardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_bxjc_content, null);
        init(view);
        mType = getArguments().getInt("ID");
        // Paging restarts from page 1 on each view creation, matching the empty list and null
        // adapter that init sets.
        mBoolean = true;
        mPage = 1;
        getData(mPage);
        return view;
    }

    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());
        mALLList = new ArrayList<>();
        mAdapter = null;
        mListView = (PullToRefreshListView) view.findViewById(R.id.bxjc_content_list);
        // Only pulling up from the end is enabled, which is why the pull-down handler is empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnItemClickListener(this);
        // Blanks the labels and icon of the end loading layout, leaving the footer text as the
        // only status shown.
        ILoadingLayout proxy = mListView.getLoadingLayoutProxy(false, true);
        proxy.setPullLabel("");
        proxy.setRefreshingLabel("");
        proxy.setReleaseLabel("");
        proxy.setLoadingDrawable(null);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        mListView.getRefreshableView().addFooterView(headView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When no pages remain, the refresh is completed at once so the pull indicator
                // does not stay stuck.
                if (mBoolean) {
                    getData(mPage);
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 位置 0 为下拉头部，列表项之后为页脚
        if (i >= 1 && i <= mALLList.size()) {
            Intent intent = new Intent();
            // Position minus one gives the index in mALLList; for example, position 1 is item 0.
            intent.putExtra("SID", mALLList.get(i - 1).getIgId());
            intent.setClass(getActivity(), BXJCIntegralGoodsDetailsActivity.class);
            startActivity(intent);
        }
    }

    private void getData(int page) {
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        // 实例化请求类
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        // 链接成功后调用此方法
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // data json 数组
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty array marks the end of the data.
                    if (jsonArray.length() > 0) {
                        Type type = new TypeToken<List<BXJCIntegralCenterData>>() {
                        }.getType();
                        mList = gson.fromJson(jsonArray.toString(), type);
                        mALLList.addAll(mList);
                        // The adapter and footer are touched only while a host activity exists,
                        // but rows are still appended and the page still advances.
                        if (getActivity() != null) {
                            // The first non-empty page creates the adapter; later pages only
                            // notify, because mALLList is the same instance the adapter holds.
                            if (mAdapter == null) {
                                mAdapter = new BXJCIntegralAdapter(getActivity(), mALLList);
                                mListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            mText.setText("加载更多");
                        }
                        // Example: pages 1 and 2 return rows, leaving mPage at 3; page 3 returns
                        // empty, so mPage stays at 3 and mBoolean becomes false.
                        mPage++;
                    } else {
                        mBoolean = false;
                        mText.setText("没有更多拉～");
                    }
                    // The pull indicator is completed on success, on a JSON failure and on a
                    // network error.
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException E) {
                    E.printStackTrace();
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mListView.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        // tagId comes from the fragment's "ID" argument; pageIndex is the page being requested.
        map.put("tagId", mType);
        map.put("pageIndex", page);
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/integral/get_integral_goods_data_v2",
                map, getActivity());
    }

    /**
     * Intentionally empty, since loading is driven from onCreateView and the pull-up listener.
     */
    @Override
    protected void onInvisible() {

    }

    @Override
    protected void lazyLoad() {

    }
}
