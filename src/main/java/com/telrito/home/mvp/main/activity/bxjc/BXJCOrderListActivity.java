/*
 * Shows a paged, pull-up-to-load list of the user's orders, filtered by a status code held in SID,
 * with five tabs that each pick a code. onStart and each tab click reset the paging state (mPage
 * back to 1, mBoolean true, a fresh mALLList) and call getData, which posts orderStatus and
 * pageIndex and appends the parsed rows to mALLList. Page 1 builds a new adapter over mALLList,
 * and later pages only notify it, so the adapter and mALLList must stay the same list between
 * loads. An empty page disables pull-up until the next reset, and ShowTextColor highlights the tab
 * matching SID.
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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCMyOrderAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCMyOrderData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCOrderListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Callers put the starting status code under this key; a missing extra gives 0, which matches
     * no tab in ShowTextColor.
     */
    public static final String POSITION = "SID";
    private View mBack;
    private TextView mAll,mDFK,mDFH,mYFH,mDPJ,mTitle,mText;
    private PullToRefreshListView mListview;
    private BXJCMyOrderAdapter mAdapter;
    private Gson gson;
    /**
     * mList holds only the most recently parsed page; mALLList gathers every page since the last
     * reset and is the list the adapter shows.
     */
    private ArrayList<BXJCMyOrderData> mList,mALLList;
    /**
     * Next page to request; starts at 1 and goes up only after a non-empty page arrives.
     */
    private int  mPage=1;
    /**
     * True while more pages may exist; an empty response sets it false so pull-up stops fetching.
     */
    private Boolean mBoolean=true;
    /**
     * Status code sent as orderStatus; the tabs set 6, 1, 2, 3 or 4.
     */
    private int SID;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_myorder);
        init();
        // Read after init but before onStart, which is the first place SID is used.
        SID=getIntent().getIntExtra(POSITION,0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so coming back from another screen
        // reloads page 1 from scratch; clearing the adapter drops the old rows until the new page
        // 1 builds a fresh adapter.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mBoolean=true;
        mPage=1;
        mALLList=new ArrayList<>();
        mListview.setAdapter(null);
        getData(mPage);
        ShowTextColor();
    }



    private void init() {
        mALLList=new ArrayList<>();
        mBack= findViewById(R.id.top_title_back);
        mTitle= (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("订单管理");
        mBack.setOnClickListener(this);
        mAll= (TextView) findViewById(R.id.bxjc_order_all);
        mDFK= (TextView) findViewById(R.id.bxjc_order_daifukuan);
        mDFH= (TextView) findViewById(R.id.bxjc_order_daifahuo);
        mYFH= (TextView) findViewById(R.id.bxjc_order_yifahuo);
        mDPJ= (TextView) findViewById(R.id.bxjc_order_daipingjia);
        mAll.setOnClickListener(this);
        mDFK.setOnClickListener(this);
        mDFH.setOnClickListener(this);
        mYFH.setOnClickListener(this);
        mDPJ.setOnClickListener(this);
        mListview= (PullToRefreshListView) findViewById(R.id.bxjc_order_listView);
        //设置模式
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Blank labels and no drawable on the bottom loading layout, so the footer view added
        // below is the only load-more text shown.
        ILoadingLayout endLabels = mListview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");
        endLabels.setRefreshingLabel("");
        endLabels.setReleaseLabel("");
        endLabels.setLoadingDrawable(null);
        // Footer whose text getData switches between its two messages depending on whether more
        // pages exist.
        View headView = LayoutInflater.from(this).inflate(R.layout.listview_shop_footer,null);
        mText= (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        mListview.getRefreshableView().addFooterView(headView);
        //设置监听事件 此时只监听加载更多时候
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //判断是否还有更好多的
                if (mBoolean) {
                    // getData reads mPage, which the last successful page already advanced; for
                    // example, after page 1 loads mPage is 2, so this asks for page 2.
                    getData(mPage);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
      if (v==mBack){
          finish();
      }else if (v==mAll){
          // Each tab repeats the reset from onStart with its own status code; the current adapter
          // stays until the new page 1 arrives and replaces or clears it.
          mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
          mBoolean=true;
          mPage=1;
          SID=6;
          mALLList=new ArrayList<>();
          getData(mPage);
          ShowTextColor();
      }else if (v==mDFK){
          mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
          mBoolean=true;
          mPage=1;
          SID=1;
          mALLList=new ArrayList<>();
          getData(mPage);
          ShowTextColor();
      }else if (v==mDFH){
          mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
          mBoolean=true;
          mPage=1;
          SID=2;
          mALLList=new ArrayList<>();
          getData(mPage);
          ShowTextColor();
      }else if (v==mYFH){
          mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
          mBoolean=true;
          mPage=1;
          SID=3;
          mALLList=new ArrayList<>();
          getData(mPage);
          ShowTextColor();
      }else if (v==mDPJ){
          mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
          mBoolean=true;
          mPage=1;
          SID=4;
          mALLList=new ArrayList<>();
          getData(mPage);
          ShowTextColor();
      }
    }
    /**
     * The callback tests the field mPage, not the page argument, to tell whether this is the first
     * page; callers pass mPage, so the two agree.
     */
    private void getData(final int page) {//得到数据
        progressDialog.show();
        mList=new ArrayList<>();
        gson=new Gson();
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A missing or non-array data key throws JSONException, which is only logged;
                    // the refresh state and dialog are still cleared below.
                    JSONArray array=jsonObject.getJSONArray("data");
                    if (array.length()>0){
                        Type listType = new TypeToken<List<BXJCMyOrderData>>() {}.getType();
                        mList=gson.fromJson(array.toString(), listType);
                        mALLList.addAll(mList);
                        // Page 1 needs a new adapter because mALLList was just replaced; binding
                        // it here lets later pages add to the same list and only notify.
                        if (mPage==1){
                            mAdapter=new BXJCMyOrderAdapter(BXJCOrderListActivity.this,mALLList);
                            // When the adapter reports success, the list reloads from page 1 with
                            // the current SID, using the same reset steps as a tab click.
                            mAdapter.setClicklistener(new BXJCMyOrderAdapter.Success() {
                                @Override
                                public void onSuccess() {
                                    mALLList=new ArrayList<>();
                                    mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    mBoolean=true;
                                    mPage=1;
                                    getData(mPage);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                            mListview.setAdapter(mAdapter);
                        }else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("加载更多");
                        // Example: a non-empty page 1 leaves mPage at 2, so the next pull-up
                        // requests page 2.
                        mPage++;
                    }else {
                        // An empty page 1 means there are no orders for this status, so the list
                        // is cleared; an empty later page keeps the rows already shown.
                        if (mPage==1){
                            mListview.setAdapter(null);
                        }
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean=false;
                        mText.setText("没有更多拉～");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on both the parsed and the JSONException path, so the pull gesture and the
                // progress dialog always end.
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                // On error mPage and mBoolean are left as they were, so the next pull-up asks for
                // the same page again.
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map=new HashMap<>();
        map.put("orderStatus",SID);
        map.put("pageIndex",page);
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/order/get_user_order_v2",map,this);
    }
    private void  ShowTextColor(){
        // Highlights exactly the tab whose code equals SID and darkens the other four; any other
        // SID, such as the default 0, leaves the colors unchanged.
        if (SID==6){
            mAll.setTextColor(getResources().getColor(R.color.main_pink));
            mDFK.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mYFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mDPJ.setTextColor(getResources().getColor(R.color.balck_101010));
        }else if (SID==1){
            mAll.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFK.setTextColor(getResources().getColor(R.color.main_pink));
            mDFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mYFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mDPJ.setTextColor(getResources().getColor(R.color.balck_101010));
        }else if (SID==2){
            mAll.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFK.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFH.setTextColor(getResources().getColor(R.color.main_pink));
            mYFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mDPJ.setTextColor(getResources().getColor(R.color.balck_101010));
        }else if (SID==3){
            mAll.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFK.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mYFH.setTextColor(getResources().getColor(R.color.main_pink));
            mDPJ.setTextColor(getResources().getColor(R.color.balck_101010));
        }else if (SID==4){
            mAll.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFK.setTextColor(getResources().getColor(R.color.balck_101010));
            mDFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mYFH.setTextColor(getResources().getColor(R.color.balck_101010));
            mDPJ.setTextColor(getResources().getColor(R.color.main_pink));
        }
    }
}
