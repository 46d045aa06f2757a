/*
 * Shows a paged list of stores fetched from the server and loads one more page each time the user
 * pulls up at the bottom. onStart asks for the first page, and the pull-up listener set in init
 * asks for each later one. getData sends the page index and, on success, appends the parsed stores
 * to mALLList, which backs the adapter. mPage and mBoolean are shared between these paths: mPage
 * advances only after a non-empty page, and an empty page clears mBoolean and disables pulling, so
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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCShopListAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCShopListData;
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
 * 店铺列表
 */

public class BXJCShopListActivity extends BaseActivity implements View.OnClickListener{

    private View mBack;
    private TextView mTitle;
    private PullToRefreshListView mListview;
    private BXJCShopListAdapter mAdapter;
    private TextView mText;
    /**
     * Next page index to request, starting at 1; it is advanced only after a page comes back with
     * at least one store.
     */
    private int mPage=1;
    /**
     * Stays true while more pages may exist; an empty response sets it false so pull-ups stop
     * issuing requests.
     */
    private Boolean mBoolean=true;
    /**
     * mList holds only the latest page, while mALLList accumulates every page and is the list
     * given to the adapter.
     */
    private ArrayList<BXJCShopListData> mList,mALLList;
    private Gson gson;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_shoplist);
        init();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Fetches only while no page has loaded yet, so returning to this screen after the first
        // page does not append page 1 again; if page 1 came back empty, mPage is still 1 and each
        // onStart retries it.
        if (mPage==1){
            getData(mPage);
        }
    }
    private void init(){
        mALLList=new ArrayList<>();
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView)findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText("店铺列表");
        mListview=(PullToRefreshListView)findViewById(R.id.bxjc_list_listView);
        // Only pulling up from the end triggers loading, which is why onPullDownToRefresh is left
        // empty.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The library's pull labels and icon are blanked, leaving the footer text below as the
        // only loading indicator.
        ILoadingLayout endLayout=mListview.getLoadingLayoutProxy(false,true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);
        View headView=LayoutInflater.from(this).inflate(R.layout.listview_shop_footer,null);
        mText=(TextView)headView.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        mListview.getRefreshableView().addFooterView(headView);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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

    private void getData(int page) {
        progressDialog.show();
        mList=new ArrayList<BXJCShopListData>();
        gson=new Gson();
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray json=jsonObject.getJSONArray("data");
                    if (json.length()>0){
                        // A TypeToken carries the generic List<BXJCShopListData> type, which a
                        // plain class literal cannot express because of erasure.
                        Type ListType=new TypeToken<List<BXJCShopListData>>(){}.getType();
                        mList=gson.fromJson(json.toString(),ListType);
                        // addAll copies references, so setting the flag on mList items in the loop
                        // below also changes those same objects inside mALLList.
                        mALLList.addAll(mList);
                        for (int i=0;i<mList.size();i++){
                            mList.get(i).setmBoolean(true);
                        }
                        // The adapter is built once around mALLList; later pages are appended to
                        // that same list object and only a change notification is sent.
                        if (mAdapter==null){
                            mAdapter=new BXJCShopListAdapter(BXJCShopListActivity.this,mALLList);
                            mListview.setAdapter(mAdapter);
                        }else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("加载更多");
                        // Example: page 1 returns 10 stores, so mALLList holds 10 and mPage
                        // becomes 2; if page 2 returns none, the else branch disables pulling and
                        // shows the no-more text.
                        mPage++;
                    }
                    else {
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean=false;
                        mText.setText("没有更多拉～");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These run after the try block, so the pull indicator and progress dialog are
                // released even when the response has no "data" array.
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }

        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {

            @Override
            public void onError() {
                // On failure mPage is unchanged, so the next pull-up requests the same page again.
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }

        });
        Map<String ,Object> map=new HashMap<>();
        map.put("pageIndex",page);
        urlConnection.setUpSPData("http://203.0.113.57:8098/bxjc_market_device/store/get_store_list_v2",map,BXJCShopListActivity.this);
    }

}
