/*
 * Shows the user comments for one item, fetched from the server one page at a time and appended to
 * a single list that backs the adapter. onStart resets the list and the page counter and requests
 * page 1; each pull from the bottom requests mPage while mBoolean is true. A non-empty page is
 * appended and advances mPage, while an empty page switches pulling off and changes the footer to
 * the end text. getData sends the request, and its callbacks update these shared fields.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.BXJCCommentAdapter;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.db.BXJCCommentData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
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
 * 
 * @ClassName: BXJCCommentListActivity
 * @Description: 用户评价列表
 * 
 */
public class BXJCCommentListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key whose value is the item id, sent to the server as gsId.
	 */
	public static final String POSITION = "ID";

	/** 顶部的控件 */
	private View mBack;
	private TextView mTitle;

	/** 下拉刷新控件 */
	private PullToRefreshListView mListView;
	private ArrayList<BXJCCommentData> mList;
	private TextView mText;
	private BXJCCommentAdapter mAdapter;
	private AsyncImageLoaderUtils loader;
	private ArrayList<BXJCCommentData> mALLList;
	/**
	 * True while more pages may exist; set false when a page comes back empty.
	 */
	private Boolean mBoolean = true;

	private Gson gson;
	/**
	 * Next page to request; starts at 1 and grows by one after each non-empty page.
	 */
	private int mPage = 1;
	private String ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bxjc_commentlist);

		init();

		ID = this.getIntent().getStringExtra(POSITION);
	}

	@Override
	public void onStart() {
		super.onStart();
		mALLList = new ArrayList<BXJCCommentData>();
		mPage = 1;
		mBoolean = true;
		// An empty page sets the mode to DISABLED, so it is put back here before page 1 is loaded
		// again.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		getData(mPage);
	}

	/** 初始化 */
	private void init() {
		loader = new AsyncImageLoaderUtils(BXJCCommentListActivity.this);
		loader.setCache2File(true);
		loader.setCachedDir(getCacheDir().getAbsolutePath());

		/** 顶部控件 */
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mTitle.setText("用户评价");
		mBack.setOnClickListener(this);

		/** 初始化自定义 */
		mListView = (PullToRefreshListView) findViewById(R.id.bxjc_commentlist_listView);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The bottom loading layout gets empty labels and no drawable; progress shows through the
		// footer text and the progress dialog instead.
		ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
		endLayout.setPullLabel("");
		endLayout.setRefreshingLabel("");
		endLayout.setReleaseLabel("");
		endLayout.setLoadingDrawable(null);
		View headView = LayoutInflater.from(BXJCCommentListActivity.this).inflate(R.layout.listview_footer, null);
		mText = (TextView) headView.findViewById(R.id.fragment_text);
		mText.setText("----------   上拉加载更多   -----------");
		mListView.getRefreshableView().addFooterView(headView);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mBoolean and the DISABLED mode are set together, so no request is sent after the
				// last page.
				if (mBoolean) {
					getData(mPage);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		}
	}

	/** 数据 */
	private void getData(int page) {
		// Each call builds a fresh Gson, result list and connection. The page argument goes into
		// the request, but the success callback reads the field mPage, which equals page for every
		// call in this class.
		gson = new Gson();
		mList = new ArrayList<BXJCCommentData>();
		progressDialog.show();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					JSONArray Array;
					Array = object.getJSONArray("data");

					if (Array.length() > 0) {
						Type listType = new TypeToken<List<BXJCCommentData>>() {
						}.getType();
						mList = gson.fromJson(Array.toString(), listType);

						mALLList.addAll(mList);

						// Page 1 creates the adapter over mALLList; later pages only notify,
						// because the adapter holds that same list. For example, 10 items on page
						// 1 give 10 rows and mPage 2, 5 more on page 2 give 15 rows and mPage 3,
						// and an empty page 3 ends paging.
						if (mPage == 1) {
							mAdapter = new BXJCCommentAdapter(BXJCCommentListActivity.this, mALLList);
							mListView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
						mText.setText("----------   上拉加载更多   -----------");
						mPage++;
					} else {
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						mBoolean = false;
						mText.setText("----------   我也是有底线的   -----------");
					}

					// Both branches end the pull and dismiss the dialog.
					mListView.onRefreshComplete();
					progressDialog.dismiss();

				} catch (JSONException e) {
					// A response without a "data" array only prints the stack trace; the pull and
					// the dialog are not ended here.
					e.printStackTrace();
				}
			}
		});

		urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
			@Override
			public void onError() {
				// An error ends the pull and hides the dialog. mPage is unchanged, so the next
				// pull asks for the same page.
				mListView.onRefreshComplete();
				progressDialog.dismiss();
			}
		});

		// Request parameters: the item id from the POSITION extra and the page number.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gsId", ID);
		map.put("pageIndex", page);
		urlConnection.setUpSPData(I.SP + "/shop_device/goods/get_goods_comment", map,
				BXJCCommentListActivity.this);
	}

}
