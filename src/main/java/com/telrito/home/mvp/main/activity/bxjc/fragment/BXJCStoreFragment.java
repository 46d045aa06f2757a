/*
 * Shows a paged list of stores fetched from the server, filtered by a store type chosen with two
 * title tabs and by an optional name typed in the search field. Results from each page are
 * appended to mALLList, which backs the adapter, and mPage and mBoolean track the next page to
 * request and whether more pages may exist. Changing the tab or submitting a search resets the
 * list, the page counter and the pull mode before it requests page 1 again. Pulling up from the
 * list's end loads the next page. Tapping a row opens BXJCShopActivity with that store's shop id.
 */
package com.telrito.home.mvp.main.activity.bxjc.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCShopActivity;
import com.telrito.home.mvp.main.adapter.BXJCStoreAdapter;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.db.BXJCStoreData;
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

public class BXJCStoreFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View mBack;
    private View mLeft;
    private TextView mLeftText;
    private View mRight;
    private TextView mRightText;
    private EditText mEditText;
    private PullToRefreshListView mListView;
    private TextView mText;
    private RequestProgressDialog progressDialog;
    private Gson gson;
    /**
     * Holds only the most recently parsed page, while mALLList accumulates every page loaded since
     * the last reset.
     */
    private ArrayList<BXJCStoreData> mList;
    private ArrayList<BXJCStoreData> mALLList;
    private BXJCStoreAdapter mAdapter;
    /**
     * Sent as storeType: 2 while the left tab is selected (the default), 1 for the right tab.
     */
    private int TITLENUM = 2;
    /**
     * Next page index to request; advanced only when a response contains at least one store.
     */
    private int mPage = 1;
    /**
     * False once an empty page has arrived, so later pull-ups send no request until a reset.
     */
    private Boolean mBoolean = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_bxjc_store, null);
        init(view);
        // Each new view starts again from the first page.
        mPage = 1;
        getData(mPage);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void init(View view){
        progressDialog = new RequestProgressDialog(getActivity());
        mALLList = new ArrayList<>();
        mBack = view.findViewById(R.id.top_title_back);
        mLeft = view.findViewById(R.id.store_title_left_view);
        mRight = view.findViewById(R.id.store_title_right_view);
        mLeftText = (TextView) view.findViewById(R.id.store_title_left_text);
        mRightText = (TextView) view.findViewById(R.id.store_title_right_text);
        mEditText = (EditText) view.findViewById(R.id.store_search);
        mListView = (PullToRefreshListView)view.findViewById(R.id.store_listView);
        mListView.setOnItemClickListener(this);
        // Only pull-up paging is enabled; the loading labels and drawable below are blanked so the
        // footer text is the only indicator.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout loadingLayout = mListView.getLoadingLayoutProxy(false,true);
        loadingLayout.setPullLabel("");
        loadingLayout.setRefreshingLabel("");
        loadingLayout.setReleaseLabel("");
        loadingLayout.setLoadingDrawable(null);
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mText = (TextView) view1.findViewById(R.id.fragment_text);
        mText.setText("----------   上拉加载更多   -----------");
        // The footer adds one extra position after the last store, which onItemClick has to skip.
        mListView.getRefreshableView().addFooterView(view1);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mBoolean){
                    getData(mPage);
                }
            }
        });
        mBack.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP gives one search per press. Returning false lets the key
                // event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER){
                    if (event.getAction() == KeyEvent.ACTION_UP){
                        // Pressing enter with an empty field sends no request and keeps the
                        // current list.
                        if (mEditText.length() > 0){
                            // A fresh list is used because the adapter for the new results is
                            // built over mALLList when page 1 succeeds.
                            mALLList = new ArrayList<>();
                            if (mAdapter != null)
                                mAdapter.clear();
                            mPage = 1;
                            mBoolean = true;
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            getData(mPage);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack){
            getActivity().finish();
        }else if (v == mLeft){
            // The reset steps here match the search reset, so switching tabs always reloads from
            // page 1 with paging re-enabled.
            TITLENUM = 2;
            mALLList = new ArrayList<>();
            if (mAdapter != null)
                mAdapter.clear();
            mLeft.setBackground(getResources().getDrawable(R.mipmap.complaint_left_selected));
            mLeftText.setTextColor(getResources().getColor(R.color.white));
            mRight.setBackground(getResources().getDrawable(R.mipmap.complaint_right_normal));
            mRightText.setTextColor(getResources().getColor(R.color.main_orange));
            mPage = 1;
            mBoolean = true;
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

            getData(mPage);
        }else if (v == mRight){
            TITLENUM = 1;
            mALLList = new ArrayList<>();
            if (mAdapter != null)
                mAdapter.clear();
            mLeft.setBackground(getResources().getDrawable(R.mipmap.complaint_left_normal));
            mLeftText.setTextColor(getResources().getColor(R.color.main_orange));
            mRight.setBackground(getResources().getDrawable(R.mipmap.complaint_right_selected));
            mRightText.setTextColor(getResources().getColor(R.color.white));
            mPage = 1;
            mBoolean = true;
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

            getData(mPage);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by the list's header; the last position is the footer
        if (position != mALLList.size()+1) {
            Intent intent = new Intent();
            intent.putExtra("ID", mALLList.get(position-1).getShopId());
            intent.setClass(getActivity(), BXJCShopActivity.class);
            startActivity(intent);
        }
    }

    private void getData(int Page){
        // The dialog is dismissed on every completion path: success, a JSON parse failure, and the
        // error callback.
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Throws JSONException if "data" is missing or is not an array, which sends
                    // control to the catch block below.
                    JSONArray array = jsonObject.getJSONArray("data");
                    Log.e("array",array.toString());
                    if (array.length() > 0){
                        Type listType = new TypeToken<List<BXJCStoreData>>(){}.getType();
                        mList = gson.fromJson(array.toString(), listType);
                        mALLList.addAll(mList);
                        // Tests the field mPage, not the Page argument. The first page creates and
                        // attaches the adapter, while later pages only notify it because mALLList
                        // already holds the appended items.
                        if (mPage == 1){
                            mAdapter = new BXJCStoreAdapter(getActivity(),mALLList);
                            mListView.setAdapter(mAdapter);
                        }else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("----------   上拉加载更多   -----------");
                        // Example: a first page of 10 stores leaves mALLList at 10 and mPage at 2,
                        // so the next pull-up requests pageIndex 2.
                        mPage ++;
                    }else {
                        // An empty page marks the end of the results: pulling is disabled,
                        // mBoolean blocks further requests, and the footer text changes.
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    // Ends the pull-to-refresh animation so another pull-up can be made.
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }

            }
        });
        // On a request failure, mPage and mBoolean stay as they are, so the same page is requested
        // on the next pull-up.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mListView.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        // The request always carries storeType and pageIndex, and adds storeName only when the
        // search field has text.
        Map<String,Object> map = new HashMap<>();
        map.put("storeType",TITLENUM);
        if (mEditText.getText().length() > 0) {
            Log.e("----",mEditText.getText().toString());
            map.put("storeName", mEditText.getText().toString());
        }
        map.put("pageIndex",Page);
        urlConnection.setUpSPData(I.SP+"/shop_device/store/get_store_list", map,getActivity());
    }
}
