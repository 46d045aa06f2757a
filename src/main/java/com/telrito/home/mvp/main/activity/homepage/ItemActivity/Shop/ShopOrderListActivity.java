/*
 * Shows the user's shop orders for one status code at a time, paged, with pull-up loading of
 * further pages. A status arrives as an int extra and is replaced when one of five tabs is
 * clicked. Each tab click, each onStart and each adapter callback resets the shared state (page
 * counter, accumulated list, load gate) and calls getData for page 1. The server's reply then
 * appends to that list, builds or refreshes the adapter, and either advances the page or turns
 * paging off once an empty page comes back. ShowTextColor highlights the tab that matches the
 * current status.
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
import com.telrito.home.mvp.main.adapter.shop.ShopOrderAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopOrderData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key whose int value seeds SID when the screen opens.
     */
    public final static String POSITION = "SID";
    /**
     * Status code sent as orderStatus; the tabs set it to 1 through 5, and ShowTextColor
     * highlights the tab with the same value.
     */
    private int SID;
    private TextView mTitle;
    private View mBack;
    private TextView mAll,mDFK,mDFH,mYFH,mDPJ;
    private PullToRefreshListView mListview;
    private ShopOrderAdapter mAdapter;
    /**
     * Page index the next request should ask for; starts at 1 and only grows after a page that
     * returned rows.
     */
    private int mPage = 1;
    private TextView mText;
    /**
     * mALLList holds every row loaded so far for the current status, while mList holds only the
     * latest page parsed from the server.
     */
    private ArrayList<ShopOrderData> mList,mALLList;
    private Gson gson;
    /**
     * Gate for pull-up loading: it becomes false after an empty page and true again whenever
     * loading restarts from page 1.
     */
    private Boolean mBoolean = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order);
        init();
        // An intent without this extra gives 0, which matches no tab, so ShowTextColor leaves
        // every tab colour unchanged; the first load waits for onStart, which runs after onCreate.
        SID = getIntent().getIntExtra(POSITION,0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, so the list is detached and reloaded
        // from page 1 rather than kept from before.
        mBoolean = true;
        mPage = 1;
        mALLList = new ArrayList<>();
        mListview.setAdapter(null);
        getData(mPage);
        ShowTextColor();
    }



    private void init(){
        mALLList = new ArrayList<>();
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView)findViewById(R.id.top_title_text);
        mTitle.setText("订单管理");
        mBack.setOnClickListener(this);

        mAll = (TextView)findViewById(R.id.shop_order_all);
        mDFK = (TextView)findViewById(R.id.shop_order_daifukuan);
        mDFH = (TextView)findViewById(R.id.shop_order_daifahuo);
        mYFH = (TextView)findViewById(R.id.shop_order_yifahuo);
        mDPJ = (TextView)findViewById(R.id.shop_order_daipingjia);

        mAll.setOnClickListener(this);
        mDFK.setOnClickListener(this);
        mDFH.setOnClickListener(this);
        mYFH.setOnClickListener(this);
        mDPJ.setOnClickListener(this);

        mListview = (PullToRefreshListView)findViewById(R.id.shop_order_listView);
        // Only pulling at the bottom is enabled because it drives paging; the pull-down callback
        // below is empty.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // Blank labels and no drawable hide the library's loading indicator at the end; the footer
        // view added below carries the paging text instead.
        ILoadingLayout endLabels = mListview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");
        endLabels.setRefreshingLabel("");
        endLabels.setReleaseLabel("");
        endLabels.setLoadingDrawable(null);


        View headView = LayoutInflater.from(this).inflate(R.layout.listview_shop_footer,null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        mListview.getRefreshableView().addFooterView(headView);

        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once an empty page has been seen, further pulls do nothing until a tab click or
                // onStart sets the gate back to true.
                if (mBoolean) {
                    getData(mPage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every tab branch does the same reset and fetch and differs only in the SID value; the
        // screen keeps the old adapter until page 1 of the new status succeeds.
        if (v == mBack){
            finish();
        } else if (v == mAll){
            mBoolean = true;
            mPage = 1;
            SID = 5;
            mALLList = new ArrayList<>();
            getData(mPage);
            ShowTextColor();
        } else if (v == mDFK){
            mBoolean = true;
            mPage = 1;
            SID = 1;
            mALLList = new ArrayList<>();
            getData(mPage);
            ShowTextColor();
        } else if (v == mDFH){
            mBoolean = true;
            mPage = 1;
            SID = 2;
            mALLList = new ArrayList<>();
            getData(mPage);
            ShowTextColor();
        } else if (v == mYFH){
            mBoolean = true;
            mPage = 1;
            SID = 3;
            mALLList = new ArrayList<>();
            getData(mPage);
            ShowTextColor();
        } else if (v == mDPJ){
            mBoolean = true;
            mPage = 1;
            SID = 4;
            mALLList = new ArrayList<>();
            getData(mPage);
            ShowTextColor();
        }
    }

    /**
     * The response is handled asynchronously by the listeners. The callback reads the field mPage,
     * not the page argument, so every caller passes mPage to keep the two in step.
     */
    private void getData(int page){
        progressDialog.show();
        mList = new ArrayList<>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject Json) {
                try {

                    // A reply without a "data" array throws JSONException; it is caught, and the
                    // refresh is still ended below.
                    JSONArray mArray = Json.getJSONArray("data");
                    if (mArray.length() > 0){
                        Type mType = new TypeToken<List<ShopOrderData>>(){}.getType();
                        mList = gson.fromJson(mArray.toString(),mType);
                        mALLList.addAll(mList);

                        // On the first page a new adapter is built over the reset list, and mode
                        // is restored in case an earlier empty page disabled it; later pages only
                        // notify the existing adapter.
                        if (mPage == 1){
                            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            mAdapter = new ShopOrderAdapter(ShopOrderListActivity.this,mALLList);
                            mAdapter.setClicklistener(new ShopOrderAdapter.Success() {
                                @Override
                                public void onSuccess() {
                                    mBoolean = true;
                                    mPage = 1;
                                    mALLList = new ArrayList<>();
                                    getData(mPage);
                                }
                            });
                            mListview.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("加载更多");
                        // For example, after page 1 loads mPage becomes 2, so the next pull-up
                        // requests page 2.
                        mPage++;
                    } else {

                        // An empty first page clears the list, and any empty page turns paging off
                        // both in the view and through mBoolean.
                        if (mPage == 1){
                            mListview.setAdapter(null);
                        }
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("没有更多拉～");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the refresh ends and the dialog closes even when
                // parsing fails.
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                // On error mPage is left unchanged, so the next pull-up asks for the same page
                // again.
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderStatus",SID);
        map.put("pageIndex",page);
        urlConnection.setUpSPData("http://203.0.113.1:8099/shop_device/order/get_user_order_v2", map, this);
    }

    /**
     * Colours the tab whose code equals SID and resets the other four; any SID outside 1 to 5
     * changes nothing.
     */
    private void ShowTextColor(){
        if (SID == 5){
            mAll.setTextColor(getResources().getColor(R.color.main_yellow));
            mDFK.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mYFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mDPJ.setTextColor(getResources().getColor(R.color.balck_101010));

        } else if (SID == 1){
            mAll.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFK.setTextColor(getResources().getColor(R.color.main_yellow));
            mDFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mYFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mDPJ.setTextColor(getResources().getColor(R.color.balck_101010));

        } else if (SID == 2){
            mAll.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFK.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFH.setTextColor(getResources().getColor(R.color.main_yellow));
            mYFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mDPJ.setTextColor(getResources().getColor(R.color.balck_101010));

        } else if (SID == 3){
            mAll.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFK.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mYFH.setTextColor(getResources().getColor(R.color.main_yellow));
            mDPJ.setTextColor(getResources().getColor(R.color.balck_101010));

        } else if (SID == 4){
            mAll.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFK.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mYFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mDPJ.setTextColor(getResources().getColor(R.color.main_yellow));

        }
    }
}
