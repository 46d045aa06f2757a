/*
 * Shows a paged, pull-up-to-load list of goods that can be filtered by search text and a category
 * id, and sorted by sales, price or a third column in two directions. onCreate builds the views in
 * init and asks for page 1. Every later load goes through getData, which appends each returned
 * page to mALLList and advances mPage. The sort headers, the search box and the pull-up gesture
 * all drive getData by first changing the shared fields mType, mOrder, mPage and mBoolean. Sort
 * and search also start a fresh mALLList so results do not mix, and getLayout only recolours the
 * header labels and underlines.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.telrito.home.mvp.main.adapter.shop.ShopAllGoodsListAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopGoodsListData;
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
 * 所有商品页面
 */
public class ShopAllGoodsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so the category id and search text outlive this instance. getData adds them to the
     * request only when they are non-null, and onDestroy sets both back to null so a later
     * instance starts unfiltered.
     */
    public static  String SID = null;
    public static String CONTENT = null;

    private View mBack;

    private EditText mSearchEdit;

    private Gson gson;

    private PullToRefreshListView mListview;

    private ShopAllGoodsListAdapter mAdapter;

    /**
     * mList holds only the page parsed from the last response, while mALLList accumulates every
     * page and is the list the adapter shows. Replacing mALLList with a new list is how a new sort
     * or search drops the old rows.
     */
    private ArrayList<ShopGoodsListData> mList,mALLList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_all_goodslist);

        init();
        // Uses the field defaults, so the first request is sort type 1, order 1, page 1.
        getData(mType,mOrder,mPage);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CONTENT = null;
        SID = null;
    }

    private void init(){

        gson = new Gson();
        mALLList = new ArrayList<>();

        progressDialog = new RequestProgressDialog(ShopAllGoodsListActivity.this);

        mBack = findViewById(R.id.shop_back);
        mSearchEdit = (EditText) findViewById(R.id.shop_search);
        mBack.setOnClickListener(this);
        mListview = (PullToRefreshListView) findViewById(R.id.shop_all_goodslist_listView);

        mSalesView = findViewById(R.id.shop_all_goodslist_sales_view);
        mPriceView = findViewById(R.id.shop_all_goodslist_price_view);
        mNiceView = findViewById(R.id.shop_all_goodslist_nice_view);

        mSalesText = (TextView) findViewById(R.id.shop_all_goodslist_sales_text);
        mPriceText = (TextView) findViewById(R.id.shop_all_goodslist_price_text);
        mNiceText = (TextView) findViewById(R.id.shop_all_goodslist_nice_text);

        mSalesLine = findViewById(R.id.shop_all_goodslist_sales_line);
        mPriceLine = findViewById(R.id.shop_all_goodslist_price_line);
        mNiceLine = findViewById(R.id.shop_all_goodslist_nice_line);

        mSalesUp = (ImageView) findViewById(R.id.shop_all_goodslist_sales_up_arrow);
        mPriceUP = (ImageView) findViewById(R.id.shop_all_goodslist_price_up_arrow);
        mNiceUp = (ImageView) findViewById(R.id.shop_all_goodslist_nice_up_arrow);
        mSalesDown = (ImageView) findViewById(R.id.shop_all_goodslist_sales_down_arrow);
        mPriceDown = (ImageView) findViewById(R.id.shop_all_goodslist_price_down_arrow);
        mNiceDown = (ImageView) findViewById(R.id.shop_all_goodslist_nice_down_arrow);

        mSalesView.setOnClickListener(this);
        mPriceView.setOnClickListener(this);
        mNiceView.setOnClickListener(this);

        mListview.setOnItemClickListener(this);

        // Only pull-up is enabled. The empty labels and null drawable hide the library's own
        // indicator, leaving the footer text below as the only paging cue.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上拉加载
        // 上拉加载更多
        ILoadingLayout endLabels = mListview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");// 刚上拉时显示的提示
        endLabels.setRefreshingLabel("");// 刷新时

        endLabels.setReleaseLabel("");// 上拉达到一定距离时，显示的提示
        endLabels.setLoadingDrawable(null);// 不显示刷新图片

        // This view is added as a footer; getData switches its text between the load-more and
        // no-more messages.
        View headView = LayoutInflater.from(ShopAllGoodsListActivity.this).inflate(R.layout.listview_shop_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        mListview.getRefreshableView().addFooterView(headView);

        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // mBoolean turns false once a page comes back empty, so pulls after the last page
                // send no request.
                if(mBoolean){
                    getData(mType,mOrder,mPage);
                }
            }
        });

        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter, so one press searches once instead of once
                // for the down event and once for the up event.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){

                    // Empty input clears CONTENT so the request carries no goodsSearch key,
                    // instead of searching for an empty string.
                    if(mSearchEdit.getText().length()==0){
                        CONTENT = null;
                    }else {
                        CONTENT = mSearchEdit.getText().toString();
                    }
                    // A new search restarts at page 1 with sort type 1, order 1. It also
                    // re-enables paging that an earlier empty page may have disabled, and clears
                    // the shown list before the request.
                    mPage = 1;
                    mType = 1;
                    mOrder = 1;
                    mBoolean = true;
                    mALLList = new ArrayList<>();
                    mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上拉加载更多
                    mListview.setAdapter(null);
                    getData(mType,mOrder,mPage);
                    // Returning true consumes Enter so the edit box does not also handle it.
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if(v == mBack){
            finish();
        }else if(v == mSalesView){

            // Each header click sets the other two flags back to true, so the next click on either
            // of those starts with order 1.
            mPriceBoolean = true;
            mNiceBoolean = true;
            mBoolean = true;


            mALLList = new ArrayList<>();
            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上拉加载更多
            mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);


            // Worked toggle: the flag starts true, so the first click takes the else branch, sends
            // order 1, lights the up arrow and stores false. The second click sees false, sends
            // order 2, lights the down arrow and stores true, and later clicks keep alternating.
            if(!mSalesBoolean){
                mPage = 1;
                mType = 1;
                mOrder = 2;
                getData(mType,mOrder,mPage);
                mSalesBoolean = true;
                mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_selected);
            }else {
                mPage = 1;
                mType = 1;
                mOrder = 1;
                getData(mType,mOrder,mPage);
                mSalesBoolean = false;
                mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_selected);
                mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            }

            getLayout(v);
        }else if(v == mPriceView){

            mSalesBoolean = true;
            mNiceBoolean = true;

            mBoolean = true;

            mALLList = new ArrayList<>();
            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上拉加载更多
            mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);


            // Same toggle as the sales header, with sort type 2.
            if(!mPriceBoolean){
                mPage = 1;
                mType = 2;
                mOrder = 2;
                getData(mType,mOrder,mPage);
                mPriceBoolean = true;
                mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_selected);
            }else {
                mPage = 1;
                mType = 2;
                mOrder = 1;
                getData(mType,mOrder,mPage);
                mPriceBoolean = false;
                mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_selected);
                mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            }
            getLayout(v);
        }else if(v == mNiceView){

            mSalesBoolean = true;
            mPriceBoolean = true;

            mBoolean = true;

            mALLList = new ArrayList<>();
            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上拉加载更多
            mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);

            // Same toggle again, with sort type 3.
            if(!mNiceBoolean){
                mPage = 1;
                mType = 3;
                mOrder = 2;
                getData(mType,mOrder,mPage);
                mNiceBoolean = true;
                mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_selected);
            }else {
                mPage = 1;
                mType = 3;
                mOrder = 1;
                getData(mType,mOrder,mPage);
                mNiceBoolean = false;
                mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_selected);
                mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            }
            getLayout(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions are offset by one because the code reads item position-1, so a tap at position
        // 1 opens the first goods item. Position count+1 is treated as the footer row and ignored.
        if(position != mAdapter.getCount()+1){
            Intent intent = new Intent();
            // Passes the tapped item's gsId to the details screen under the key SID.
            intent.putExtra("SID",((ShopGoodsListData) mAdapter.getItem(position-1)).getGsId());
            intent.setClass(this,ShopGoodsDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The parameters are what gets sent, but the callback tests and advances the fields mPage and
     * mALLList. Callers therefore set those fields before calling, as every caller here does by
     * passing mType, mOrder and mPage.
     */
    private void getData(int Type,int Order,int page){

        progressDialog.show();

        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray array = json.getJSONArray("data");
                    // A non-empty array is a page of results; an empty one marks the end of the
                    // list.
                    if(array.length()>0){
                        Type mType = new TypeToken<List<ShopGoodsListData>>() {}.getType();
                        mList = gson.fromJson(array.toString(),mType);
                        mALLList.addAll(mList);

                        // On page 1 a new adapter is built over the current mALLList, which is
                        // needed because sort and search replace that list. Later pages were added
                        // into the same list, so a notify is enough.
                        if(mPage == 1){
                            mAdapter = new ShopAllGoodsListAdapter(ShopAllGoodsListActivity.this,mALLList);
                            mListview.setAdapter(mAdapter);
                        }else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("加载更多");
                        // Advanced only after a non-empty page, so a failed or empty response
                        // leaves the next request on the same page.
                        mPage ++;
                    }else {
                        // An empty first page means nothing matched, so the list is cleared. On
                        // later pages the earlier rows stay.
                        if(mPage == 1){
                            mListview.setAdapter(null);
                        }
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);// 禁止上拉加载

                        mBoolean = false;
                        mText.setText("没有更多拉～");
                    }
                    // Ends the pull animation and closes the progress dialog after either branch.
                    // The catch and the error callback repeat this so the dialog shown at the
                    // start of getData is closed on each of these paths.
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        // Search text and category are sent only when set; sort type, direction and page index are
        // sent on every request.
        Map<String, Object> map = new HashMap<>();
        if(CONTENT != null){
            map.put("goodsSearch",CONTENT);
        }
        if(SID!=null){
            map.put("categoryId",SID);
        }
        map.put("goodsOrderType",Type);
        map.put("orderUpDown",Order);
        map.put("pageIndex",page);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/goods/get_goods_v2", map, ShopAllGoodsListActivity.this);
    }


    /**
     * Header views for the three sort options, in the order nice, price, sales.
     */
    private View mNiceView,mPriceView,mSalesView;

    private TextView mNiceText,mPriceText,mSalesText;

    private View mNiceLine,mPriceLine,mSalesLine;

    private ImageView mNiceUp,mPriceUP,mSalesUp;

    private ImageView mNiceDown,mPriceDown,mSalesDown;

    /**
     * Per-column toggle state read by onClick. True means the next click sends order 1 with the up
     * arrow lit; false means it sends order 2 with the down arrow lit.
     */
    private Boolean mSalesBoolean = true;
    private Boolean mPriceBoolean = true;
    private Boolean mNiceBoolean = true;

    private String CopySID;

    private int mType = 1;
    private int mOrder = 1;

    /**
     * One-based index of the next page to request; getData raises it after each non-empty page.
     */
    private int mPage = 1;
    private TextView mText;

    /**
     * Becomes false once the server returns an empty page, and blocks further pull-up loads until
     * a sort or search sets it back to true.
     */
    private Boolean mBoolean = true;

    /**
     * Highlights the clicked header's label and underline and resets the other two. Views other
     * than the three headers change nothing.
     */
    private void getLayout(View v){
        if(v == mSalesView){
            mSalesText.setTextColor(getResources().getColor(R.color.main_yellow));
            mPriceText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mNiceText.setTextColor(getResources().getColor(R.color.balck_403f40));

            mSalesLine.setBackgroundResource(R.color.main_yellow);
            mPriceLine.setBackgroundResource(R.color.color_white);
            mNiceLine.setBackgroundResource(R.color.color_white);

        }else if(v == mPriceView){
            mSalesText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mPriceText.setTextColor(getResources().getColor(R.color.main_yellow));
            mNiceText.setTextColor(getResources().getColor(R.color.balck_403f40));

            mSalesLine.setBackgroundResource(R.color.color_white);
            mPriceLine.setBackgroundResource(R.color.main_yellow);
            mNiceLine.setBackgroundResource(R.color.color_white);

        }else if(v == mNiceView){
            mSalesText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mPriceText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mNiceText.setTextColor(getResources().getColor(R.color.main_yellow));

            mSalesLine.setBackgroundResource(R.color.color_white);
            mPriceLine.setBackgroundResource(R.color.color_white);
            mNiceLine.setBackgroundResource(R.color.main_yellow);

        }
    }
}
