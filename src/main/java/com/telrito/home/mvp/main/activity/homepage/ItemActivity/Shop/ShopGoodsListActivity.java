/*
 * Shows a paged list of goods for the id passed in the SID extra, with three sort tabs (sales,
 * price, nice) that each toggle between orderUpDown 1 and 2. A tab tap resets paging and the
 * accumulated list, flips that tab's toggle, resets the other two toggles and calls getData;
 * getLayout then highlights the tapped tab. getData posts storeGcId, sort type, order and page
 * index. It appends each non-empty reply to mALLList and either builds a new adapter on page 1 or
 * refreshes the existing one. Pulling up at the list end loads the next page until an empty reply
 * disables pulling, and tapping a row opens the goods details screen.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.content.Intent;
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
import com.telrito.home.mvp.main.adapter.shop.ShopGoodsListAdapter;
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

public class ShopGoodsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh list set up in init to pull from the end only; each pull up asks getData for
     * the next page.
     */
    private PullToRefreshListView mListview;

    private View mBack,mSalesView,mPriceView,mNiceView;

    private TextView mTitle,mSalesText,mPriceText,mNiceText;

    private ImageView mSalesUp,mPriceUP,mNiceUp,mSalesDown,mPriceDown,mNiceDown;

    private View mSalesLine,mPriceLine,mNiceLine;

    /**
     * mList holds only the latest reply's page. mALLList accumulates every page for the current
     * sort and is the list the adapter is bound to, so it is replaced whenever a tab is tapped.
     */
    private ArrayList<ShopGoodsListData> mList,mALLList;

    private ShopGoodsListAdapter mAdapter;

    /**
     * Value read from the launching intent under POSITION and sent as storeGcId with every
     * request.
     */
    private String SID;

    private Gson gson;

    private TextView mText;

    /**
     * Index of the next page to request; reset to 1 on each tab tap and increased by one after
     * each non-empty reply.
     */
    private int mPage = 1;

    /**
     * mBoolean allows further page loads and is cleared by an empty reply. While a tab flag is
     * true, that tab's next tap requests orderUpDown 1, selects the up arrow and sets the flag
     * false, so the tap after that asks for 2 with the down arrow. Tapping a tab resets the other
     * two flags to true.
     */
    private Boolean mBoolean=true,mSalesBoolean=true,mPriceBoolean=true,mNiceBoolean=true;

    /**
     * Current sort sent to the server: mType is 1, 2 or 3 for the sales, price and nice tabs, and
     * mOrder is 1 or 2 as set by the tab toggles; both start as the sales tab with order 1.
     */
    private int mType = 1,mOrder = 1;

    /**
     * Intent extra key; its value "SID" is also the literal key used when opening the details
     * screen in onItemClick.
     */
    public static final String POSITION = "SID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goodslist);
        init();
        // Read after init but before the first getData, because the request map takes SID when it
        // is built.
        SID = getIntent().getStringExtra(POSITION);

        // The first load uses the starting sort, type 1 and order 1, on page 1.
        getData(mType, mOrder, mPage);
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    private void init() {
        gson = new Gson();
        mALLList = new ArrayList<>();
        // progressDialog is inherited from BaseActivity and must exist before getData shows it
        // during onCreate.
        progressDialog = new RequestProgressDialog(this);
        mBack = findViewById(R.id.top_title_back);


        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText("分类列表商品");

        mListview = (PullToRefreshListView) findViewById(R.id.shop_goodslist_listView);

        mSalesView = findViewById(R.id.shop_goodslist_sales_view);
        mPriceView = findViewById(R.id.shop_goodslist_price_view);
        mNiceView = findViewById(R.id.shop_goodslist_nice_view);

        mSalesText = (TextView) findViewById(R.id.shop_goodslist_sales_text);
        mPriceText = (TextView) findViewById(R.id.shop_goodslist_price_text);
        mNiceText = (TextView) findViewById(R.id.shop_goodslist_nice_text);

        mSalesLine = findViewById(R.id.shop_goodslist_sales_line);
        mPriceLine = findViewById(R.id.shop_goodslist_price_line);
        mNiceLine = findViewById(R.id.shop_goodslist_nice_line);


        mSalesUp = (ImageView) findViewById(R.id.shop_goodslist_sales_up_arrow);
        mPriceUP = (ImageView) findViewById(R.id.shop_goodslist_price_up_arrow);
        mNiceUp = (ImageView) findViewById(R.id.shop_goodslist_nice_up_arrow);

        mSalesDown = (ImageView) findViewById(R.id.shop_goodslist_sales_down_arrow);
        mPriceDown = (ImageView) findViewById(R.id.shop_goodslist_price_down_arrow);
        mNiceDown = (ImageView) findViewById(R.id.shop_goodslist_nice_down_arrow);

        mSalesView.setOnClickListener(this);
        mPriceView.setOnClickListener(this);
        mNiceView.setOnClickListener(this);

        // Only a pull up at the end triggers a load; the pull-down callback below is empty.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListview.setOnItemClickListener(this);
        // Blanks the labels and icon of the end loading layout, so the footer view's text is what
        // tells the user whether more pages exist.
        ILoadingLayout endLayout = mListview.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);
        // The footer is inflated without a parent and added to the inner ListView; getData updates
        // its text view after every reply.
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
                // Guarded by mBoolean, so no request is sent once an empty page has been received.
                if (mBoolean) {
                    getData(mType, mOrder, mPage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack)
            finish();
        else if (v == mSalesView) {
            mPriceBoolean = true;
            mNiceBoolean = true;
            mBoolean = true;
            // A fresh list for the new sort; the reply then arrives with mPage 1 and binds a new
            // adapter to it.
            mALLList = new ArrayList<>();
            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            // Toggle trace: with mSalesBoolean true (its start value), the else branch requests
            // order 1, sets the flag false and selects the up arrow. The next tap takes this
            // branch, requests order 2, sets the flag true and selects the down arrow.
            if (!mSalesBoolean) {
                mPage = 1;
                mType = 1;
                mOrder = 2;
                getData(mType,mOrder,mPage);

                mSalesBoolean = true;
                mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_selected);
            } else {
                mPage = 1;
                mType = 1;
                mOrder = 1;
                getData(mType,mOrder,mPage);

                mSalesBoolean = false;
                mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_selected);
                mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            }
            // Highlights the sales tab text and underline after the request has been started.
            getLayout(v);
        } else if (v == mPriceView) {
            mSalesBoolean = true;
            mNiceBoolean = true;
            mBoolean = true;
            mALLList = new ArrayList<>();
            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            // Same toggle as the sales tab, with type 2.
            if (!mPriceBoolean) {

                mPage = 1;
                mType = 2;
                mOrder = 2;
                getData(mType,mOrder,mPage);

                mPriceBoolean = true;
                mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_selected);
            } else {
                mPage = 1;
                mType = 2;
                mOrder = 1;
                getData(mType,mOrder,mPage);

                mPriceBoolean = false;
                mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_selected);
                mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            }
            getLayout(v);
        } else if (v == mNiceView) {
            mSalesBoolean = true;
            mPriceBoolean = true;
            mBoolean = true;
            mALLList = new ArrayList<>();
            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
            mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
            // Same toggle as the price tab, with type 3 (rating).
            if (!mNiceBoolean) {

                mPage = 1;
                mType = 3;
                mOrder = 2;
                getData(mType,mOrder,mPage);

                mNiceBoolean = true;
                mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
                mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_selected);
            } else {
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
        // Skips the footer row, then shifts by one to index into the list the adapter shows.
        if (position != mAdapter.getCount() + 1) {
            Intent intent=new Intent();
            // The goods id of the tapped row goes to the details screen under the SID key.
            intent.putExtra("SID", ((ShopGoodsListData) mAdapter.getItem(position - 1)).getGsId());
            intent.setClass(this,ShopGoodsDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the progress dialog, registers success and error callbacks, then posts the parameters.
     * The success callback checks the field mPage, not the page argument, to decide whether to
     * build or refresh the adapter.
     */
    private void getData(final int Type, int Order, int page) {
        progressDialog.show();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {

                    JSONArray array = object.getJSONArray("data");
                    // An empty data array marks the end: pulling is disabled, mBoolean is cleared,
                    // the footer text changes and mPage is left as it is.
                    if (array.length() > 0) {
                        Type listType = new TypeToken<List<ShopGoodsListData>>() {
                        }.getType();
                        mList = gson.fromJson(array.toString(), listType);
                        // The page rows are appended to mALLList, the list the adapter shows.
                        mALLList.addAll(mList);
                        // Example: after a tab tap mPage is 1, so the first reply builds a new
                        // adapter over the fresh mALLList and mPage becomes 2. The next pull
                        // requests page 2, appends its rows and only notifies the adapter.
                        if (mPage == 1) {
                            mAdapter = new ShopGoodsListAdapter(ShopGoodsListActivity.this, mALLList);
                            mListview.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("加载更多");
                        mPage++;
                    } else {
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("没有更多拉～");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // Placed outside the try, so the pull indicator is reset on both parsed and failed
                // replies.
                mListview.onRefreshComplete();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                // On error the pull ends and the dialog is closed. mPage and mBoolean stay
                // unchanged, so a later pull retries the same page.
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        // Request parameters: the SID value, the sort type, the order direction and the page
        // index.
        Map<String, Object> map = new HashMap<>();
        map.put("storeGcId", SID);
        map.put("storeCategoryOrderType", Type);
        map.put("orderUpDown", Order);
        map.put("pageIndex", page);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/store/get_store_category_goods_v2", map, this);
    }

    /**
     * Colours the tapped tab's text and underline with main_yellow and resets the other two tabs;
     * a view that is none of the three changes nothing.
     */
    private void getLayout( View v) {
        if (v == mSalesView) {
            mSalesText.setTextColor(getResources().getColor(R.color.main_yellow));
            mPriceText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mNiceText.setTextColor(getResources().getColor(R.color.balck_403f40));

            mSalesLine.setBackgroundResource(R.color.main_yellow);
            mPriceLine.setBackgroundResource(R.color.color_white);
            mNiceLine.setBackgroundResource(R.color.color_white);
        } else if (v == mPriceView) {
            mSalesText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mPriceText.setTextColor(getResources().getColor(R.color.main_yellow));
            mNiceText.setTextColor(getResources().getColor(R.color.balck_403f40));

            mSalesLine.setBackgroundResource(R.color.color_white);
            mPriceLine.setBackgroundResource(R.color.main_yellow);
            mNiceLine.setBackgroundResource(R.color.color_white);
        } else if (v == mNiceView) {
            mSalesText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mPriceText.setTextColor(getResources().getColor(R.color.balck_403f40));
            mNiceText.setTextColor(getResources().getColor(R.color.main_yellow));

            mSalesLine.setBackgroundResource(R.color.color_white);
            mPriceLine.setBackgroundResource(R.color.color_white);
            mNiceLine.setBackgroundResource(R.color.main_yellow);
        }
    }
}
