/*
 * Shows a paged list for the value passed in its arguments under "ID", sent as "tbCateId" with a
 * "pageIndex" starting at 1. Each pull from the end loads the next page. A non-empty page is
 * appended to mALLList, which the adapter shares, and then mPage advances. An empty page sets
 * mBoolean to false, after which pulls only close the refresh indicator. CircleAdapter can call
 * back to clear the list and reload from page 1, and leaving for a details screen stops
 * CircleAdapter's static media player first.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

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
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.CircleDetailsActivity;
import com.telrito.home.mvp.main.adapter.CircleAdapter;
import com.telrito.home.mvp.main.db.CircleListData;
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

public class CircleContentFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private TextView mText;
    private PullToRefreshListView mListView;
    private CircleAdapter mAdapter;
    /**
     * Holds only the most recently parsed page; replaced on each successful response.
     */
    private ArrayList<CircleListData> mList;
    /**
     * Accumulates every loaded page; this same instance is handed to the adapter, so it must be
     * changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<CircleListData> mALLList;
    private String mID;
    private Gson gson;
    private RequestProgressDialog progressDialog;
    /**
     * Index of the next page to request; it advances only after a non-empty page arrives.
     */
    private int mPage = 1;
    /**
     * Turns false once the server returns an empty page, meaning there is nothing more to load.
     */
    private Boolean mBoolean = true;

    /**
     * The bundle must carry the value sent as tbCateId under "ID"; onCreateView reads it from
     * getArguments.
     */
    public static BaseFragment getInstance(Bundle bundle) {
        CircleContentFragment fragment = new CircleContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_circle_content, null);
        // init runs first because getData uses mText and progressDialog, which init creates.
        init(view);
        mID = getArguments().getString("ID");
        mBoolean = true;
        // A recreated view starts again from page 1 with paging on; init also gives it a fresh,
        // empty mALLList.
        mPage = 1;
        getData(mPage);
        return view;
    }

    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());
        mALLList = new ArrayList<>();
        mListView = (PullToRefreshListView) view.findViewById(R.id.circle_content_list);
        // Only a pull from the end triggers loading; onPullDownToRefresh is left empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnItemClickListener(this);

        // The labels and drawable of the end loading layout are blanked, so the footer TextView is
        // the only place load status shows.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("");// 刚上拉时，显示的提示
        startLabels.setRefreshingLabel("");// 刷新时
        startLabels.setReleaseLabel("");// 上拉达到一定距离时，显示的提示
        startLabels.setLoadingDrawable(null);// 刷新时的动画

        // Despite its name, this view is added as a footer, below all rows.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("----------   上拉加载更多   -----------");
        mListView.getRefreshableView().addFooterView(headView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mBoolean) {
                    getData(mPage);
                } else {
                    // With no more pages the refresh is closed at once so the pull indicator does
                    // not stay visible.
                    refreshView.onRefreshComplete();
                }
            }
        });

    }

    private void getData(int page) {
        mText.setText("----------   加载中   -----------");
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    //特别注意：如果解析json串的时候有一层嵌套，那么一个JSONObject就可以解决一层嵌套，
                    // 通过一个JSONObject对象.getJSONObject("key");即可通过key获取内层的value
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty "data" array is taken as the end of the list.
                    if (jsonArray.length() > 0) {
                        Type type = new TypeToken<List<CircleListData>>() {
                        }.getType();
                        mList = gson.fromJson(jsonArray.toString(), type);
                        mALLList.addAll(mList);
                        // Page 1 builds the adapter over mALLList, and later pages only notify it.
                        // Example with 10 items per page: page 1 gives 10 rows and mPage becomes
                        // 2, page 2 gives 20 rows and mPage becomes 3, and an empty page 3 sets
                        // mBoolean to false.
                        if (mPage == 1) {
                            mAdapter = new CircleAdapter(getActivity(), mALLList);
                            // The adapter's Success callback resets paging, empties the shared
                            // list, redraws it empty, and requests page 1 again, which builds a
                            // new adapter.
                            mAdapter.setClicklistener(new CircleAdapter.Success() {
                                @Override
                                public void onSuccess() {
                                    mPage = 1;
                                    mBoolean = true;
                                    mALLList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    getData(mPage);
                                }
                            });
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("----------   上拉加载更多   -----------");
                        // Incremented only here, so a failed or unparsable page is requested again
                        // at the same index on the next pull.
                        mPage++;
                    } else {
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    // The refresh indicator and the dialog are closed on both the non-empty and
                    // the empty branch.
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // mPage and mBoolean are left as they were, so the next pull retries the same
                    // page.
                    mText.setText("----------   上拉加载更多   -----------");
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });

        Map<String, Object> map = new HashMap<>();
        map.put("tbCateId", mID);
        map.put("pageIndex", page);
        // The request body carries the category value and the page number passed into this method.
        urlConnection.setUpData("http://www.community.example:8080/device/tribune/get_tribune", map, getActivity());
    }

    /**
     * No-op; loading starts in onCreateView.
     */
    @Override
    protected void lazyLoad() {
    }


    @Override
    protected void onInvisible() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list shows every loaded page, preceded by the pull header and followed by the footer
        if (position != mALLList.size() + 1) {
            Intent intent = new Intent();
            // Playback started from the list is stopped together with its timer before the details
            // screen opens.
            if (CircleAdapter.mMediaPlayer.isPlaying()) {
                CircleAdapter.mMediaPlayer.stop();
                CircleAdapter.stopTimer();
            }
            // Example: with 10 loaded items, rows 1 to 10 map to mALLList indices 0 to 9, and row
            // 11 is the footer, which the check above skips.
            intent.putExtra("TBID", mALLList.get(position - 1).getTbId());
            intent.setClass(getActivity(), CircleDetailsActivity.class);
            startActivity(intent);
        }
    }
}
