/*
 * Shows a paged list of user comments for one goods item whose id comes from the starting Intent,
 * above a star bar and good-comment ratio read from static fields of
 * BXJCIntegralGoodsDetailsActivity. onCreate builds the views in init, reads the id, then requests
 * page 1. Each pull-up calls getData again, which posts igId and pageIndex, parses the "data"
 * array into beans and appends them to mALLList, the list the adapter shows. An empty page
 * disables pulling and clears mBoolean, so no further requests are made. Tapping a comment image
 * through the adapter callback opens a full-size overlay, and tapping the overlay hides it.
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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCIntegralCommentAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCIntegralCommentData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 商品用户评论 */
public class BXJCIntegralCommentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key whose value is read into SID and sent as igId.
	 */
	public static final String POSITION = "SID";

	private String SID;
	private View mBack;
	private TextView mTitle;
	private RatingBar mRatingbar;
	private TextView mFraction;
	private PullToRefreshListView mListview;
	private BXJCIntegralCommentAdapter mAdapter;
	private TextView mText;
	/**
	 * Holds only the beans of the latest page and is replaced at each getData call.
	 */
	private ArrayList<BXJCIntegralCommentData> mList;
	/**
	 * Holds every loaded page; the adapter is built over this same list, so appending to it and
	 * notifying shows new rows.
	 */
	private ArrayList<BXJCIntegralCommentData> mALLList;
	/**
	 * Next page to request, starting at 1 and advanced only after a non-empty page; mPage == 1
	 * also decides whether the adapter must be created.
	 */
	private int mPage = 1;
	/**
	 * Set to false once a page comes back empty, after which pull-up no longer sends requests.
	 */
	private Boolean mBoolean = true ;// 判断是否可加载更多，防止出现最后一页请求错误
	/**
	 * Full-screen overlay for an enlarged comment image, hidden until the adapter reports a tapped
	 * image.
	 */
	private LinearLayout mImageView;
	private ImageView Image ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bxjc_integral_comment);
		init();
		Intent intent = getIntent();
		// Must be read before getData, because the request sends SID as igId.
		SID = intent.getStringExtra(POSITION);
		getData(mPage);
	}

	private void init() {
		mALLList = new ArrayList<BXJCIntegralCommentData>();
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mTitle.setText("用户评论");
		mBack.setOnClickListener(this);

		// 设置星星
		mRatingbar = (RatingBar) findViewById(R.id.bxjc_integral_shopcomment_bar);
		mRatingbar.setClickable(false); // 点击无效
		// 设置评论率
		mFraction = (TextView) findViewById(R.id.bxjc_integral_shopcomment_lv);

		// These are static values, so they show whatever the goods details screen last stored
		// there.
		mRatingbar.setStar(BXJCIntegralGoodsDetailsActivity.gsScore);// 商品评分
		mFraction.setText("好评率"  + BXJCIntegralGoodsDetailsActivity.goodCommentRatio + "％");

		// 点击图片的布局
		mImageView = (LinearLayout) findViewById(R.id.bxjc_integral_shopcomment_image_view);
		mImageView.setVisibility(View.GONE);
		mImageView.setOnClickListener(this);
		Image = (ImageView) findViewById(R.id.bxjc_integral_shopcomment_image);


		mListview = (PullToRefreshListView) findViewById(R.id.bxjc_integral_shopcomment_listview);

		// Only pulling up from the end is enabled; the pull-down callback below does nothing.
		mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		/** 加载更多 */
		ILoadingLayout endLabels = mListview.getLoadingLayoutProxy(false, true);
		// The library's own loading labels and icon are blanked, so the footer text view added
		// below carries the status text instead.
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("");
		endLabels.setReleaseLabel("");
		endLabels.setLoadingDrawable(null);
		View headView = LayoutInflater.from(BXJCIntegralCommentActivity.this).inflate(R.layout.listview_shop_footer, null);
		mText = ((TextView) headView.findViewById(R.id.fragment_text));
		mText.setText("加载更多");
		mListview.getRefreshableView().addFooterView(headView);
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stops requests after an empty page has been seen.
				if (mBoolean == true) {
					getData(mPage);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		} else if (v == mImageView) {// 关闭大图
			mImageView.setVisibility(View.GONE);
		}
	}

	private void getData(final int page) {
		// progressDialog comes from BaseActivity; every success, parse-failure and error path
		// below dismisses it.
		progressDialog.show();
		mList = new ArrayList<BXJCIntegralCommentData>();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONArray jsonArray = result.getJSONArray("data");
					// An empty array means there are no more comments, handled in the else branch.
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = (JSONObject) jsonArray.opt(i);
							BXJCIntegralCommentData bean = new BXJCIntegralCommentData();
							bean.setContent(json.getString("content"));// 评论内容
							bean.setCreateDt(json.getString("createDt"));// 评论时间
							bean.setReply(json.getInt("reply")); // 是否回复
							bean.setScore(json.getInt("score")); // 评分
							bean.setUsrNickname(json.getString("usrNickname"));// 用户昵称
							// Avatar is optional; when the key is absent the bean's avatar is left
							// unset.
							if (json.has("usrAvatar")) {
								bean.setUsrAvatar(json.getString("usrAvatar")); // 用户头像
							}
							// Only reply == 2 reads the reply time and content; for example reply
							// == 1 stores empty strings for both.
							if (json.getInt("reply") == 2) {
								bean.setReplyDt(json.getString("replyDt"));// 回复时间
								bean.setReplyContent(json.getString("replyContent"));// 回复的内容
							} else {
								bean.setReplyDt("");
								bean.setReplyContent("");
							}
							// getJSONArray throws JSONException when cmtImgs is absent, which
							// sends the whole page to the catch block.
							if (json.getJSONArray("cmtImgs").length() > 0) {
								JSONArray arraytos = json.getJSONArray("cmtImgs");
								ArrayList<String> listArray = new ArrayList<String>();
								for (int l = 0; l < arraytos.length(); l++) {
									// Each image entry is stored as its string form; an empty
									// cmtImgs array gives a null list instead.
									listArray.add(arraytos.opt(l).toString());
								}
								bean.setCmtImgs(listArray);
							} else {
								bean.setCmtImgs(null);
							}
							mList.add(bean);
						}
						mALLList.addAll(mList);
						// 判断是否是第一页
						if (mPage == 1) {
							mAdapter = new BXJCIntegralCommentAdapter(BXJCIntegralCommentActivity.this, mALLList);
							mAdapter.setClicklistener(new BXJCIntegralCommentAdapter.CommentI() {
								@Override
								public void onComment(String url) {
									mImageView.setVisibility(View.VISIBLE);
									setImage(url,Image);
								}
							});
							mListview.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
						mText.setText("加载更多");
						// For example, after page 1 loads mPage becomes 2, so the next pull
						// requests page 2.
						mPage++;
					} else {
						// 没有更多数据
						mListview.setMode(PullToRefreshBase.Mode.DISABLED);
						mBoolean = false;
						mText.setText("没有更多拉～");
					}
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
			@Override
			public void onError() {
				mListview.onRefreshComplete();
				progressDialog.dismiss();
			}
		});
		Map<String, Object> spContent = new HashMap<String, Object>();
		spContent.put("igId", SID);
		// Both callers pass mPage here.
		spContent.put("pageIndex", page);
		String mUrlPort = "http://203.0.113.1:8098/bxjc_market_device/integral/get_integral_goods_comment_data_v2";
		urlConnection.setUpSPData(mUrlPort, spContent, BXJCIntegralCommentActivity.this);
	}

	/**
	 * 获取网络图片
	 */
	private void setImage(String url, final ImageView iv) {
		// Clears the previous picture so it is not shown while the new one loads.
		iv.setImageBitmap(null);
		AsyncImageLoaderUtils imageLoader = new AsyncImageLoaderUtils(BXJCIntegralCommentActivity.this);
		imageLoader.setCache2File(true);
		// Downloaded images are cached as files under the app's cache directory.
		imageLoader.setCachedDir(BXJCIntegralCommentActivity.this.getCacheDir().getAbsolutePath());
		imageLoader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// A null bitmap leaves the overlay image blank.
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
	}
}
