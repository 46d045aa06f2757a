/*
 * Shows a paged list of promotions of one type, fetched from a remote endpoint and extended page
 * by page as the user pulls up at the end of the list. The type comes from the "ID" argument and
 * is sent along with the page index. Each non-empty page is parsed with Gson, appended to the
 * accumulated list that backs the adapter, and advances the page counter. An empty page stops
 * further requests and changes the footer text. Loading restarts at page 1 when onCreateAnimation
 * reports an enter and no load has started since the last pause or exit.
 */
package com.telrito.home.mvp.main.activity.bxjc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseFragment;
import com.telrito.home.mvp.main.activity.bxjc.BXJCPromtionDeatilsActivity;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCPromotionAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCPromotionData;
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

public class BXJCPromotionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;
    /**
     * Every page fetched since the last reset, in order. The adapter is built on this exact list,
     * so the list is replaced only together with a new adapter; that happens because a reset also
     * sets mPage back to 1.
     */
    private ArrayList<BXJCPromotionData> mALLList;
    private ArrayList<BXJCPromotionData> mList;
    private TextView mText;
    /**
     * Next page index to request. It starts at 1 and is incremented only after a non-empty page,
     * so an error or empty response leaves the same index for the next request.
     */
    private int mPage = 1;
    private int mType;
    private Gson gson;
    private BXJCPromotionAdapter mAdapter;
    private RequestProgressDialog progressDialog;
    /**
     * True while more pages may exist. The first empty page clears it, and after that a pull-up
     * only ends the refresh animation.
     */
    private Boolean mBoolean = true;

    /**
     * The bundle must carry an int "ID", which is read later as the promotion type.
     */
    public static BaseFragment getInstance(Bundle bundle){
        BaseFragment fragment = new BXJCPromotionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Set once a load has started for the current visit. onPause and any non-enter animation clear
     * it, so the next enter reloads.
     */
    private boolean isGetData = false;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = View.inflate(getActivity(), R.layout.fragment_bxjc_content, null);

        init(view);

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Resets paging and starts over. A fresh mALLList together with mPage 1 makes the success
        // handler build a new adapter instead of notifying the old one, which still holds the
        // previous list.
        if (enter && !isGetData) {
            isGetData = true;
            mType = getArguments().getInt("ID");
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mBoolean = true;
            mPage = 1;
            mALLList = new ArrayList<>();
            getData(mPage);

        }else {
            isGetData = false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetData = false;
    }

    private void init(View view) {

        progressDialog = new RequestProgressDialog(getActivity());
        mALLList = new ArrayList<>();
        mListView = (PullToRefreshListView) view.findViewById(R.id.bxjc_content_list);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnItemClickListener(this);
        // Only the end (pull-up) loading layout is customised. Empty labels and no drawable leave
        // that indicator without text or icon, so the footer text is the visible status.
        ILoadingLayout proxy = mListView.getLoadingLayoutProxy(false, true);
        proxy.setPullLabel("");
        proxy.setRefreshingLabel("");
        proxy.setReleaseLabel("");
        proxy.setLoadingDrawable(null);
        // The footer sits after all rows, at position mALLList.size()+1, which onItemClick relies
        // on.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mText = (TextView) footerView.findViewById(R.id.fragment_text);
        mListView.getRefreshableView().addFooterView(footerView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mBoolean) {
                    getData(mPage);
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the pull-to-refresh header, the last one is the footer
        if (position != mALLList.size()+1) {
            Intent intent = new Intent();
            // Subtracting 1 skips the header, so position 1 opens the first item; the promotion's
            // pmId is passed as "SID".
            intent.putExtra("SID",mALLList.get(position-1).getPmId());
            intent.setClass(getActivity(), BXJCPromtionDeatilsActivity.class);
            startActivity(intent);
        }
    }


    private void getData(int page) {
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject job) {
                try {
                    // The response can arrive after the fragment has been detached. Without a host
                    // activity, the adapter and views are not touched.
                    if (getActivity() == null) {
                        return;
                    }
                    JSONArray array = job.getJSONArray("data");
                    // Worked example: page 1 with 10 items builds the adapter and sets mPage to 2.
                    // Page 2 with 5 items gives 15 rows, a notify, and mPage 3. Page 3 returning
                    // an empty array clears mBoolean.
                    if (array.length()>0) {

                    Type type = new TypeToken<List<BXJCPromotionData>>() {}.getType();
                    mList = gson.fromJson(array.toString(), type);
                    mALLList.addAll(mList);
                    if (mPage == 1) {
                        mAdapter = new BXJCPromotionAdapter(getActivity(), mALLList);
                        mListView.setAdapter(mAdapter);
                    }else {
                        mAdapter.notifyDataSetChanged();
                    }
                    mText.setText("加载更多");
                    mPage++;
                    }else{
                        mBoolean = false;
                        mText.setText("没有更多拉～");
                    }
                    // Both branches end the pull-up animation and hide the dialog shown at the
                    // start of getData.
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
        Map<String, Object> map = new HashMap<>();
        map.put("promotionType", mType);
        map.put("pageIndex", page);
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/promotion/get_promotion_v2", map, getActivity());

    }


}
