/*
 * Shows the user's orders as a list of inflated rows inside a scroll view, fetched page by page
 * and loaded further by pulling up from the bottom. getData posts a page index, and its callback
 * parses the "data" array with Gson and hands it to addProduc, which builds one row per order and
 * wires its row and button clicks. Paging state is shared in mPage, which advances after each
 * non-empty page, and mBoolean, which stops further pull-up loads once a page comes back empty.
 * onStart, onHiddenChanged when shown, and a successful receipt confirmation each reset to page 1
 * and reload. Confirming receipt goes through dialog and then Confirm.
 */
package com.telrito.home.mvp.main.activity.tesco.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.EvaluateActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.OrderDetailsActivity;
import com.telrito.home.mvp.main.adapter.MyOrderAdapter;
import com.telrito.home.mvp.main.db.MyOrderData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网超-全部
 */

public class WholeFragment extends Fragment {

    /**
     * Used only for its pull-from-end gesture and refresh indicator; the order rows themselves go
     * into mLL.
     */
    private PullToRefreshScrollView mListView;
    private RequestProgressDialog progressDialog;
    private MyOrderAdapter mAdapter;
    /**
     * Holds the list parsed from the latest response; addProduc reads status and quantity from it
     * while reading the other fields from its argument, which agrees because getData passes this
     * same list in.
     */
    private ArrayList<MyOrderData> mList;
    /**
     * Next page to request; starts at 1, is reset to 1 on every full reload and is incremented
     * only after a page with at least one order.
     */
    private int mPage = 1;
    /**
     * Whether more pages may exist; set false by an empty page so pull-up no longer fetches, and
     * set true again on each reset.
     */
    private Boolean mBoolean = true;
    /**
     * Container for the inflated order rows; cleared whenever page 1 loads.
     */
    private LinearLayout mLL;
    private Gson gson;
    /**
     * Footer label that switches between loading, more-to-load and end-of-list text.
     */
    private TextView mText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListView = (PullToRefreshScrollView) getView().findViewById(R.id.order_listView);
        mLL = (LinearLayout) getView().findViewById(R.id.order_ll);
        mText = (TextView) getView().findViewById(R.id.fragment_text);
        progressDialog = new RequestProgressDialog(getActivity());

        // Only pulling from the bottom is enabled, so the pull-down callback below never has work
        // to do.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("");// 刷新时
        endLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
        endLabels.setLoadingDrawable(null);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // After an empty page mBoolean is false, so a pull that still fires does not send
                // another request.
                if (mBoolean) {
                    getData(mPage);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {//使用的FragmentManager进行show、hide操作时的生命周期。
        super.onHiddenChanged(hidden);

        // Acts only when the fragment becomes visible; hiding does nothing. Restoring the pull
        // mode here undoes a DISABLED mode left by an earlier end of list.
        if (!hidden) {
            mPage = 1;
            mBoolean = true;
            getData(mPage);
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mText.setText("----------   上拉加载更多   -----------");
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Same reset as onHiddenChanged, so each start shows page 1 fresh instead of appending to
        // old rows.
        mPage = 1;
        mBoolean = true;
        getData(mPage);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mText.setText("----------   上拉加载更多   -----------");

    }

    /**
     * 请求订单数据
     */
    private void getData(final int page) {
        // The dialog is dismissed in the success callback on both the parsed path and the
        // JSON-error path.
        progressDialog.show();
        gson = new Gson();
        // Replaced by the parsed list on a non-empty page; on an empty page it stays this empty
        // list.
        mList = new ArrayList<>();
        mText.setText("----------   加载中   -----------");

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject mData) {
                try {
                    JSONArray mArray = mData.getJSONArray("data");
                    // Page 1 replaces the rows instead of appending, e.g. the reload after a
                    // receipt confirmation.
                    if (page == 1)
                        mLL.removeAllViews();
                    if (mArray.length() > 0) {
                        Type listType = new TypeToken<List<MyOrderData>>() {
                        }.getType();
                        mList = gson.fromJson(mArray.toString(), listType);
                        addProduc(mList);
                        mText.setText("----------   上拉加载更多   -----------");
                        // Advanced only after addProduc runs, so addProduc still sees the page
                        // just loaded; after page 1 loads, the next pull asks for page 2.
                        mPage++;
                    } else {
                        // An empty array marks the end: pulling is disabled and the footer shows
                        // end-of-list text until a reset.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }

                    // Called on every path so the pull indicator does not stay in its refreshing
                    // state.
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });

        Map<String, Object> name = new HashMap<>();
        name.put("orderStatus", 1);
        // pageIndex comes from the captured page argument, the same value that decides whether
        // rows are cleared in the callback.
        name.put("pageIndex", page);

        urlConnection.setUpData("http://api.example:8080/device/order/get-user-order-v2", name, getActivity());
    }

    /**
     * 添加商品
     */
    private void addProduc(final List<MyOrderData> mProductList) {

        // mPage is still 1 here when page 1 was loaded, because getData increments it only
        // afterwards; the rows were already cleared in the callback, so this clears an empty
        // container again.
        if (mPage == 1)
            mLL.removeAllViews();

        for (int i = 0; i < mProductList.size(); i++) {
            LinearLayout mView = (LinearLayout) View.inflate(getActivity(), R.layout.item_myorder, null);
            final TextView mAdderss = (TextView) mView.findViewById(R.id.item_myorder_address);                //地址
            final TextView mTime = (TextView) mView.findViewById(R.id.item_myorder_time);                      //时间
            final TextView mName = (TextView) mView.findViewById(R.id.item_myorder_name);                      //商品名
            final TextView mPrice = (TextView) mView.findViewById(R.id.item_myorder_price);                    //价格
            final TextView mCount = (TextView) mView.findViewById(R.id.item_myorder_count);                    //数量
            final TextView mStatus = (TextView) mView.findViewById(R.id.item_myorder_status);                  //状态
            final TextView mDescrib = (TextView) mView.findViewById(R.id.item_myorder_describe);               //共几件商品
            final TextView mTotal = (TextView) mView.findViewById(R.id.item_myorder_total);                    //合计总金额
            final TextView mButton = (TextView) mView.findViewById(R.id.item_myorder_button);                  //按钮
            final ImageView mImage = (ImageView) mView.findViewById(R.id.item_myorder_image);                  //缩略图

            // A new loader per row, caching files in the app cache dir; the callback sets the
            // bitmap only when one arrived, so a failed load leaves the layout's default image.
            AsyncImageLoaderUtils asyncImageLoaderCategory = new AsyncImageLoaderUtils(getActivity());
            asyncImageLoaderCategory.setCache2File(true);
            asyncImageLoaderCategory.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
            asyncImageLoaderCategory.downloadImage(mProductList.get(i).getLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
                    if (imageDrawable != null) {
                        mImage.setImageBitmap(imageDrawable);
                    }
                }
            });

            mAdderss.setText(mProductList.get(i).getcName());
            mName.setText(mProductList.get(i).getGoodsTitle());
            mPrice.setText("¥ " + mProductList.get(i).getGoodsPrice());
            mCount.setText("X " + mProductList.get(i).getPurchaseQty());
            // Read from mList rather than mProductList; both refer to the same list when called
            // from getData.
            mStatus.setText(mList.get(i).getStatusName());
            mDescrib.setText("共" + mProductList.get(i).getPurchaseQty() + " 件商品  合计：");
            // Price times quantity in BigDecimal, which converts the double through its decimal
            // string, so a price of 0.1 times 3 prints 0.3 instead of the double product
            // 0.30000000000000004.
            mTotal.setText("¥ " + BigDecimal.valueOf(mProductList.get(i).getGoodsPrice()).multiply(BigDecimal.valueOf(mList.get(i).getPurchaseQty())).toPlainString());
            mTime.setText(mProductList.get(i).getDisplayCreateDt());

            // Status 3 shows the confirm-receipt button; status 5 with cmtStatus 1 shows the
            // evaluate button; any other combination hides it. The button's click handler repeats
            // this same test.
            if (mList.get(i).getStatus() == 3) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("确认收货");
            } else if (mList.get(i).getStatus() == 5 && mList.get(i).getCmtStatus() == 1) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("立刻评价");
            } else {
                mButton.setVisibility(View.GONE);
            }

            // Copied into a final local so each row's listeners act on the order at their own
            // index.
            final int finalI = i;
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(getActivity(), OrderDetailsActivity.class);
                    // Row clicks open the order details by order id whatever the status.
                    mIntent.putExtra(OrderDetailsActivity.FLAG, mProductList.get(finalI).getoId());
                    startActivity(mIntent);
                }
            });

            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    if (mProductList.get(finalI).getStatus() == 3) {                    //确认收货
                        // Confirm-receipt asks first; the request is sent only if the user accepts
                        // the dialog.
                        dialog(getActivity(), finalI, mProductList);
                    } else if (mProductList.get(finalI).getStatus() == 5 && mProductList.get(finalI).getCmtStatus() == 1) {               //评价
                        mIntent.setClass(getActivity(), EvaluateActivity.class);
                        mIntent.putExtra(EvaluateActivity.FLAG, mProductList.get(finalI).getoId());
                        startActivity(mIntent);
                    }
                }
            });

            mLL.addView(mView);
        }

        mLL.invalidate();
    }

    /**
     * Shows a yes/no prompt; only the positive button calls Confirm with the order id at position,
     * and both buttons close the dialog.
     */
    protected void dialog(Context context, final int position, final List<MyOrderData> mList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认已收到订单商品？");
        builder.setTitle("");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Confirm(mList.get(position).getoId());
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 确认收货
     */
    private void Confirm(String oId) {
        // Posts the order id to the receipt-confirmation endpoint; on success it reloads from page
        // 1 so rows with the updated status and button replace the old ones.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject mData) {
                mPage = 1;
                mBoolean = true;
                getData(mPage);
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                mText.setText("----------   上拉加载更多   -----------");
            }
        });

        Map<String, Object> name = new HashMap<>();
        name.put("oId", oId);

        urlConnection.setUpData("http://api.example:8080/device/order/user-order-sure-get-v2", name, getActivity());

    }

}
