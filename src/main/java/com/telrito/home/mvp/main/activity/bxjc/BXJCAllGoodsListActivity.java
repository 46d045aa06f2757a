/*
 * Shows a paged list of goods fetched from a remote endpoint, filtered by an optional search text
 * and category id held in static fields. The search box and three sort tabs (sales, price and
 * nice) each reset the paging state and the accumulated list, then call getData with a sort type
 * (1, 2 or 3) and a direction code (1 or 2). Pulling up calls getData again with the same sort for
 * the next page, while more data is expected. getData's success callback parses the "data" array
 * with Gson and appends it to mALLList, then either binds a new adapter (first page) or refreshes
 * the existing one. Tapping a row opens BXJCGoodsDetailsActivity with that item's ids.
 */
package com.telrito.home.mvp.main.activity.bxjc;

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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCAllGoodsListAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCGoodsListData;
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

public class BXJCAllGoodsListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{

    /**
     * Search text sent as goodsSearch; null means no text filter. It is static, so it outlives
     * this instance, and the Enter key handler sets it.
     */
    public static String CONTENT;

    /**
     * Category id sent as categoryId when non-null. This class only reads it and clears it in
     * onDestroy, so a value already present when onCreate runs filters the first request.
     */
    public static String SID;

    /**
     * 数据内容
     */
    private ArrayList<BXJCGoodsListData> mList;
    /**
     * Holds every page loaded for the current sort or search. It is replaced by a new list before
     * each new query, and the adapter built for page 1 wraps this same list, so later pages show
     * up through notifyDataSetChanged.
     */
    private ArrayList<BXJCGoodsListData> mALLList;

    private  BXJCAllGoodsListAdapter mAdapter;

    private  PullToRefreshListView mListview;
    /**
     * 分页
     */
    private int mPage=1;
    /**
     * True while more pages may exist. An empty page sets it false, and onPullUpToRefresh then
     * does nothing until a tab tap or a search sets it back to true.
     */
    private Boolean mBoolean = true;
    /**
     * Per-tab direction toggles. False means the next tap on that tab requests order 2 with the
     * down arrow; true means order 1 with the up arrow. Tapping one tab sets the other two true.
     * Example: from launch, tapping price first requests order 2, but tapping sales and then price
     * requests order 1.
     */
    private Boolean mSalesBoolean = false;
    private Boolean mPriceBoolean = false;
    private Boolean mNiceBoolean = false;
    private TextView mText;
    /**
     * mType is sent as goodsOrderType: 1 for the sales tab and the default, 2 for price, 3 for
     * nice. mOrder is sent as orderUpDown: 2 goes with the down arrow and 1 with the up arrow.
     * Keeping both in fields lets pull-up reuse the current sort.
     */
    private int mType=1;
    private int mOrder=1;
    /**
     * 返回
     */
    private  View mBack;

    /**
     * 不同搜索样式view
     */
    private View mSalesView;
    private View mPriceView;
    private View mNiceView;
    /**
     * 不同搜索样式ui
     */
    private TextView mSalesText;
    private TextView mPriceText;
    private TextView mNiceText;
    /**
     * 下面小线条
     */
    private View mSalesLine;
    private View mPriceLine;
    private View mNiceLine;
    /**
     * 升序和降序标志
     */
    private ImageView mSalesUp;
    private ImageView mPriceUP;
    private ImageView mNiceUp;
    private ImageView mSalesDown;
    private ImageView mPriceDown;
    private ImageView mNiceDown;
    /**
     * 搜索框
     */
    private EditText mSearchEdit;

    private Gson gson;
    private String CopySID;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_all_goodslist);
        init();
        // First request uses the default sort (type 1, order 1, page 1) plus whatever CONTENT and
        // SID already hold.
        getData(mType,mOrder,mPage);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Both fields are static, so clearing them here stops a later instance of this screen from
        // starting with this search text or category.
        CONTENT = null;
        SID=null;
    }

    /**
     * 初始化
     */
    private void init()
    {
        //Gson
        gson = new Gson();

        //数据
        mALLList = new ArrayList<BXJCGoodsListData>();
      // Must exist before any getData call, because getData shows it and every callback path
      // dismisses it.
      progressDialog = new RequestProgressDialog(this);

        //返回
        mBack = findViewById(R.id.bxjc_back);

        //搜索框
        mSearchEdit = (EditText)findViewById(R.id.bxjc_search);


        //返回监听
        mBack.setOnClickListener(this);

        //PullToRefreshListView
        mListview = (PullToRefreshListView)findViewById(R.id.bxjc_all_goodslist_listView);

        //searchButton
        mSalesView = findViewById(R.id.bxjc_all_goodslist_sales_view);
        mPriceView = findViewById(R.id.bxjc_all_goodslist_price_view);
        mNiceView = findViewById(R.id.bxjc_all_goodslist_nice_view);
        mSalesText = (TextView)findViewById(R.id.bxjc_all_goodslist_sales_text);
        mPriceText = (TextView)findViewById(R.id.bxjc_all_goodslist_price_text);
        mNiceText = (TextView)findViewById(R.id.bxjc_all_goodslist_nice_text);
        mSalesLine = findViewById(R.id.bxjc_all_goodslist_sales_line);
        mPriceLine = findViewById(R.id.bxjc_all_goodslist_price_line);
        mNiceLine = findViewById(R.id.bxjc_all_goodslist_nice_line);
        mSalesUp = (ImageView)findViewById(R.id.bxjc_all_goodslist_sales_up_arrow);
        mPriceUP = (ImageView)findViewById(R.id.bxjc_all_goodslist_price_up_arrow);
        mNiceUp = (ImageView)findViewById(R.id.bxjc_all_goodslist_nice_up_arrow);
        mSalesDown = (ImageView)findViewById(R.id.bxjc_all_goodslist_sales_down_arrow);
        mPriceDown = (ImageView)findViewById(R.id.bxjc_all_goodslist_price_down_arrow);
        mNiceDown =(ImageView)findViewById(R.id.bxjc_all_goodslist_nice_down_arrow);

        //button监听
        mSalesView.setOnClickListener(this);
        mPriceView.setOnClickListener(this);
        mNiceView.setOnClickListener(this);

        //OnItemClickListener
        mListview.setOnItemClickListener(this);

        // 只允许上拉加载
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Labels and drawable of the bottom loading layout are blanked, so the footer view added
        // below carries the load-more text instead.
        ILoadingLayout endLabels = mListview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("");// 刷新时
        endLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
        endLabels.setLoadingDrawable(null);

        // 脚布局
        View view = LayoutInflater.from(this).inflate(R.layout.listview_shop_footer, null);
        mText = (TextView) view.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        // The footer sits in the row after the last item; onItemClick skips that position.
        mListview.getRefreshableView().addFooterView(view);

        //不同搜索条件加载数据
        mSearchEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Acting only on ACTION_DOWN keeps the down and up events of one Enter press from
                // running the search twice. Returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // An empty box clears CONTENT, so the request leaves out goodsSearch.
                    if (mSearchEdit.getText().length() == 0)
                    {
                        CONTENT = null;
                    }
                    else
                    {
                        CONTENT = mSearchEdit.getText().toString();
                    }
                    // Resets to the default sort: type 1, order 1, sales up arrow selected. With
                    // mSalesBoolean false, the next sales tap switches to order 2; with price and
                    // nice set true, their first tap uses order 1.
                    mPriceBoolean=true;
                    mNiceBoolean= true;
                    mBoolean=true;
                    mALLList = new ArrayList<BXJCGoodsListData>();
                    mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                    mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
                    mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                    mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
                    mPage=1;
                    mType=1;
                    mOrder = 1;
                    getData(mType,mOrder,mPage);
                    mSalesBoolean =false;
                    mSalesUp.setBackgroundResource(R.mipmap.bxjc_arrow_up_selected);
                    mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
                    return true;
                }
                return false;
            }
        });

        //上拉，下拉--listView
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // After the last page, mBoolean is false and pull mode is DISABLED, so this guard
                // only matters if a pull still fires.
                if (mBoolean)
                {
                    getData(mType,mOrder,mPage);
                }
            }

        });
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        //返回
        if(v == mBack)
        {
            finish();
        }
        else if(v==mSalesView)
        {
            // Same reset as the search handler: the other tabs' toggles are set true, paging is
            // re-enabled, the list is replaced and the other arrows are cleared before the new
            // query.
            mPriceBoolean=true;
            mNiceBoolean= true;
            mBoolean=true;
            mALLList = new ArrayList<BXJCGoodsListData>();
            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            // On the first tap after launch or a search, mSalesBoolean is false, so this branch
            // sends order 2 and the next tap sends order 1.
            if(!mSalesBoolean)
            {
                mPage=1;
                mType =1;
                mOrder = 2;
                getData(mType,mOrder,mPage);
                mSalesBoolean =true;
                mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                mSalesDown.setBackgroundResource(R.mipmap.bxjc_arrow_down_selected);
            }
            else
            {
                mPage=1;
                mType = 1;
                mOrder = 1;
                getData(mType,mOrder,mPage);
                mSalesBoolean=false;
                mSalesUp.setBackgroundResource(R.mipmap.bxjc_arrow_up_selected);
                mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            }

            getLayout(v);
        }
        else if(v==mPriceView)
        {
            // Mirrors the sales branch with type 2. Because the sales tap sets mPriceBoolean true,
            // switching here from sales starts with order 1 and the up arrow.
            mSalesBoolean =true;
            mNiceBoolean= true;
            mBoolean=true;
            mALLList = new ArrayList<BXJCGoodsListData>();
            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            if(!mPriceBoolean)
            {
                mPage=1;
                mType=2;
                mOrder = 2;
                getData(mType,mOrder,mPage);
                mPriceBoolean=true;
                mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                mPriceDown.setBackgroundResource(R.mipmap.bxjc_arrow_down_selected);
            }
            else
            {
                mPage=1;
                mType=2;
                mOrder = 1;
                getData(mType,mOrder,mPage);
                mPriceBoolean=false;
                mPriceUP.setBackgroundResource(R.mipmap.bxjc_arrow_up_selected);
                mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            }

            getLayout(v);
        }
        else if(v==mNiceView)
        {
            mSalesBoolean =true;
            mPriceBoolean= true;
            mBoolean=true;
            mALLList = new ArrayList<BXJCGoodsListData>();
            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);

            // Same toggle as the other tabs, with type 3.
            if(!mNiceBoolean)
            {
                mPage=1;
                mType=3;
                mOrder = 2;
                getData(mType,mOrder,mPage);
                mNiceBoolean = true;
                mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                mNiceDown.setBackgroundResource(R.mipmap.bxjc_arrow_down_selected);
            }
            else
            {
                mPage=1;
                mType=3;
                mOrder = 1;
                getData(mType,mOrder,mPage);
                mNiceBoolean= false;
                mNiceUp.setBackgroundResource(R.mipmap.bxjc_arrow_up_selected);
                mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            }

            getLayout(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // List positions are one ahead of adapter indexes. Position 1 maps to item 0; with 10
        // items, position 11 is the footer and is ignored.
        if(position != mAdapter.getCount()+1)
        {
            Intent intent = new Intent();
            // Both extras come from the same item at position minus one and are read by the
            // details screen under the keys SID and SPCID.
            intent.putExtra("SID",  ((BXJCGoodsListData) mAdapter.getItem(position - 1)).getGsId());
            intent.putExtra("SPCID",((BXJCGoodsListData) mAdapter.getItem(position-1)).getSpcId());
            intent.setClass(this , BXJCGoodsDetailsActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 获取数据
     */
    private void getData(int Type,int Order,int page)
    {
        progressDialog.show();
        // Reset for each request so mList only ever holds the latest page.
        mList = new ArrayList<BXJCGoodsListData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface()
        {
            @Override
            public void onSuccess(JSONObject val)
            {
                try
                {
                    // Throws JSONException when "data" is missing or not an array. The catch below
                    // then only ends the refresh and the dialog, leaving mPage and the list
                    // unchanged.
                    JSONArray jsonArray = val.getJSONArray("data");
                    if (jsonArray.length() > 0)
                    {
                        // TypeToken keeps the generic element type, which a plain List.class would
                        // lose, so Gson builds BXJCGoodsListData objects.
                        Type type = new TypeToken<List<BXJCGoodsListData>>(){}.getType();
                        mList=gson.fromJson(jsonArray.toString() , type);
                        mALLList.addAll(mList);

                        // mPage is 1 only for the first page of a query, when mALLList was just
                        // replaced, so a new adapter must wrap it. Example: page 1 returns 10
                        // items, giving an adapter of 10 and mPage 2; page 2 returns 5, giving 15
                        // items via notifyDataSetChanged and mPage 3.
                        if (mPage == 1)
                        {
                            mAdapter = new BXJCAllGoodsListAdapter(BXJCAllGoodsListActivity.this, mALLList);
                            mListview.setAdapter(mAdapter);
                        }
                        else
                        {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("加载更多");
                        // Advanced only after a non-empty page, so an empty or failed response
                        // never skips a page.
                        mPage++;
                    }
                    else
                    {

                        // An empty first page means the query has no results, so the adapter is
                        // removed. An empty later page keeps the rows already shown.
                        if (mPage == 1)
                        {// 表示没有任何数据
                            mListview.setAdapter(null);
                        }
                        // 没有更多数据，禁止上拉加载
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("没有更多拉～");
                    }

                    // Ends the pull-up refresh state so the next pull can start.
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });

        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo()
        {
            @Override
            public void onError()
            {

                // mPage is untouched on error, so the next pull-up requests the same page again.
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        //发送用户请求
        Map<String, Object> params = new HashMap<String, Object>();
        // Optional filters are added only when set; sort type, direction and page are always sent.
        if(CONTENT!=null)
        {
            params.put("goodsSearch",CONTENT);
        }
        if(SID!=null)
        {
            params.put("categoryId",SID);
        }
        params.put("goodsOrderType",Type);
        params.put("orderUpDown",Order);
        params.put("pageIndex",page);

        // The activity is passed along with the parameter map.
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/goods/get_goods_v2", params , this);
    }

    /**
     * 改变样式
     * @param v
     */
    private void getLayout(View v)
    {
        // Highlights the tapped tab with pink text and a pink underline and resets the other two
        // to dark text and a white line. Any other view leaves the tab styles unchanged.
        if(v==mSalesView)
        {
            mSalesText.setTextColor(getResources().getColor(R.color.main_pink));
            mPriceText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mNiceText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mSalesLine.setBackgroundResource(R.color.main_pink);
            mPriceLine.setBackgroundResource(R.color.color_white);
            mNiceLine.setBackgroundResource(R.color.color_white);
        }
        else if(v==mPriceView)
        {
            mSalesText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mPriceText.setTextColor(getResources().getColor(R.color.main_pink));
            mNiceText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mSalesLine.setBackgroundResource(R.color.color_white);
            mPriceLine.setBackgroundResource(R.color.main_pink);
            mNiceLine.setBackgroundResource(R.color.color_white);
        }
        else if(v==mNiceView)
        {
            mSalesText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mPriceText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mNiceText.setTextColor(getResources().getColor(R.color.main_pink));
            mSalesLine.setBackgroundResource(R.color.color_white);
            mPriceLine.setBackgroundResource(R.color.color_white);
            mNiceLine.setBackgroundResource(R.color.main_pink);
        }
    }
}
