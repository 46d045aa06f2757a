/*
 * Notice list that sets up its PullToRefreshListView in onActivityCreated and requests page 1 with
 * a fixed "articleType" of 2. Each pull from the end requests mPage while mBoolean is true. The
 * adapter is created once, over mList, for the first non-empty page, and later pages only notify
 * it. An empty page sets the list mode to DISABLED, so no further pulls can start. Clicks on a row
 * open NoticeDetailsActivity.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.NoticeDetailsActivity;
import com.telrito.home.mvp.main.adapter.NoticeAdapter;
import com.telrito.home.mvp.main.db.NoticeData;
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

/**
 * Paged notice list. Each non-empty page is added to mList, below the pages loaded before it.
 */
public class GNoticeFragment extends Fragment implements AdapterView.OnItemClickListener {


    private PullToRefreshListView mListView;
    private ArrayList<NoticeData> mList;
    private NoticeAdapter mAdapter;
    /**
     * Created in onActivityCreated; every getData call shows it and each response path dismisses
     * it.
     */
    public RequestProgressDialog progressDialog;
    private TextView mText;
    /**
     * Next page index to request; it advances only after a non-empty page.
     */
    private int mPage = 1;
    /**
     * Set to false when an empty page arrives; pulls then send no request.
     */
    private Boolean mBoolean = true;
    private Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the view; the lookups are done in onActivityCreated, where getView()
        // already returns this view.
        return inflater.inflate(R.layout.fragment_gnotice, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressDialog = new RequestProgressDialog(getActivity());
        // Created once here and never replaced, because the adapter keeps a reference to this same
        // list.
        mList = new ArrayList<>();
        mListView = (PullToRefreshListView) getView().findViewById(R.id.gnotice_listView);
        // Only a pull from the end triggers loading; onPullDownToRefresh is empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnItemClickListener(this);

        // The end loading layout's labels and drawable are blanked, so only the footer text shows
        // status.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("");// 刚上拉时，显示的提示
        startLabels.setRefreshingLabel("");// 刷新时
        startLabels.setReleaseLabel("");// 上拉达到一定距离时，显示的提示
        startLabels.setLoadingDrawable(null);// 刷新时的动画

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("----------   上拉加载更多   -----------");
        // Added as a footer, so it sits at adapter position mList.size() + 1, after the pull
        // header at position 0.
        mListView.getRefreshableView().addFooterView(headView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mBoolean) {
                    getData(mPage);
                }
            }
        });
        // First request, for page 1.
        getData(mPage);
    }

    private void getData(int page) {
        mText.setText("----------   加载中   -----------");
        progressDialog.show();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    //特别注意：如果解析json串的时候有一层嵌套，那么一个JSONObject就可以解决一层嵌套，
                    // 通过一个JSONObject对象.getJSONObject("key");即可通过key获取内层的value
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        Type type = new TypeToken<List<NoticeData>>() {
                        }.getType();
                        // The page is parsed into its own list and copied into mList, so the
                        // adapter's list instance never changes.
                        List<NoticeData> pageList = gson.fromJson(jsonArray.toString(), type);
                        mList.addAll(pageList);
                        // mAdapter is null only until the first non-empty page. Example with 10
                        // items per page: page 1 creates the adapter with 10 rows and mPage
                        // becomes 2, then page 2 grows mList to 20 and the adapter is notified,
                        // and mPage becomes 3.
                        if (mAdapter == null) {
                            mAdapter = new NoticeAdapter(getActivity(), mList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("----------   上拉加载更多   -----------");
                        mPage++;
                    } else {
                        // Disabling the mode stops any later pull, so no request is made after the
                        // end is reached.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // mPage is unchanged, so the next pull asks for the same page again.
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("articleType", 2);
        map.put("pageIndex", page);
        urlConnection.setUpData("http://www.community.example:8080/device/community/get-community-notice-announcement", map, getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with 20 notices loaded, rows 1 to 20 map to mList indices 0 to 19, and row 21
        // is the footer, which this check skips.
        if (position != mList.size() + 1) {
            Intent intent = new Intent();
            // position - 1 indexes mList, which holds every page loaded so far. The notice's aId
            // is passed as "PID".
            intent.putExtra("PID", mList.get(position - 1).getaId());
            intent.setClass(getActivity(), NoticeDetailsActivity.class);
            startActivity(intent);
        }
    }
}
