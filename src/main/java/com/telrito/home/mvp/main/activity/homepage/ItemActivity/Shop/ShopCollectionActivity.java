/*
 * Shows the user's collected goods as a paged list, reloaded from page 1 in onStart each time the
 * screen becomes visible. getData fetches one page, appends it to mALLList and advances mPage, and
 * an empty page disables further pull-up loading. When the adapter reports an item through its
 * onSID callback, setCancelData sends that id to the server. On success it resets the paging state
 * and reloads from page 1, so the removed item drops out of the list.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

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
import com.telrito.home.mvp.main.adapter.shop.ShopCollectionAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopCollectionData;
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
 * 商品收藏页面
 */
public class ShopCollectionActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    private TextView mTitle;

    private PullToRefreshListView mListview;

    private ShopCollectionAdapter mAdapter;

    private Gson gson;

    private ArrayList<ShopCollectionData> mList,mALLList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_collection);

        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resetting here rather than in onCreate rebuilds the list from page 1 each time the
        // activity starts again, such as when returning from another screen. The fresh mALLList
        // keeps old rows from being appended twice.
        mPage = 1;
        mBoolean = true;
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上拉加载更多
        mALLList = new ArrayList<>();
        getData(mPage);
    }

    private void init(){
        mALLList = new ArrayList<>();
        gson = new Gson();

        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("我的收藏");
        mListview = (PullToRefreshListView) findViewById(R.id.shop_collection_listview);

        mBack.setOnClickListener(this);

        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上拉加载更多
        // The empty labels and null drawable hide the library's end indicator; the footer added
        // below carries the paging text instead.
        ILoadingLayout endLabels = mListview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");// 刚上拉时显示的提示
        endLabels.setRefreshingLabel("");// 刷新时
        endLabels.setReleaseLabel("");// 上拉达到一定距离时，显示的提示
        endLabels.setLoadingDrawable(null);// 不显示刷新图片

        View headView = LayoutInflater.from(ShopCollectionActivity.this).inflate(R.layout.listview_shop_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        mListview.getRefreshableView().addFooterView(headView);

        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // mBoolean is false once an empty page has come back, so pull-ups after the end
                // send nothing.
                if(mBoolean){
                    getData(mPage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == mBack){
            finish();
        }
    }

    /**
     * One-based page for the next request, raised only after a non-empty page.
     */
    private int mPage = 1;

    private Boolean mBoolean = true;

    private TextView mText;

    private void getData(int page){

        progressDialog.show();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray json1 = json.getJSONArray("data");
                    if (json1.length() > 0) {
                        Type mType = new TypeToken<List<ShopCollectionData>>() {}.getType();
                        mList = gson.fromJson(json1.toString(), mType);
                        mALLList.addAll(mList);

                        // The adapter and its removal callback are created only for page 1. That
                        // case follows every reset, since each reset also replaces mALLList, and
                        // later pages reuse the adapter with a notify.
                        if (mPage == 1) {
                            mAdapter = new ShopCollectionAdapter(ShopCollectionActivity.this, mALLList);
                            mAdapter.setClicklistener(new ShopCollectionAdapter.Success() {
                                @Override
                                public void onSID(String SID) {
                                    setCancelData(SID);
                                }
                            });
                            mListview.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("加载更多");
                        mPage++;
                    } else {
                        // An empty first page means there are no collected goods, so the list is
                        // cleared. An empty later page keeps what is shown and only ends paging.
                        if (mPage == 1) {
                            mListview.setAdapter(null);
                        }
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);// 禁止上拉加载


                        mBoolean = false;
                        mText.setText("没有更多拉～");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the pull animation ends and the dialog closes whether
                // parsing succeeded or threw.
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
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/user/get_user_attention_v2", map, ShopCollectionActivity.this);
    }


    /**
     * Sends the id under gsId. The success handler ignores the response body, repeats the reset
     * done in onStart, then reloads page 1.
     */
    private void setCancelData(String SID){

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {

                mPage = 1;
                mBoolean = true;
                mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上拉加载更多

                mALLList = new ArrayList<>();

                getData(mPage);
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("gsId", SID);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/goods/do_goods_spc_attention_del_v2", map, ShopCollectionActivity.this);

    }
}
