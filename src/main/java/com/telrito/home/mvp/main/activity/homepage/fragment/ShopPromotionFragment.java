/*
 * Shows one promotion category as a paged list that grows when the user pulls up from the bottom.
 * The category id comes from the fragment arguments, and getData posts it with the current page
 * number. Each non-empty page is parsed with Gson, appended to mALLList and shown through a single
 * ShopPromotionAdapter, after which mPage advances. An empty page turns pulling off, clears
 * mBoolean and changes the footer label, so no more pages are requested. Tapping a row opens
 * ShopPromtionDeatilsActivity with that promotion's id.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopPromtionDeatilsActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopPromotionAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopPromotionData;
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

public class ShopPromotionFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    //加个类型标识
    private int mType;
    private PullToRefreshListView mListView;
    private ShopPromotionAdapter mAdapter;
    //显示加载更多Text
    private TextView mText;
    //分页请求当前页的数据
    private int mPage = 1;
    //是否有更多数据
    private Boolean mBoolean = true;
    //轻量级json解析
    private Gson gson;
    private ArrayList<ShopPromotionData> mList;

    /**
     * Holds every page received so far, in arrival order. The adapter is built over this same
     * list, so appending to it and calling notifyDataSetChanged is enough to show later pages; row
     * clicks also index into it.
     */
    private ArrayList<ShopPromotionData> mALLList;
    //添加进度条
    private RequestProgressDialog progressDialog;
    /**
     * The caller's bundle becomes the fragment arguments, and onCreateView reads the int "ID" from
     * it.
     */
    public static BaseFragment getInstance(Bundle bundle) {
        ShopPromotionFragment fragment = new ShopPromotionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= View.inflate(getActivity(), R.layout.fragment_shop_content,null);
        init(view);
        // Read before the first request because getData sends it as promotionType; a missing "ID"
        // key gives 0.
        mType=getArguments().getInt("ID");
        // Paging state is reset on every view creation, and init has just made a fresh mALLList,
        // so a recreated view starts again from page 1 with an empty list.
        mBoolean=true;
        mPage=1;
        getData(mPage);
        return view;
    }
    private void init(View view){
        progressDialog=new RequestProgressDialog(getActivity());
        mALLList=new ArrayList<>();
        mListView=(PullToRefreshListView)view.findViewById(R.id.shop_content_list);
        //设置更多的模式
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //条目点击监听
        mListView.setOnItemClickListener(this);
        // The bottom loading layout gets blank labels and no icon, so pulling up shows nothing of
        // its own and the footer TextView carries the status instead.
        ILoadingLayout endLoadingLayout =
                mListView.getLoadingLayoutProxy(false, true);
        endLoadingLayout.setPullLabel("");
        endLoadingLayout.setRefreshingLabel("");
        endLoadingLayout.setReleaseLabel("");
        endLoadingLayout.setLoadingDrawable(null);

        //添加尾部View
        View headView= LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer,null);
        mText=(TextView)headView.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        mListView.getRefreshableView().addFooterView(headView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载的时候,判断有没有更多数据
                //mBoolean为false则不请求
                if (mBoolean) {
                    // mPage already points at the next page, because it rises only after a
                    // non-empty response; an error leaves it unchanged, so the next pull asks for
                    // the same page again.
                    getData(mPage);
                }
            }
        });
    }

    //监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳过尾部View
        if(position!=mALLList.size()+1) {
            // Positions are treated as shifted by one against mALLList: with 3 items, positions 1
            // to 3 map to indices 0 to 2, and position 4 (size+1) is the footer, which is skipped.
            Intent intent=new Intent();
            intent.putExtra("SID",mALLList.get(position-1).getPmId());
            Log.e("444",mALLList.get(position-1).getPmId());
            intent.setClass(getActivity(), ShopPromtionDeatilsActivity.class);
            startActivity(intent);
        }
    }
    /*
    获取促销数据
     */
    private void getData(int ints){
        progressDialog.show();
        gson = new Gson();
        mList=new ArrayList<>();
        HttpConnectionUtils mConnectionUtils=new HttpConnectionUtils();
        // The listeners are set before setUpSPData is called, so they are already in place when a
        // result is reported.
        mConnectionUtils.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A response can arrive after the fragment has left its activity; in that case
                    // the result is dropped and the list is left untouched.
                    if (getActivity() == null) {
                        return;
                    }
                    JSONArray array=jsonObject.getJSONArray("data");
                    if(array.length()>0) {
                        //解析
                        Type type = new TypeToken<List<ShopPromotionData>>() {
                        }.getType();
                        mList = gson.fromJson(array.toString(), type);
                        //长度大于0就拼接在后面
                        mALLList.addAll(mList);
                        // Example: page 1 returns 10 items, so the adapter is built over mALLList
                        // and mPage becomes 2; page 2 returns 5, mALLList then holds 15, and
                        // notifyDataSetChanged shows them.
                        if (mAdapter == null || mPage == 1) {
                            mAdapter= new ShopPromotionAdapter(getActivity(),mALLList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        //本次请求有数据,下次还要,继续赋值为加载更多
                        mText.setText("加载更多");
                        mPage++;
                    }else{
                        //已知没有更多,手动设置禁用效果
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        //则没有更多数据了
                        mBoolean=false;
                        mText.setText("没有更多拉～");
                    }
                    //数据返回后,结束刷新状态
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        mConnectionUtils.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mListView.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String,Object> map = new HashMap<>();
        map.put("promotionType",mType);
        map.put("pageIndex",ints);
        // Sends the category and the requested page; the outcome comes back through the two
        // listeners set above.
        mConnectionUtils.setUpSPData("http://203.0.113.10:8099/shop_device/promotion/get_promotion_v2",map, getActivity());
    }

    /**
     * Left empty, since loading starts directly in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void onInvisible() {

    }
}
