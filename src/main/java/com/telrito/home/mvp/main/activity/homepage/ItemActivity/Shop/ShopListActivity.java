/*
 * Pages start loading from onStart on first show and continue with each pull up at the list end.
 * Pressing enter in the search box resets paging and the list, then starts again from page 1 with
 * the typed text. getData posts the page index and any search text, appends non-empty replies to
 * mALLList and marks the new rows; an empty reply stops further loading.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopListAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopListData;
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
 * Searchable, paged list of stores. The first page reply sets the adapter; later pages refresh it
 * over all rows loaded so far.
 */
public class ShopListActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;

    private PullToRefreshListView mListview;

    private EditText mSearchEdit;

    private ShopListAdapter mAdapter;

    /**
     * mList is the latest page only. mALLList accumulates all pages, is what the adapter is bound
     * to, and is replaced by a new list on each search.
     */
    private ArrayList<ShopListData> mList, mALLList;

    private Gson gson;

    private TextView mText;

    /**
     * Next page to request; starts at 1, grows after each non-empty reply and resets on search.
     */
    private int mPage = 1;

    /**
     * Allows further loads; cleared by an empty reply and set again by a new search.
     */
    private Boolean mBoolean = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoplist);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the ShopDetailsActivity flag is set, it is cleared first so that it closes this
        // screen only once. onStart runs on every return to the foreground, and requests the
        // first page only while no page has been loaded yet.
        if (ShopDetailsActivity.mKG) {
            ShopDetailsActivity.mKG = false;
            finish();
        } else if (mPage == 1 && mBoolean) {
            getData(mPage);
        }
    }

    private void init() {
        // Created here so the first reply, requested from onStart, has a list to append to.
        mALLList = new ArrayList<>();

        mBack = findViewById(R.id.shop_back);
        mSearchEdit = (EditText) findViewById(R.id.shop_list_search);
        mBack.setOnClickListener(this);

        mListview = (PullToRefreshListView) findViewById(R.id.shop_list_listView);
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLayout = mListview.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);
        View headView = LayoutInflater.from(this).inflate(R.layout.listview_shop_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        mListview.getRefreshableView().addFooterView(headView);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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

        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of enter acts; returning true consumes it, and every other key
                // falls through to the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mPage = 1;
                    mBoolean=true;
                    // Removing the adapter clears the old rows at once; the page 1 reply then
                    // binds a new adapter to the new mALLList.
                    mListview.setAdapter(null);
                    mALLList=new ArrayList<>();
                    getData(mPage);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack)
            finish();
    }

    private void getData(int page) {
        progressDialog.show();
        mList = new ArrayList<>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray json = object.getJSONArray("data");
                    Log.e("3333", json.toString());
                    if (json.length() > 0) {
                        Type ListType = new TypeToken<List<ShopListData>>() {
                        }.getType();
                        mList = gson.fromJson(json.toString(), ListType);
                        mALLList.addAll(mList);
                        // The flag is set on the page's objects after they were added, so the same
                        // objects in mALLList carry it too.
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setmBoolean(true);
                        }
                        // The adapter is created for the first page and refreshed for later pages.
                        if (mPage == 1) {
                            mAdapter = new ShopListAdapter(ShopListActivity.this, mALLList);
                            mListview.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("加载更多");
                        mPage++;
                    } else {
                        // An empty page stops loading: pulling is disabled, mBoolean is cleared
                        // and the footer text changes.
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("没有更多拉～");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both lines sit outside the try, so the pull and the dialog end even when the
                // reply has no data array.
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", page);
        // The search text is sent only when the box is not empty, so an empty box sends only the
        // page index.
        if(mSearchEdit.getText().length()>0)
        map.put("shopSearch",mSearchEdit.getText().toString());
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/store/get_store_list_v2", map, this);
    }
}
