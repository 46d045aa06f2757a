/*
 * Lists the user's orders for another status filter with the same paging and row rendering as
 * CollectFragment, differing in the orderStatus sent and in how the confirmation dialog finds its
 * order. Starting or re-showing the fragment resets mPage and mBoolean and requests page 1.
 * Non-empty pages are appended as rows and advance mPage, and an empty page disables pull-up. A
 * row click opens order details, and its action button either opens a dialog that calls Confirm
 * and then reloads page 1, or opens the review screen. Every request uses the views bound in
 * onActivityCreated, so that method must run first.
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

public class EvaluateFragment extends Fragment {
    private RequestProgressDialog progressDialog;
    private PullToRefreshScrollView mListView;
    /**
     * Rows of the most recent page only, since each getData call replaces this list with the newly
     * parsed one.
     */
    private ArrayList<MyOrderData> mList;
    private MyOrderAdapter mAdapter;
    /**
     * Page index sent with the next request; it starts at 1, rises by one after each non-empty
     * page and returns to 1 on every reset path.
     */
    private int mPage = 1;
    /**
     * Gate for pull-up loading; it becomes false when a page arrives empty and true again on each
     * reset.
     */
    private Boolean mBoolean = true;
    private Gson gson ;
    private LinearLayout mLL;
    private TextView mText;
    /**
     * List the confirmation dialog reads from; the action button sets it to its row's list just
     * before opening the dialog, and dialog falls back to mList while it is still null.
     */
    private List<MyOrderData> mDialogList;

    /**
     * 加载对应该Fragment界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both order fragments inflate the same list layout; it is not attached here because the
        // framework adds the returned view itself.
        return inflater.inflate(R.layout.fragment_order, container,false);
    }

    /**
     * 初始化控件和数据
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is only available once onCreateView has returned, and these fields must be
        // bound before onStart triggers the first getData.
        mListView = (PullToRefreshScrollView) getView().findViewById(R.id.order_listView);
        mLL = (LinearLayout) getView().findViewById(R.id.order_ll);
        mText = (TextView) getView().findViewById(R.id.fragment_text);
        progressDialog = new RequestProgressDialog(getActivity());
        // Pull-up is the only gesture, and blanking the footer labels and drawable leaves mText as
        // the visible load-state text.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");//刚下拉上拉时，显示的提示
        endLayout.setRefreshingLabel("");//正在刷新时显示的提示
        endLayout.setReleaseLabel("");//下拉到一定距离时显示的提示语句
        endLayout.setLoadingDrawable(null);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            // A pull-up fetches page mPage, but only while mBoolean allows more pages.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if(mBoolean){

                    getData(mPage);
                }
            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible the list restarts at page 1 with pull-up re-enabled; old rows stay
        // until the page-1 response clears them.
        if(!hidden){
            mPage = 1;
            mBoolean = true;
            getData(mPage);
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置上拉加载模式
            mText.setText("----------   上拉加载更多   -----------");
        }
    }
    @Override
    public void onStart() {
        // Repeats the reset done in onHiddenChanged so the first page is also loaded when the
        // fragment starts.
        super.onStart();
        mPage = 1;
        mBoolean = true;
        getData(mPage);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置上拉加载模式
        mText.setText("----------   上拉加载更多   -----------");
    }

    /**
     * 请求后台数据
     */
    private void getData(int page){
        // Shows the progress dialog, requests the given page and renders the reply; the callback
        // uses its own captured page value when deciding whether to clear existing rows.
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        mText.setText("----------   加载中   -----------");
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // getJSONArray throws JSONException when "data" is missing or not an array,
                    // and the catch block then only ends the refresh and dismisses the dialog.
                    JSONArray ja = object.getJSONArray("data");
                    // A page-1 reply replaces the current rows, while any later page is appended
                    // below them.
                    if(page==1) mLL.removeAllViews();
                    if(ja.length() > 0){

                        Type type = new TypeToken<List<MyOrderData>>(){}.getType();
                        mList = gson.fromJson(ja.toString(), type);
                        addProduc(mList);
                        mText.setText("----------   上拉加载更多   -----------");
                        // For example, after pages 1 and 2 each return orders, mPage is 3; if page
                        // 3 is empty, pull-up is disabled and mPage stays at 3.
                        mPage++;
                    }else {
                        if(mPage==1) mLL.removeAllViews();
                        // Once a page is empty, pull-up stays disabled and mBoolean stays false
                        // until a reset path restores them.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);// 没有更多数据，禁用上拉
                        mBoolean=false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    // Runs after either branch and again in the catch block, so the spinner and
                    // progress dialog are closed after any reply reaching this callback.
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        // Same endpoint and paging as CollectFragment, with a different orderStatus value
        // selecting which orders are listed.
        map.put("orderStatus",3);
        map.put("pageIndex",page);
        urlConnection.setUpData("http://shop.example:8080/device/order/get-user-order-v2",map,getActivity());

    }

    /**
     * 添加控件到        LinearLayout
     * @param mProductList  数据
     */
    private void addProduc(final List<MyOrderData> mProductList) {
        // On the first page the container is cleared so the rows are replaced rather than added
        // to.
        if(mPage==1){
            mLL.removeAllViews();
        }
        // Rows are inflated and added one by one into mLL, so every order loaded since the last
        // page-1 clear stays in the scroll view.
        for (int i = 0; i < mProductList.size(); i++) {

            LinearLayout mView = (LinearLayout) View.inflate(getActivity(), R.layout.item_myorder, null);
            TextView mAdderss = (TextView) mView.findViewById(R.id.item_myorder_address);
            TextView mTime = (TextView) mView.findViewById(R.id.item_myorder_time);
            TextView mName = (TextView) mView.findViewById(R.id.item_myorder_name);
            TextView mPrice = (TextView) mView.findViewById(R.id.item_myorder_price);
            TextView mCount = (TextView) mView.findViewById(R.id.item_myorder_count);
            TextView mStatus = (TextView) mView.findViewById(R.id.item_myorder_status);
            TextView mDescrib = (TextView) mView.findViewById(R.id.item_myorder_describe);
            TextView mTotal = (TextView) mView.findViewById(R.id.item_myorder_total);
            TextView mButton = (TextView) mView.findViewById(R.id.item_myorder_button);
            final ImageView mImage = (ImageView) mView.findViewById(R.id.item_myorder_image);

            //赋值
            mAdderss.setText(mProductList.get(i).getcName());
            mName.setText(mProductList.get(i).getGoodsTitle());
            mPrice.setText("¥ " + mProductList.get(i).getGoodsPrice());
            mCount.setText("X " + mProductList.get(i).getPurchaseQty());
            // Called from getData with mList itself, so mList and mProductList index the same
            // orders here.
            mStatus.setText(mList.get(i).getStatusName());
            mDescrib.setText("共"+mProductList.get(i).getPurchaseQty()+ " 件商品  合计：");
            // Multiplies with BigDecimal so the total is exact, for example price 12.5 and
            // quantity 3 display as "¥ 37.5", with toPlainString avoiding exponent notation.
            mTotal.setText("¥ "+BigDecimal.valueOf(mProductList.get(i).getGoodsPrice()).multiply(BigDecimal.valueOf(mList.get(i).getPurchaseQty())).toPlainString());
            mTime.setText("创建时间："+mProductList.get(i).getDisplayCreateDt());
            // Status 3 shows a confirm-receipt button; status 5 shows a review button only when
            // cmtStatus is 1; otherwise the button is hidden.
            if(mList.get(i).getStatus()==3){
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("确认收货");
            }else if(mList.get(i).getStatus()==5){
                if(mList.get(i).getCmtStatus()==1){
                    mButton.setVisibility(View.VISIBLE);
                    mButton.setText("立刻评价");
                }else {
                    mButton.setVisibility(View.GONE);
                }
            }else {
                mButton.setVisibility(View.GONE);
            }
            // The listeners below need a final copy of the loop index to capture.
            final int finalI = i;
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OrderDetailsActivity.class);
                    // A row click opens order details for this order's id, read from the list
                    // passed to this call rather than from mList.
                    intent.putExtra(OrderDetailsActivity.FLAG,mProductList.get(finalI).getoId());
                    startActivity(intent);
                }
            });
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if(mProductList.get(finalI).getStatus()==3){
                        // Records which list the dialog should index before opening it, since
                        // dialog takes only the position.
                        mDialogList = mProductList;
                        dialog(getActivity(), finalI);
                    }else if(mProductList.get(finalI).getStatus()==5){
                        if(mProductList.get(finalI).getCmtStatus()==1){
                            // Starts the review screen with this order's id when the order is in
                            // status 5 with cmtStatus 1.
                            intent.setClass(getActivity(),EvaluateActivity.class);
                            intent.putExtra(EvaluateActivity.FLAG,mProductList.get(finalI).getoId());
                            startActivity(intent);
                        }
                    }
                }
            });
            // Each row gets its own loader with a file cache in the app cache directory; the image
            // is replaced only when a non-null bitmap is delivered.
            AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(
                    getActivity());
            loader.setCache2File(true);
            loader.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
            loader.downloadImage(mList.get(i).getLogo(), true,
                    new AsyncImageLoaderUtils.ImageCallback() {

                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            if (bitmap != null) {
                                mImage.setImageBitmap(bitmap);
                            }
                        }
                    });
            mLL.addView(mView);
        }
        mLL.invalidate();
    }

    /**
     * 确认是否解绑房间弹窗
     */
    protected void dialog(Context context, final int position) {
        // The chosen list is captured as a final local, so a later change to mDialogList or mList
        // does not change which order the positive button reads.
        final List<MyOrderData> orders = mDialogList != null ? mDialogList : mList;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认解绑房间吗？");
        builder.setTitle("");
        // Only the positive button calls Confirm with the selected order's id; either button
        // dismisses the dialog.
        builder.setPositiveButton("确认", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Confirm(orders.get(position).getoId());
                        dialog.dismiss();
                    }
                }
        );
        builder.setNegativeButton("取消", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.create().show();
    }

    /**
     * 确认收货
     *
     * @param id 订单id
     */
    private void Confirm(String id) {
        // Sends the order id to the confirm-receipt endpoint without reading the reply; on success
        // it resets paging and reloads page 1 so the list reflects the updated order.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                mPage = 1;
                mBoolean = true;
                getData(mPage);
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置上拉加载模式
                mText.setText("----------   上拉加载更多   -----------");
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("oId",id);
        urlConnection.setUpData("http://shop.example:8080/device/order/user-order-sure-get-v2",map,getActivity());

    }
}
