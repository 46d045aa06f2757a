/*
 * Shows the goods for the `SID` intent extra in a pull-up paged list that can be sorted by three
 * columns: sales, price and nice. `onCreate` reads `SID` and requests page 1. Tapping a column
 * resets paging and the collected list, picks a type and order, and calls `getData` again. Pulling
 * up requests the next page. `getData`'s success callback appends each non-empty page to one list
 * shared with the adapter and moves `mPage` on, while an empty page turns paging off. Tapping a
 * row opens the detail screen for that item.
 */
package com.telrito.home.mvp.main.activity.bxjc;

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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCGoodsListAdapter;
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

/** 门店商品列表页 */
public class BXJCGoodsListActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {

  /**
   * Key under which the caller passes the value later sent as `storeGcId`.
   */
  public static final String POSITION = "SID";
  private View mBack;
  private TextView mTitle;
  private View mSalesView;
  private View mSalesLine;
  private View mPriceView;
  private View mPriceLine;
  private View mNiceView;
  private View mNiceLine;
  private TextView mSalesText;
  private TextView mPriceText;
  private TextView mNiceText;
  private ImageView mSalesUp;
  private ImageView mSalesDown;
  private ImageView mPriceUP;
  private ImageView mPriceDown;
  private ImageView mNiceUp;
  private ImageView mNiceDown;
  private PullToRefreshListView mListview;
  /**
   * Only the page just parsed; `getData` replaces it on every request.
   */
  private ArrayList<BXJCGoodsListData> mList;
  /**
   * Every row loaded so far for the current sort. After page 1 the adapter holds this same list,
   * so later pages are appended here and shown by `notifyDataSetChanged`; a column tap swaps in a
   * fresh list so the old sort's rows are dropped.
   */
  private ArrayList<BXJCGoodsListData> mALLList;
  private Gson gson;
  private BXJCGoodsListAdapter mAdapter;
  /**
   * Next page to request. It only advances after a non-empty page, so a failed or empty response
   * makes the next pull ask for the same page again.
   */
  private int mPage = 1;
  private TextView mText;
  /**
   * Whether pulling up may still request a page; cleared when the server returns an empty page and
   * set again by any column tap.
   */
  private Boolean mBoolean = true;
  private String SID;
  /**
   * Per-column toggles: false makes the next tap on that column use order 2 with the down arrow,
   * true makes it use order 1 with the up arrow. Tapping one column sets the other two to true.
   */
  private Boolean mSalesBoolean = false;
  private Boolean mPriceBoolean = false;
  private Boolean mNiceBoolean = false;
  /**
   * Sort type sent as `storeCategoryOrderType`: 1 for sales, 2 for price, 3 for nice, as set in
   * `onClick`.
   */
  private int mType = 1;
  /**
   * Sort order sent as `orderUpDown`; 1 goes with the up arrow highlighted and 2 with the down
   * arrow.
   */
  private int mOrder = 1;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bxjc_goodslist);
    init();
    // Must be read before the first `getData`, which puts `SID` into the request parameters.
    SID = getIntent().getStringExtra(POSITION);
    getData(mType, mOrder, mPage);
  }

  @Override public void onStart() {
    super.onStart();
  }

  private void init() {
    gson = new Gson();
    mALLList = new ArrayList<>();
    progressDialog = new RequestProgressDialog(BXJCGoodsListActivity.this);
    mBack = findViewById(R.id.top_title_back);
    mTitle = (TextView) findViewById(R.id.top_title_text);
    mTitle.setText("店铺商品列表");
    mBack.setOnClickListener(this);
    mListview = (PullToRefreshListView) findViewById(R.id.bxjc_goodslist_listView);
    mSalesView = findViewById(R.id.bxjc_goodslist_sales_view);
    mPriceView = findViewById(R.id.bxjc_goodslist_price_view);
    mNiceView = findViewById(R.id.bxjc_goodslist_nice_view);
    mSalesText = (TextView) findViewById(R.id.bxjc_goodslist_sales_text);
    mPriceText = (TextView) findViewById(R.id.bxjc_goodslist_price_text);
    mNiceText = (TextView) findViewById(R.id.bxjc_goodslist_nice_text);
    mSalesLine = findViewById(R.id.bxjc_goodslist_sales_line);
    mPriceLine = findViewById(R.id.bxjc_goodslist_price_line);
    mNiceLine = findViewById(R.id.bxjc_goodslist_nice_line);
    mSalesUp = (ImageView) findViewById(R.id.bxjc_goodslist_sales_up_arrow);
    mPriceUP = (ImageView) findViewById(R.id.bxjc_goodslist_price_up_arrow);
    mNiceUp = (ImageView) findViewById(R.id.bxjc_goodslist_nice_up_arrow);
    mSalesDown = (ImageView) findViewById(R.id.bxjc_goodslist_sales_down_arrow);
    mPriceDown = (ImageView) findViewById(R.id.bxjc_goodslist_price_down_arrow);
    mNiceDown = (ImageView) findViewById(R.id.bxjc_goodslist_nice_down_arrow);
    mSalesView.setOnClickListener(BXJCGoodsListActivity.this);
    mPriceView.setOnClickListener(BXJCGoodsListActivity.this);
    mNiceView.setOnClickListener(BXJCGoodsListActivity.this);
    // Only pulling up from the end is enabled; it is the paging gesture, and the pull-down
    // callback does nothing.
    mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    mListview.setOnItemClickListener(BXJCGoodsListActivity.this);
    // The built-in pull labels and spinner are blanked, so the footer text added below is the only
    // visible paging status.
    ILoadingLayout endLabels = mListview.getLoadingLayoutProxy(false, true);
    endLabels.setPullLabel("");
    endLabels.setRefreshingLabel("");
    endLabels.setReleaseLabel("");
    endLabels.setLoadingDrawable(null);
    View mView = LayoutInflater.from(BXJCGoodsListActivity.this).inflate(
        R.layout.listview_shop_footer, null);
    mText = (TextView) mView.findViewById(R.id.fragment_text);
    mText.setText("加载更多");
    mListview.getRefreshableView().addFooterView(mView);
    mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After an empty page, the mode is disabled and this flag stays false until a column is
        // tapped, so no further page is requested.
        if (mBoolean) {
          getData(mType, mOrder, mPage);
        }
      }
    });
  }

  @Override public void onClick(View v) {
    if (v == mBack) {
      finish();
    } else if (v == mSalesView) {
      mPriceBoolean = true;
      mNiceBoolean = true;
      mBoolean = true;
      // Resetting the list and `mPage` to 1 before `getData` makes the success callback build a
      // new adapter instead of appending to the previous sort's rows. Re-enabling the mode and
      // `mBoolean` undoes an earlier end-of-list state.
      mALLList = new ArrayList<>();
      mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
      mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
      mPriceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
      mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
      mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
      // Example: starting fresh (type 1, order 1), the first sales tap sends type 1, order 2 with
      // the down arrow; a second sales tap sends order 1 with the up arrow.
      if (!mSalesBoolean) {
        mPage = 1;
        mType = 1;
        mOrder = 2;
        getData(mType, mOrder, mPage);
        mSalesBoolean = true;
        mSalesUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
        mSalesDown.setBackgroundResource(R.mipmap.bxjc_arrow_down_selected);
      } else {
        mPage = 1;
        mType = 1;
        mOrder = 1;
        getData(mType, mOrder, mPage);
        mSalesBoolean = false;
        mSalesUp.setBackgroundResource(R.mipmap.bxjc_arrow_up_selected);
        mSalesDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
      }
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
      // Example: right after a sales tap `mPriceBoolean` is true, so the first price tap sends
      // type 2, order 1 and highlights the up arrow; the next price tap sends order 2.
      if (!mPriceBoolean) {
        mPage = 1;
        mType = 2;
        mOrder = 2;
        getData(mType, mOrder, mPage);
        mPriceBoolean = true;
        mPriceUP.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
        mPriceDown.setBackgroundResource(R.mipmap.bxjc_arrow_down_selected);
      } else {
        mPage = 1;
        mType = 2;
        mOrder = 1;
        getData(mType, mOrder, mPage);
        mPriceBoolean = false;
        mPriceUP.setBackgroundResource(R.mipmap.bxjc_arrow_up_selected);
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
      if (!mNiceBoolean) {
        mPage = 1;
        mType = 3;
        mOrder = 2;
        getData(mType, mOrder, mPage);
        mNiceBoolean = true;
        mNiceUp.setBackgroundResource(R.mipmap.shop_arrow_up_normal);
        mNiceDown.setBackgroundResource(R.mipmap.bxjc_arrow_down_selected);
      } else {
        mPage = 1;
        mType = 3;
        mOrder = 1;
        getData(mType, mOrder, mPage);
        mNiceBoolean = false;
        mNiceUp.setBackgroundResource(R.mipmap.bxjc_arrow_up_selected);
        mNiceDown.setBackgroundResource(R.mipmap.shop_arrow_down_normal);
      }
      getLayout(v);
    }
  }

  /**
   * Marks the tapped column as current: its text and underline turn pink, while the other two get
   * dark text and a white underline.
   */
  private void getLayout(View v) {
    if (v == mSalesView) {
      mSalesText.setTextColor(getResources().getColor(R.color.main_pink));
      mPriceText.setTextColor(getResources().getColor(R.color.balck_403f40));
      mNiceText.setTextColor(getResources().getColor(R.color.balck_403f40));
      mSalesLine.setBackgroundResource(R.color.main_pink);
      mPriceLine.setBackgroundResource(R.color.color_white);
      mNiceLine.setBackgroundResource(R.color.color_white);
    } else if (v == mPriceView) {
      mSalesText.setTextColor(getResources().getColor(R.color.balck_403f40));
      mPriceText.setTextColor(getResources().getColor(R.color.main_pink));
      mNiceText.setTextColor(getResources().getColor(R.color.balck_403f40));
      mSalesLine.setBackgroundResource(R.color.color_white);
      mPriceLine.setBackgroundResource(R.color.main_pink);
      mNiceLine.setBackgroundResource(R.color.color_white);
    } else if (v == mNiceView) {
      mSalesText.setTextColor(getResources().getColor(R.color.balck_403f40));
      mPriceText.setTextColor(getResources().getColor(R.color.balck_403f40));
      mNiceText.setTextColor(getResources().getColor(R.color.main_pink));
      mSalesLine.setBackgroundResource(R.color.color_white);
      mPriceLine.setBackgroundResource(R.color.color_white);
      mNiceLine.setBackgroundResource(R.color.main_pink);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // the last position is the "load more" footer
    if (position != mAdapter.getCount() + 1) {
      // The list is treated as having one row before the adapter's items, so position 1 maps to
      // adapter index 0. The detail screen receives the item's gsId as `SID` and spcId as `SPCID`.
      Intent intent = new Intent();
      intent.putExtra("SID", ((BXJCGoodsListData) mAdapter.getItem(position - 1)).getGsId());
      intent.putExtra("SPCID", ((BXJCGoodsListData) mAdapter.getItem(position - 1)).getSpcId());
      intent.setClass(this, BXJCGoodsDetailsActivity.class);
      startActivity(intent);
    }
  }

  /**
   * The `page` argument is only sent to the server; the callback decides between a new adapter and
   * appending by the field `mPage`.
   */
  private void getData(int Type, int Order, int page) {
    progressDialog.show();
    mList = new ArrayList<>();
    HttpConnectionUtils urlConnection = new HttpConnectionUtils();
    urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
      @Override public void onSuccess(JSONObject object) {
        JSONArray objects;
        try {
          objects = object.getJSONArray("data");
          if (objects.length() > 0) {
            Type type = new TypeToken<List<BXJCGoodsListData>>() {
            }.getType();
            mList = gson.fromJson(objects.toString(), type);
            // Appending to the shared list keeps earlier pages visible; with the adapter already
            // bound to `mALLList`, a notify is enough for pages after the first.
            mALLList.addAll(mList);
            if (mPage == 1) {
              mAdapter = new BXJCGoodsListAdapter(BXJCGoodsListActivity.this, mALLList);
              mListview.setAdapter(mAdapter);
            } else {
              mAdapter.notifyDataSetChanged();
            }
            mText.setText("加载更多");
            // Example: page 1 returns rows, so `mPage` becomes 2, and the next pull-up sends
            // `pageIndex` 2.
            mPage++;
          } else {
            // An empty first page means the current sort has no goods at all, so the list is
            // unbound; on later pages the loaded rows stay.
            if (mPage == 1) {
              mListview.setAdapter(null);
            }
            mListview.setMode(PullToRefreshBase.Mode.DISABLED);
            mBoolean = false;
            mText.setText("没有更多拉～");
          }
          // Every path here and in `onError` ends the refresh and closes the dialog, otherwise the
          // pull spinner and progress dialog would stay on screen.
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
      @Override public void onError() {
        mListview.onRefreshComplete();
        progressDialog.dismiss();
      }
    });
    // Sort type and order arrive as ints, and `SID` is the string read in `onCreate`.
    Map<String, Object> params = new HashMap<>();
    params.put("storeGcId", SID);
    params.put("storeCategoryOrderType", Type);
    params.put("orderUpDown", Order);
    params.put("pageIndex", page);
    urlConnection.setUpSPData(
        "http://203.0.113.57:8098/bxjc_market_device/store/get_store_category_goods_v2", params,
        this);
  }
}
