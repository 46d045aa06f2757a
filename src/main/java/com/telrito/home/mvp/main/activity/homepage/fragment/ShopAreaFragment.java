/*
 * Shows the goods of one shop area, chosen by the int "ID" argument, optionally filtered by the
 * text in ShopAreaActivity's shared search box. onCreateView builds the list, reads the area id
 * and runs the first query. lazyLoad makes the Enter key rerun the query for this page. Each query
 * replaces the whole list with the server's result rather than paging through it. A tapped row
 * opens the goods detail screen with that row's goods id.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopAreaActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopGoodsDetailsActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopAreaAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopAreaData;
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
 * @描述： 专区
 */
public class ShopAreaFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Rows from the latest response. It is reset to empty at the start of each query and replaced
     * when rows arrive.
     */
    private ArrayList<ShopAreaData> mList;
    private ShopAreaAdapter mAdapter;
    private Gson gson;
    private PullToRefreshListView mListView;
    private TextView mText;
    /**
     * Area id read from the "ID" argument and sent as pfId on every query.
     */
    private int mType;
    private RequestProgressDialog progressDialog;

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void lazyLoad() {
        // This edit box is static on ShopAreaActivity and must exist before the page shows.
        // setOnKeyListener replaces any earlier listener, so the page on screen reruns its query
        // on Enter. Only the key-down Enter is consumed.
        ShopAreaActivity.mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    getData();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Instances must be made here or otherwise given arguments, since onCreateView reads "ID" from
     * getArguments(). A missing key reads as 0.
     */
    public static BaseFragment getInstance(Bundle bundle) {
        ShopAreaFragment fragment= new ShopAreaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_shop_content, null);
        init(view);
        // init must run before getData, because getData's dialog and callbacks use the views init
        // sets up. mType must also be read before getData sends it.
        mType = getArguments().getInt("ID");
        getData();
        return view;
    }

    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());
        mListView = (PullToRefreshListView) view.findViewById(R.id.shop_content_list);
        // Pulling is disabled because every query loads its full result at once; the footer text
        // stays fixed.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);
        ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("没有更多拉～");
        mListView.getRefreshableView().addFooterView(headView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position p maps to mList entry p - 1, and position mList.size() + 1 is the footer added
        // in init. For example, with 5 rows, position 3 opens entry 2 and position 6 does nothing.
        if (position != mList.size()+1) {
            Intent intent=new Intent();
            // The detail screen receives the row's goods id as the "SID" extra.
            intent.putExtra("SID",mList.get(position-1).getGsId());
            intent.setClass(getActivity(), ShopGoodsDetailsActivity.class);
            startActivity(intent);
        }
    }


    private void getData() {
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A response that arrives after the fragment has left its activity is dropped
                    // before any view is touched.
                    if (getActivity() == null) {
                        return;
                    }
                    JSONArray jsonArray = response.getJSONArray("data");
                    // An empty result clears the rows, since mList is already empty.
                    if (jsonArray.length() > 0) {
                        Type listTypeUsrs = new TypeToken<List<ShopAreaData>>() {
                        }.getType(); //获取类型
                        mList = gson.fromJson(jsonArray.toString(), listTypeUsrs);
                        mAdapter = new ShopAreaAdapter(getActivity(), mList);
                        mListView.setAdapter(mAdapter);
                        mText.setText("没有更多拉～");
                    }else{
                        mListView.setAdapter(null);
                        mText.setText("没有更多拉～");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response also clears the list.
                    mListView.setAdapter(null);
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                // On a request error only the dialog is closed; rows from the previous query stay
                // on screen.
                progressDialog.dismiss();
            }
        });
        Map<String,Object> map=new HashMap<>();
        map.put("pfId",mType);
        // pfSearch is sent only when the box has text, so an empty box queries the area without a
        // search filter.
        if(!ShopAreaActivity.mSearchEdit.getText().toString().equals("")){
            map.put("pfSearch",ShopAreaActivity.mSearchEdit.getText().toString());
        }
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/prefecture/get_prefecture_goods_v2",map,getActivity());
    }
}
