/*
 * Shows the user's paged points record list, following the same load-more pattern as the comment
 * screen but parsing each page with Gson. onCreate builds the views in init and requests page 1;
 * each pull-up requests mPage while mBoolean is true. A non-empty page is appended to mALLList,
 * which the adapter shows, and mPage advances; an empty page disables pulling, clears mBoolean and
 * changes the footer text. The request sends only pageIndex, with no item id.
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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCIntegralDetailsAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCIntegralDetailsData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 积分明细 */
public class BXJCIntegralDetailedActivity extends BaseActivity implements View.OnClickListener {

	private View mBack;
	private TextView mTitle;
	private PullToRefreshListView mListview;
	private BXJCIntegralDetailsAdapter mAdapter;
	private TextView mText;
	private ArrayList<BXJCIntegralDetailsData> mList;
	/**
	 * Accumulates all loaded pages; the adapter is built over this same list, so
	 * notifyDataSetChanged shows appended rows.
	 */
	private ArrayList<BXJCIntegralDetailsData> mALLList;
	/**
	 * Next page to request, starting at 1; advanced only after a non-empty page and used to decide
	 * whether the adapter must be created.
	 */
	private int mPage = 1;
	private Boolean mBoolean = true;// 判断是否可加载更多，防止出现最后一页请求错误
	/**
	 * A new Gson instance is assigned on every getData call.
	 */
	private Gson gson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bxjc_integral_details);
		init();
		getData(mPage);
	}

	private void init() {
		mALLList = new ArrayList<BXJCIntegralDetailsData>();
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mBack.setOnClickListener(this);
		mTitle.setText("积分明细");// 标题
		mListview = (PullToRefreshListView) findViewById(R.id.bxjc_integral_details_listview);

		// Only pulling up from the end triggers loading; pull-down does nothing.
		mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		/** 加载更多 */
		ILoadingLayout endLabels = mListview.getLoadingLayoutProxy(false, true);
		// The library's labels and icon are blanked so the footer text view is the visible status.
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("");
		endLabels.setReleaseLabel("");
		endLabels.setLoadingDrawable(null);
		View headView = LayoutInflater.from(BXJCIntegralDetailedActivity.this).inflate(R.layout.listview_shop_footer, null);
		mText = ((TextView) headView.findViewById(R.id.fragment_text));
		mText.setText("加载更多");
		mListview.getRefreshableView().addFooterView(headView);
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// No request is made once an empty page has been seen.
				if (mBoolean == true) {
					getData(mPage);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {// 返回
			finish();
		}
	}

	private void getData(final int page) {
		progressDialog.show();
		mList = new ArrayList<BXJCIntegralDetailsData>();
		gson = new Gson();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONArray jsonArray = result.getJSONArray("data");
					if (jsonArray.length() > 0) {
						// The TypeToken keeps the generic element type, which Gson needs to build
						// a List of BXJCIntegralDetailsData rather than untyped maps.
						Type listType = new TypeToken<List<BXJCIntegralDetailsData>>() {
						}.getType();
						// The array is turned back into a JSON string so Gson can parse it into
						// beans.
						mList = gson.fromJson(jsonArray.toString(), listType);
						mALLList.addAll(mList);
						// 判断是否是第一页
						if (mPage == 1) {
							mAdapter = new BXJCIntegralDetailsAdapter(BXJCIntegralDetailedActivity.this, mALLList);
							mListview.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
						mText.setText("加载更多");
						mPage++;
					} else {
						// When even the first page is empty no adapter exists yet, so the list is
						// given a null adapter.
						if (mPage == 1) {
							mListview.setAdapter(null);
						}
						// 没有更多数据
						mListview.setMode(PullToRefreshBase.Mode.DISABLED);
						mBoolean = false;
						mText.setText("没有更多拉～");
					}
					mListview.onRefreshComplete();
					progressDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing "data" key lands here; mPage is unchanged, so a later pull retries
					// the same page.
					mListview.onRefreshComplete();
					progressDialog.dismiss();
				}
			}
		});
		urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
			@Override
			public void onError() {
				// On a request error the page counter stays the same, so the next pull requests
				// the same page again.
				mListview.onRefreshComplete();
				progressDialog.dismiss();
			}
		});
		Map<String, Object> spContent = new HashMap<String, Object>();
		// Only the page index is sent; both callers pass mPage.
		spContent.put("pageIndex", page);
		String mUrlPort = "http://203.0.113.1:8098/bxjc_market_device/integral/get_user_integral_record_v2";
		urlConnection.setUpSPData(mUrlPort, spContent, BXJCIntegralDetailedActivity.this);
	}

}
