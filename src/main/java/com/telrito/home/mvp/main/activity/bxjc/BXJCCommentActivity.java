/*
 * Shows the comments for one good as a paged pull-up list, with the good's star score and positive
 * ratio in a header and an overlay for an enlarged comment image. onCreate builds the views, reads
 * the good id from the intent and requests page 1; further pages come from pull-up events. getData
 * parses each comment by hand into BXJCCommentData, appends the page to mALLList and binds or
 * refreshes the adapter. The adapter's onComment callback passes an image URL to setImage, which
 * loads it into the overlay, and tapping the overlay hides it again.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCCommentAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCCommentData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass the good id that onCreate reads into SID.
     */
    public static final String POSITION = "SID";

    private View mBack;
    private TextView mTitle;
    private TextView mFraction;
    private ArrayList<BXJCCommentData> mList;
    /**
     * Every comment loaded so far; the adapter built for page 1 keeps this list, so later pages
     * only notify it.
     */
    private ArrayList<BXJCCommentData> mALLList;
    private PullToRefreshListView mListview;
    private BXJCCommentAdapter mAdapter;
    private String SID;
    private RatingBar mRatingbar;
    /**
     * Number of the next page to request; it rises only after a non-empty page that parsed fully.
     */
    private int mPage = 1;
    private Boolean mBoolean = true;
    private TextView mText;
    /**
     * Overlay layout that holds the enlarged comment image; hidden at start and again after a tap
     * on it.
     */
    private LinearLayout mImageView;
    private ImageView Image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_comment);
        init();
        Intent intent = getIntent();
        // SID has to be set before getData runs, because the request sends it as gsId.
        SID = intent.getStringExtra(POSITION);
        getData(mPage);
    }

    private void init() {
        mALLList = new ArrayList<BXJCCommentData>();
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText("用户评论");
        mBack.setOnClickListener(this);
        mImageView = (LinearLayout) findViewById(R.id.bxjc_shopcomment_image_view);
        mImageView.setVisibility(View.GONE);
        mImageView.setOnClickListener(this);
        Image = (ImageView) findViewById(R.id.bxjc_shopcomment_image);
        mRatingbar = (RatingBar) findViewById(R.id.bxjc_shopcomment_bar);
        mRatingbar.setClickable(false);
        mFraction = (TextView) findViewById(R.id.bxjc_shopcomment_lv);
        // Score and positive ratio come from static fields of BXJCGoodsDetailsActivity, so they
        // show whatever that screen last stored there.
        mRatingbar.setStar(BXJCGoodsDetailsActivity.gsScore);
        mFraction.setText("好评率"+BXJCGoodsDetailsActivity.goodCommentRatio+"％");
        mListview = (PullToRefreshListView) findViewById(R.id.bxjc_shopcomment_listview);
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Blank labels and no drawable on the end loading layout leave the footer text as the only
        // load status.
        ILoadingLayout endLayout = mListview.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);
        // Although named headView, this view is added as a list footer; getData switches its text
        // between the load-more and end-of-list messages.
        View headView = LayoutInflater.from(BXJCCommentActivity.this).inflate(R.layout.listview_shop_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("加载更多");
        mListview.getRefreshableView().addFooterView(headView);
        mListview .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignores pulls after an empty page has ended paging.
                if (mBoolean) {
                    getData(mPage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        }else if (v == mImageView){
            // A tap anywhere on the overlay closes the enlarged image.
            mImageView.setVisibility(View.GONE);
        }
    }
    /**
     * Requests one page of comments for SID and appends them to the shown list. Each row must
     * carry content, createDt, gsName, reply, score, usrNickName, spvNames, usrLoginId and imgs;
     * if any is missing a getter throws, the catch drops the whole page, and mPage stays unchanged
     * so the next pull asks for the same page again.
     */
    private void getData(int Page) {
        progressDialog.show();
        mList = new ArrayList<BXJCCommentData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    BXJCCommentData data;
                    JSONArray json = response.getJSONArray("data");
                    if (json.length() > 0) {
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject mJsonObject = (JSONObject) json.opt(i);
                            data = new BXJCCommentData();
                            data.setContent(mJsonObject.getString("content"));
                            data.setCreateDt(mJsonObject.getString("createDt"));
                            data.setGsName(mJsonObject.getString("gsName"));
                            data.setReply(mJsonObject.getInt("reply"));
                            data.setScore(mJsonObject.getInt("score"));
                            data.setUsrNickName(mJsonObject.getString("usrNickName"));
                            data.setSpvNames(mJsonObject.getString("spvNames"));
                            data.setUsrLoginId(mJsonObject.getString("usrLoginId"));
                            // The avatar is optional; without it the field keeps its default
                            // value.
                            if (mJsonObject.has("usrAvatar")){
                                data.setUsrAvatar(mJsonObject.getString("usrAvatar"));
                            }
                            // Reply details are read only when reply equals 2; a reply of 2
                            // without a commentReply object gets empty strings, and any other
                            // reply value leaves both fields unset.
                            if (mJsonObject.getInt("reply")==2){
                                if (mJsonObject.has("commentReply")) {
                                    data.setReplyDt(mJsonObject.getJSONObject("commentReply").getString("replyDt"));
                                    data.setReplyContent(mJsonObject.getJSONObject("commentReply").getString("replyContent"));
                                }else {
                                    data.setReplyDt("");
                                    data.setReplyContent("");
                                }
                            }
                            // An empty imgs array is stored as null rather than an empty list, so
                            // the adapter sees null for a comment without images.
                            if (mJsonObject.getJSONArray("imgs").length()>0){
                                JSONArray image = mJsonObject.getJSONArray("imgs");
                                ArrayList<String> images = new ArrayList<String>();
                                for(int j=0;j<image.length();j++){
                                    images.add(image.opt(j).toString());
                                }
                                data.setImgs(images);
                            }else{
                                data.setImgs(null);
                            }
                            mList.add(data);
                        }
                        mALLList.addAll(mList);
                        // Page 1 builds the adapter over mALLList and connects the image callback;
                        // later pages reuse it. For example, a second page of 5 rows after a first
                        // page of 10 leaves 15 rows in mALLList and mPage at 3.
                        if (mPage == 1) {
                            mAdapter = new BXJCCommentAdapter(BXJCCommentActivity.this, mALLList);
                            mAdapter.setClicklistener(new BXJCCommentAdapter.CommentI() {
                                @Override
                                public void onComment(String url) {
                                    mImageView.setVisibility(View.VISIBLE);
                                    setImage(url, Image);
                                }
                            });
                            mListview.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mText.setText("加载更多");
                        mPage++;
                    } else {
                        // An empty page, including an empty first page, ends paging: pulling is
                        // disabled, the guard flag is cleared and the footer shows the end
                        // message.
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("没有更多拉～");
                    }
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    // The indicator and dialog are closed here too, since the dismiss calls above
                    // are skipped when parsing throws.
                    e.printStackTrace();
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap();
        map.put("gsId",SID);
        map.put("pageIndex",Page);
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/goods/get_goods_comment_v2", map,this);
    }

    /**
     * Loads url into i asynchronously, caching downloads as files in the app cache directory. The
     * old bitmap is cleared first so the overlay does not show a previous comment's image while
     * the new one loads; a null result leaves it blank.
     */
    private void setImage(String url,final ImageView i){
        i.setImageBitmap(null);
        AsyncImageLoaderUtils mImageLoaderUtils = new AsyncImageLoaderUtils(BXJCCommentActivity.this);
        mImageLoaderUtils.setCache2File(true);
        mImageLoaderUtils.setCachedDir(getCacheDir().getAbsolutePath());
        mImageLoaderUtils.downloadImage(url, false,  new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap,String imageUrl) {
                if(bitmap!=null) {
                    i.setImageBitmap(bitmap);
                }
            }
        });
    }

}
