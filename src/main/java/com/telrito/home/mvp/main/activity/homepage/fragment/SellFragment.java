/*
 * Loads a paged list of rental entries from the server and shows them in a pull-to-refresh list
 * that grows at its bottom. init sets up the list and footer, then requests page 1. Each pull-up
 * calls getData with mPage, and its success callback appends the rows to mADDList, advances mPage
 * and updates the footer text. mADDList backs the adapter, so rows from every page stay in place
 * and a tapped position maps straight into it. An empty page stops further requests until the view
 * is created again.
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
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.RentalDetailsActivity;
import com.telrito.home.mvp.main.adapter.RentalAdapter;
import com.telrito.home.mvp.main.db.RentalData;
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

public class SellFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Next page to request. It advances only after a page comes back with rows, so a failed or
     * unparsable request is retried for the same page on the next pull-up.
     */
    private int mPage = 1;                  //当前页码
    private PullToRefreshListView mListView;
    private RentalAdapter mAdapter;
    private Gson gson;
    /**
     * Holds only the rows parsed from the latest response; they are then copied into mADDList.
     */
    private ArrayList<RentalData> mList;
    /**
     * Every row loaded so far, in page order. The adapter is built over this list once, and later
     * pages are added to it in place.
     */
    private ArrayList<RentalData> mADDList;
    private RequestProgressDialog progressDialog;
    /**
     * Turns false the first time a page comes back empty. After that, pull-ups request nothing
     * until the view is made again.
     */
    private Boolean mBoolean = true;
    private TextView mText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_rental, container, false);
        init(rootview);
        return rootview;
    }


    private void init(View view) {
        // Reset here so that a recreated view starts again at page 1 with an empty list and paging
        // turned back on.
        mADDList = new ArrayList<>();
        mPage = 1;
        mBoolean = true;
        progressDialog = new RequestProgressDialog(getActivity());
        mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_lease_listView);
        mListView.setOnItemClickListener(this);
        // Only pull-up is enabled, so the empty onPullDownToRefresh is never reached by a gesture.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Blanks the library's end indicator so it shows no text or icon; the footer TextView
        // below carries the status text instead.
        ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);

        View headView = LayoutInflater
                .from(getActivity()).inflate(
                        R.layout.listview_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("----------   上拉加载更多   -----------");
        mListView.getRefreshableView().addFooterView(headView);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // After an empty page the refresh must still be completed, or the list would stay
                // in its refreshing state.
                if (mBoolean) {
                    getData(mPage);
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });
        getData(mPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position p maps to entry p - 1, and position mADDList.size() + 1 is the footer added in
        // init, which opens nothing. For example, with 20 rows loaded, tapping position 15 opens
        // entry 14 and position 21 is ignored.
        if (position != mADDList.size()+1) {
            Intent intent = new Intent();
            // The chosen entry reaches the detail screen through this static list, not through the
            // Intent, so the list must be filled before startActivity.
            RentalDetailsActivity.mList = new ArrayList<>();
            RentalDetailsActivity.mList.clear();
            RentalDetailsActivity.mList.add(mADDList.get(position - 1));
            intent.setClass(getActivity(), RentalDetailsActivity.class);
            startActivity(intent);
        }
    }

    private void getData(int page) {
        mText.setText("----------   加载中   -----------");
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    Type listTypeUsrs = new TypeToken<List<RentalData>>() {
                    }.getType(); //获取类型
                    mList = gson.fromJson(jsonArray.toString(), listTypeUsrs);
                    // A non-empty page is appended and an empty one marks the end. Example: two
                    // pages of 10 rows leave mADDList with 20 rows and mPage at 3. If page 3 then
                    // comes back empty, mBoolean turns false and the footer shows its end text.
                    if (jsonArray.length() > 0) {
                        mADDList.addAll(mList);
                        // The adapter is created only for the first page. Later pages only notify
                        // it, since it already wraps mADDList.
                        if (mPage == 1) {
                            mAdapter = new RentalAdapter(getActivity(), mADDList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mPage++;
                        mText.setText("----------   上拉加载更多   -----------");
                    } else {
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mText.setText("----------   上拉加载更多   -----------");
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mText.setText("----------   上拉加载更多   -----------");
                mListView.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        // The request sends a fixed houseType of 2 and the 1-based page number.
        map.put("houseType", 2);
        map.put("pageIndex", page);
        urlConnection.setUpData("http://rental.example:8080/device/house/get-rental-house-v2",map,getActivity());
    }

}
