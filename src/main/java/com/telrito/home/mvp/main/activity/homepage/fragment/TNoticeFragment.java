/*
 * Shows community notices, articleType 1, as a list that loads one page each time the user pulls
 * up from the end. Each non-empty page is appended to mList. The first such page creates the
 * adapter, later ones only notify it, and mPage then advances to the next page number. An empty
 * page disables pulling, clears mBoolean and switches the footer to its end-of-list text. A JSON
 * error leaves mPage unchanged, so the next pull requests the same page again, and tapping a row
 * opens the notice details screen with that notice's aId.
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

public class TNoticeFragment extends Fragment implements AdapterView.OnItemClickListener {
    private PullToRefreshListView mListView;
    private Gson gson;
    /**
     * Accumulates every loaded page; the adapter is built over this same list object.
     */
    private ArrayList<NoticeData> mList;
    private NoticeAdapter mAdapter;
    public RequestProgressDialog progressDialog;
    /**
     * Next page to request, starting at 1.
     */
    private int mPage = 1;
    /**
     * Turns false on the first empty page, after which pull-ups request nothing.
     */
    private Boolean mBoolean = true;
    private TextView mText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tnotice, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressDialog = new RequestProgressDialog(getActivity());
        mList = new ArrayList<>();
        mListView = (PullToRefreshListView) getView().findViewById(R.id.tnotice_listView);
        // Pull-up only; the empty pull-down handler is never reached in this mode.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnItemClickListener(this);
        // Blanks the library's end labels and icon so the footer text view is the only load
        // indicator.
        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");
        endLabels.setRefreshingLabel("");
        endLabels.setReleaseLabel("");
        endLabels.setLoadingDrawable(null);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
       mText = headView.findViewById(R.id.fragment_text);
        mText.setText("----------   上拉加载更多   -----------");
        mListView.getRefreshableView().addFooterView(headView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The mode is set to DISABLED at the moment mBoolean turns false, so both the
                // guard and the mode stop further requests.
                if (mBoolean)
                    getData(mPage);
            }
        });
        getData(mPage);
    }

    private void getData(int page) {
        mText.setText("----------   加载中   -----------");
        progressDialog.show();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    if (array.length() > 0) {
                        Type type = new TypeToken<List<NoticeData>>() {
                        }.getType();
                        List<NoticeData> pageList = gson.fromJson(array.toString(), type);
                        mList.addAll(pageList);
                        // mAdapter stays null until a non-empty page arrives, so an empty first
                        // page leaves the list without an adapter.
                        if (mAdapter == null) {
                            mAdapter = new NoticeAdapter(getActivity(), mList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("----------   上拉加载更多   -----------");
                        mPage++;
                    } else {
                        // Disabling the mode stops further pulls for the life of this view.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Restores the load-more footer text; mPage is not advanced, so the next pull
                    // retries the same page.
                    mText.setText("----------   上拉加载更多   -----------");
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("articleType", 1);
        map.put("pageIndex", page);
        urlConnection.setUpData("http://www.service.example:8080/device/community/get-community-notice-announcement", map, getActivity());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are offset by one: with 3 notices, positions 1 to 3 map to mList indexes 0 to 2,
        // and position 4 is the footer, which is ignored.
        if (position != mList.size() + 1) {
            Intent intent = new Intent();
            intent.putExtra("PID", mList.get(position - 1).getaId());
            intent.setClass(getActivity(), NoticeDetailsActivity.class);
            startActivity(intent);
        }
    }
}
