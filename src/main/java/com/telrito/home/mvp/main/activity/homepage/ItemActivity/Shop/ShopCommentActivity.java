/*
 * Shows one goods item's user comments as a list loaded page by page from a server, with the
 * item's star rating and ratio above it. onCreate builds the views, reads the item id from the
 * launching intent, then requests page 1. Each pull-up at the list end asks for the page held in
 * mPage. Replies are parsed into ShopCommentData objects and appended to mList, which the adapter
 * shares. An empty page turns pulling off and stops further requests.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.shop.ShopCommentAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopCommentData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which callers pass the goods id, stored in SID and sent as gsId.
     */
    public static final String POSITION = "SID";
    private TextView mTitle;
    private View mBack;
    private PullToRefreshListView mListview;
    private RatingBar mRatingbar;
    private String SID;
    /**
     * Next page number to request; it starts at 1 and grows only after a page that had entries.
     */
    private int mPage = 1;
    /**
     * Grows across pages and is the same list handed to the adapter, so notifyDataSetChanged shows
     * newly appended comments.
     */
    private ArrayList<ShopCommentData> mList = new ArrayList<ShopCommentData>();
    private ShopCommentAdapter mAdapter;
    private TextView mFraction;
    /**
     * Stays true until the server returns an empty page; after that the pull-up listener sends no
     * more requests.
     */
    private Boolean mBoolean=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_shopcomment);
        init();
        Intent intent=getIntent();
        SID=intent.getStringExtra(POSITION);
        getData(mPage);
    }

    private void init() {
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView)findViewById(R.id.top_title_text);
        mTitle.setText("用户评论");
        mBack.setOnClickListener(this);
        mRatingbar=(RatingBar)findViewById(R.id.shop_shopcomment_bar);
        mRatingbar.setClickable(false);
        mFraction=(TextView)findViewById(R.id.shop_shopcomment_lv);
        // Rating and ratio come from static fields of ShopGoodsDetailsActivity as they stand when
        // this screen is built.
        mRatingbar.setStar(ShopGoodsDetailsActivity.gsScore);
        mFraction.setText(ShopGoodsDetailsActivity.goodCommentRatio);

        mListview=(PullToRefreshListView)findViewById(R.id.shop_shopcomment_listview);
        // Only pull-from-end is enabled, so the gesture means load more rather than refresh.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The (false, true) proxy addresses the end loading layout; blank labels and a null
        // drawable leave its text and icon empty.
        ILoadingLayout startLabels = mListview
                .getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("");// 刚上拉时，显示的提示
        startLabels.setRefreshingLabel("");// 刷新时
        startLabels.setReleaseLabel("");// 上拉达到一定距离时，显示的提示
        startLabels.setLoadingDrawable(null);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(mBoolean){
                    getData(mPage);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        if(v==mBack){
            finish();
        }
    }
    private void getData(int page) {
        // Every outcome dismisses this dialog: success, a JSON parse error and the error callback.
        progressDialog.show();
        HttpConnectionUtils urlConnection=new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray data=response.getJSONArray("data");
                    Log.e("集合内容",""+data.toString());
                    // An empty data array is taken as the end of the comments.
                    if(data.length()>0){
                        for(int j=0;j<data.length();j++){
                            JSONObject object=(JSONObject)data.opt(j);
                            ShopCommentData data1=new ShopCommentData();
                            // getString and getInt throw JSONException when a key is missing,
                            // which skips to the catch block and leaves mPage unchanged.
                            data1.setContent(object.getString("content"));
                            data1.setCreateDt(object.getString("createDt"));
                            data1.setGsName(object.getString("gsName"));
                            data1.setReply(object.getInt("reply"));
                            data1.setScore(object.getInt("score"));
                            data1.setUsrNickName(object.getString("usrNickName"));
                            data1.setSpvNames(object.getString("spvNames"));
                            data1.setUsrLoginId(object.getString("usrLoginId"));
                            // Avatar is optional and left unset when absent.
                            if(object.has("usrAvatar")){
                                data1.setUsrAvatar(object.getString("usrAvatar"));
                            }
                            // Without a commentReply object the reply date and text become empty
                            // strings, never null.
                            if(object.has("commentReply")){
                                data1.setReplyDt(object.getJSONObject("commentReply").getString("replyDt"));
                                data1.setReplyContent(object.getJSONObject("commentReply").getString("replyContent"));
                            }else {
                                data1.setReplyDt("");
                                data1.setReplyContent("");
                            }
                            //图片
                            if(object.getJSONArray("imgs").length()>0){
                                JSONArray imgjson = object.getJSONArray("imgs");
                                ArrayList<String> imgjsonlist = new ArrayList<String>();
                                for (int k = 0; k < imgjson.length(); k++) {
                                    imgjsonlist.add(imgjson.opt(k).toString());
                                }
                                data1.setImgs(imgjsonlist);
                            }else {
                                data1.setImgs(null);
                            }
                            mList.add(data1);
                        }
                        // The first non-empty page creates and attaches the adapter; later pages
                        // only notify it about the grown list.
                        if(mAdapter==null){
                            mAdapter=new ShopCommentAdapter(ShopCommentActivity.this,mList);
                            mListview.setAdapter(mAdapter);
                        }else{
                            mAdapter.notifyDataSetChanged();
                        }
                        // Example: after page 1 returns comments, mPage becomes 2, so the next
                        // pull-up asks for page 2.
                        mPage++;
                    }else{
                        // Disables the pull gesture so the list end no longer triggers the
                        // listener.
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean=false;
                    }
                    // Ends the pull-to-refresh loading state so the list can be pulled again.
                    mListview.onRefreshComplete();
                   progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        // On request failure only the loading state and dialog are cleared; mPage stays, so the
        // next pull retries the same page.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String,Object> Interface=new HashMap<String ,Object>();
        Interface.put("gsId",SID);
        // pageIndex is 1-based, taken from mPage at call time.
        Interface.put("pageIndex",page);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/goods/get_goods_comment_v2",Interface,ShopCommentActivity.this);

    }
}
