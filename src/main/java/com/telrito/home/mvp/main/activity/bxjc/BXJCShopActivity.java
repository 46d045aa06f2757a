/*
 * Store page: a header with the store name and logo, and above a paged goods list that can be
 * sorted three ways and extended by pulling up. onStart resets the page to 1, the sort to 1 and
 * the accumulated list, then calls getShopData; only that call's success handler requests the
 * first goods page through getData. The three sort buttons reset the same state and call getData
 * directly. Pulling up calls getData with the current page while mBoolean is true. The fields
 * mPage, Type, mALLList and mBoolean are shared by all these paths: a non-empty page is appended
 * to mALLList and advances mPage, and an empty page turns loading off.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.BXJCShopAdapter;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.db.BXJCShopData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCShopActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private View mBack;
    private TextView mTitle;

    private ImageView mImage;
    private TextView mName;
    private TextView mComprehensive;
    private TextView mSales;
    private TextView mPrice;

    private PullToRefreshListView mListView;
    private TextView mText;
    private BXJCShopAdapter mAdapter;

    private Gson gson;
    private ArrayList<BXJCShopData> mList;
    /**
     * Every loaded page for the current sort, in arrival order; it is replaced with an empty list
     * whenever the sort or the screen restarts.
     */
    private ArrayList<BXJCShopData> mALLList;
    /**
     * Next page index to request; it only advances after a non-empty page arrives.
     */
    private int mPage = 1;
    /**
     * True while more pages may exist; an empty page sets it false, and the next non-empty first
     * page sets it true again.
     */
    private Boolean mBoolean = true;

    private AsyncImageLoaderUtils loader;

    private String ID;
    public static final String POSITION = "ID";
    /**
     * Sort order sent as goodsOrderType: 1 for the comprehensive button, 2 for sales, 3 for price.
     */
    private int Type = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_shop);
        init();
        ID = getIntent().getStringExtra(POSITION);
    }

    @Override
    public void onStart() {
        super.onStart();
        mALLList = new ArrayList<BXJCShopData>();
        mPage = 1;
        Type = 1;
        getShopData();

        // Resets the highlight to match Type 1, which was set just above.
        ShowTextColor(mComprehensive);
    }

    private void init() {
        loader = new AsyncImageLoaderUtils(this);
        // Downloaded images are also cached as files under the app cache directory.
        loader.setCache2File(true);
        loader.setCachedDir(this.getCacheDir().getAbsolutePath());

        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView)findViewById(R.id.top_title_text);

        mTitle.setText("百姓家常超市");
        mBack.setOnClickListener(this);

        mImage = (ImageView)findViewById(R.id.bxjc_shop_image);
        mName = (TextView)findViewById(R.id.bxjc_shop_name);
        mComprehensive = (TextView)findViewById(R.id.bxjc_shop_comprehensive);
        mSales = (TextView)findViewById(R.id.bxjc_shop_sales);
        mPrice = (TextView)findViewById(R.id.bxjc_shop_price);
        mListView = (PullToRefreshListView)findViewById(R.id.bxjc_shop_listView);
        mListView.setOnItemClickListener(this);

        mComprehensive.setOnClickListener(this);
        mSales.setOnClickListener(this);
        mPrice.setOnClickListener(this);

        // Only pulling from the bottom is enabled, and the labels and drawable are blanked so the
        // pull shows no indicator text; the footer text below carries the status instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);

        View headView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        mText = (TextView)headView.findViewById(R.id.fragment_text);
        mText.setText("----------   上拉加载更多   -----------");
        mListView.getRefreshableView().addFooterView(headView);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After an empty page the mode is DISABLED as well, so this check guards any pull
                // that still arrives.
                if (mBoolean){
                    getData(mPage,Type);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack){
            this.finish();
        }else if (v == mComprehensive){//综合排序
            // Each sort button discards the loaded goods and restarts at page 1; for example,
            // tapping sales requests page 1 with type 2, and the next pull-up requests page 2 with
            // type 2.
            mALLList = new ArrayList<BXJCShopData>();
            Type = 1;
            mPage = 1;
            ShowTextColor(v);
            getData(mPage,Type);
        }else if (v == mSales){//销量
            mALLList = new ArrayList<BXJCShopData>();
            Type = 2;
            mPage = 1;
            ShowTextColor(v);
            getData(mPage, Type);
        }else if (v == mPrice){//价格
            mALLList = new ArrayList<BXJCShopData>();
            Type = 3;
            mPage = 1;
            ShowTextColor(v);
            getData(mPage, Type);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter indices, hence position - 1 below; with 10
        // items, positions 1 to 10 open a product, and position 11, the added footer, is ignored.
        if (position != mAdapter.getCount() + 1) {
            Intent intent = new Intent();
            // The goods id and specification id go to the details screen as "SID" and "SPCID".
            intent.putExtra("SID", ((BXJCShopData) mAdapter.getItem(position - 1)).getGsId());
            intent.putExtra("SPCID", ((BXJCShopData) mAdapter.getItem(position - 1)).getSpcId());
            intent.setClass(this, BXJCGoodsDetailsActivity.class);
            startActivity(intent);
        }
    }

    private void getShopData(){
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject Object = object.getJSONObject("data");
                    mName.setText(Object.getString("name"));
                    // The launcher icon is shown first, and the downloaded logo replaces it only
                    // if a bitmap actually arrives.
                    mImage.setImageResource(R.mipmap.ic_launcher);
                    if (Object.has("shopLogonImageString")){
                        loader.downloadImage(Object.getString("shopLogonImageString"), false, new AsyncImageLoaderUtils.ImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                if (bitmap != null){
                                    mImage.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }

                    progressDialog.dismiss();
                    // The goods list is requested only after the store info succeeds, so an error
                    // here leaves the list empty.
                    getData(mPage,Type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });

        Map<String,Object> map = new HashMap<String,Object>();
        map.put("storeId",ID);
        urlConnection.setUpSPData(I.SP + "/shop_device/store/get_store_info", map, this);
    }

        private void getData(final int page,int type){
            gson = new Gson();
            mList = new ArrayList<BXJCShopData>();

            progressDialog.show();
            HttpConnectionUtils urlConnection = new HttpConnectionUtils();

            urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
                @Override
                public void onSuccess(JSONObject object) {
                    try {
                        JSONArray Array = object.getJSONArray("data");
                        if (Array.length() > 0){
                            // Here Type names java.lang.reflect.Type, not the int field, because
                            // it sits in a type position; Gson uses it to build a List of
                            // BXJCShopData from the "data" array.
                            Type listType = new TypeToken<List<BXJCShopData>>(){}.getType();
                            mList = gson.fromJson(Array.toString(), listType);
                            mALLList.addAll(mList);
                            // A first page creates a new adapter over mALLList, which is needed
                            // after a sort change replaced the list; later pages only notify the
                            // existing adapter of the appended rows.
                            if (mPage == 1){
                                mBoolean = true;
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                mAdapter = new BXJCShopAdapter(BXJCShopActivity.this,mALLList);
                                mListView.setAdapter(mAdapter);
                            }else {
                                mAdapter.notifyDataSetChanged();
                            }
                            mText.setText("----------   上拉加载更多   -----------");
                            mPage++;
                        }else {
                            // An empty page is taken as the end of the list: pulling is switched
                            // off and the footer text is changed to the end-of-list message.
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            mBoolean = false;
                            mText.setText("----------   我也是有底线的   -----------");
                        }
                        // The pull must be marked complete on both success and error, or the list
                        // would stay in its refreshing state.
                        mListView.onRefreshComplete();
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
                @Override
                public void onError() {
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            });

            Map<String,Object> map = new HashMap<String,Object>();
            map.put("storeId",ID);
            map.put("pageIndex",page);
            map.put("goodsOrderType",type);
            urlConnection.setUpSPData(I.SP + "/shop_device/store/get_store_goods", map, this);
        }

    /**
     * Colours the chosen sort button main_orange and the other two main_99; any other view leaves
     * the colours unchanged.
     */
    private void ShowTextColor(View v){
        if (v == mComprehensive){
            mComprehensive.setTextColor(getResources().getColor(R.color.main_orange));
            mSales.setTextColor(getResources().getColor(R.color.main_99));
            mPrice.setTextColor(getResources().getColor(R.color.main_99));
        }else if (v == mSales){
            mComprehensive.setTextColor(getResources().getColor(R.color.main_99));
            mSales.setTextColor(getResources().getColor(R.color.main_orange));
            mPrice.setTextColor(getResources().getColor(R.color.main_99));
        }else if (v == mPrice){
            mComprehensive.setTextColor(getResources().getColor(R.color.main_99));
            mSales.setTextColor(getResources().getColor(R.color.main_99));
            mPrice.setTextColor(getResources().getColor(R.color.main_orange));
        }
    }
}
