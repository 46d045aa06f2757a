/*
 * Shows a paged list of community events, loading one page per request and appending each page to
 * the list on pull-up from the bottom. Each time the screen starts, mPage is reset to 1 and the
 * first page is requested. A successful response adds its items, rebuilds the adapter and advances
 * mPage. An empty page turns pulling off and marks the end of the list. Tapping an event opens the
 * details screen with that event's id.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.telrito.home.mvp.main.adapter.CommunityEventsAdapter;
import com.telrito.home.mvp.main.db.CommunityEventsData;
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
 * 社区活动
 */

public class CommunityEventsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshListView mListView;
    /**
     * Holds every event loaded so far; it is cleared only when page 1 comes back with data.
     */
    private ArrayList<CommunityEventsData> mList;
    private View mBack,mView;
    private TextView mText,mTitle;
    private CommunityEventsAdapter mAdapter;
    private Gson gson;
    /**
     * Next page to request, starting at 1; it grows only after a page arrives with items.
     */
    private int mPage=1;
    /**
     * Becomes false once a page comes back empty, which stops further pull-up loads until page 1
     * is loaded again with data.
     */
    private Boolean mBoolean=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communityevents);

        init();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting from page 1 on every onStart makes a return to this screen reload the list from
        // the top instead of appending.
        mPage = 1;
        getData(mPage);

    }

    private void init() {
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_communityevents);
        mBack.setOnClickListener(this);
        mList=new ArrayList<>();
        mListView=(PullToRefreshListView) findViewById(R.id.communityevents_listView);
        mView=findViewById(R.id.communityevents_view);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnItemClickListener(this);

        // The library's end-of-list labels and icon are blanked so that the footer text set below
        // is the only loading text shown.
        ILoadingLayout mEndLabels = mListView.getLoadingLayoutProxy(false, true);
        mEndLabels.setPullLabel("");
        mEndLabels.setRefreshingLabel("");
        mEndLabels.setReleaseLabel("");
        mEndLabels.setLoadingDrawable(null);
        View view= LayoutInflater.from(this).inflate(R.layout.listview_footer,null);
        mText=(TextView) view.findViewById(R.id.fragment_text);
        mText.setText(("----------   上拉加载更多   -----------"));
        mListView.getRefreshableView().addFooterView(view);

        /**
         * 上拉加载
         */
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPage already points at the page after the last one loaded, so this asks for the
                // next page.
                if (mBoolean){

                    getData(mPage);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v==mBack){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one, so position 0 is a row before the data and mList.size()+1
        // is the footer added in init; with 3 events, positions 1 to 3 open mList items 0 to 2 and
        // position 4 does nothing.
        if (position!=mList.size()+1){
            Intent intent=new Intent();
            intent.putExtra(CommunityEventsDetailsActivity.POSITION,mList.get(position-1).getaId());
            intent.setClass(this,CommunityEventsDetailsActivity.class);
            startActivity(intent);
        }
    }

    private void getData(int i) {
        mText.setText("----------   加载中   -----------");
        progressDialog.show();
        gson = new Gson();
        HttpConnectionUtils httpConnection=new HttpConnectionUtils();
        httpConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONArray array=result.getJSONArray("data");
                    Log.e("log",array.toString());
                    // Read before mPage is incremented below, so it still reflects whether this
                    // response is for page 1.
                    boolean firstPage=mPage==1;
                    if (array.length()>0){
                        Type typeToken=new TypeToken<List<CommunityEventsData>>(){}.getType();

                        List<CommunityEventsData> pageList =gson.fromJson(array.toString(), typeToken);
                        // Only a non-empty first page clears the old items and turns pulling back
                        // on after an earlier end of list.
                        if (firstPage){
                            mList.clear();
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            mBoolean=true;
                        }
                        mList.addAll(pageList);

                        // A new adapter is built on the whole accumulated list for each page.
                        mAdapter=new CommunityEventsAdapter(CommunityEventsActivity.this, mList);
                        mListView.setAdapter(mAdapter);

                        mText.setText("----------   上拉加载更多   -----------");

                        mPage++;
                    }else {
                        // An empty page on any request ends paging: pulling is disabled and the
                        // footer shows the end-of-list text.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean=false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    // The empty view replaces the list only for page 1; an empty later page keeps
                    // the rows already shown.
                    if (firstPage){
                        if (array.length()==0){
                            mView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }else {
                            mView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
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

        Map<String,Object> map=new HashMap<>();
        // The page number sent to the server is the one passed in, which is always mPage.
        map.put("pageIndex",i);


        httpConnection.setUpData("http://www.service.example:8080/device/community/get-community-activity-v2",map,this);
    }
}
