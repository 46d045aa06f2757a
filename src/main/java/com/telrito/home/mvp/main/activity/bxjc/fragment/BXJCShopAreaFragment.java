/*
 * Loads and lists the goods for one area. onCreateView inflates the layout and calls init to set
 * up the list and its footer. It then reads the int "ID" argument and calls getData, which posts
 * that value as "pfId" and, on success, uses Gson to turn the "data" array into mList behind a new
 * adapter. Tapping an item maps the list position back into mList and opens the goods details
 * screen with that item's ids. The progress dialog is shown before the request and dismissed in
 * the success, JSON-error and error callbacks.
 */
package com.telrito.home.mvp.main.activity.bxjc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseFragment;
import com.telrito.home.mvp.main.activity.bxjc.BXJCGoodsDetailsActivity;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCShopAreaAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCShopAreaData;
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

public class BXJCShopAreaFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private RequestProgressDialog progressDialog; //加載進度
    private PullToRefreshListView mListView; // 整個的listview
    private int mType; // 動態傳遞過來的值
    private ArrayList<BXJCShopAreaData> mList; // 返回來的值
    private BXJCShopAreaAdapter mAdapter;
    private Gson gson;
    private TextView mText;

    /**
     * The bundle must carry an int under "ID", because onCreateView reads it with getInt, which
     * yields 0 when the key is absent.
     */
    public static BaseFragment getInstance(Bundle bundle) {
        BXJCShopAreaFragment fragment = new BXJCShopAreaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_bxjc_content,
                null);
        init(view);
        // The area id has to be set before getData, because getData puts it into the request map.
        mType = getArguments().getInt("ID");
        getData();
        return view;
    }

    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());
        mListView = (PullToRefreshListView) view
                .findViewById(R.id.bxjc_content_list);// 整個的listview

        // Pulling is turned off, so the list only shows the loaded goods followed by the fixed
        // footer text.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);
        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        // 上拉刷新
        endLabels.setPullLabel("");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("");// 刷新时
        endLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
        endLabels.setLoadingDrawable(null);
        View mView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_footer, null);
        mText = (TextView) mView.findViewById(R.id.fragment_text);
        mText.setText("没有更多拉～");
        // The footer goes on the inner ListView, so it takes the adapter position after the last
        // goods row.
        mListView.getRefreshableView().addFooterView(mView);
    }

    /**
     * Positions are offset by one from mList, so item k sits at position k+1 and the footer at
     * mList.size()+1. For example, with 3 goods, positions 1–3 open mList.get(0..2) and position
     * 4, the footer, is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表首位是下拉头部，末位是底部提示
        if (position != mList.size() + 1) {
            Intent mIntent = new Intent();
            // The details screen gets the goods id as "SID" and the spec id as "SPCID".
            mIntent.putExtra("SID", mList.get(position - 1).getGsId());
            mIntent.putExtra("SPCID", mList.get(position - 1).getSpcId());
            mIntent.setClass(getActivity(), BXJCGoodsDetailsActivity.class);
            startActivity(mIntent);
        }
    }

    private void getData() {
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // The reply can arrive after the fragment has left its activity; returning
                    // here keeps the code away from views and the adapter.
                    if (getActivity() == null) {
                        return;
                    }
                    JSONArray array = json.getJSONArray("data");
                    // When the array is empty, no adapter is set, so the list shows only the
                    // footer.
                    if (array.length()>0){
                    // This local mType shadows the int field inside this block only; the request
                    // map below still uses the field.
                    Type mType = new TypeToken<List<BXJCShopAreaData>>() {
                    }.getType();
                    // The parsed list replaces mList, so onItemClick indexes this list.
                    mList = gson.fromJson(array.toString(), mType);
                    mAdapter = new BXJCShopAreaAdapter(getActivity(),
                            mList);
                    mListView.setAdapter(mAdapter);
                        mText.setText("没有更多拉～");
                    }else {
                        mText.setText("没有更多拉～");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("pfId", mType);
        // Both listeners are registered before the request is sent, so whichever result comes back
        // has a handler.
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/prefecture/get_prefecture_goods_v2", map, getActivity());
    }
}
