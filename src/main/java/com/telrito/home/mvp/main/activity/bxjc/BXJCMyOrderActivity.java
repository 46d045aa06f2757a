/*
 * Shows the user's orders under four status tabs, loading them page by page from the server into
 * one list that backs the adapter. A tab click, onStart and a pull from the top each clear the
 * list, reset paging to page 1 and request the current status; a pull from the bottom requests the
 * next page while mBoolean is true. getData sends queryStatus and pageIndex, and its success
 * callback appends the page, creates the adapter on page 1 and advances mPage. show highlights the
 * tab for the current state, and tapping a row opens the order details screen for that order.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.BXJCMyOrderAdapter;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.db.BXJCMyOrderData;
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
 * @ClassName: BXJCMyOrderActivity
 * @Description: 我的订单
 * 
 */
public class BXJCMyOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 界面控件 */
	private View mBack;
	private TextView mTitle;
	private TextView mWhole;
	private TextView mCollect;
	private TextView mEvaluate;
	private TextView mOver;
	private PullToRefreshListView mListView;
	private TextView mText;
	private BXJCMyOrderAdapter mAdapter;

	/** 列表 */
	private ArrayList<BXJCMyOrderData> mList;
	private ArrayList<BXJCMyOrderData> mALLList;

	/** 页码与订单状态 */
	private int mPage = 1;
	/**
	 * Status sent as queryStatus: 1 to 4 for the tabs mWhole, mCollect, mEvaluate and mOver, as
	 * set in onClick.
	 */
	private int mState = 1;

	private Gson gson;

	/** 是否还有下一页 */
	private Boolean mBoolean = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bxjc_myorder);
		// Clears the static flag on BaseActivity, a different field from this class's mBoolean.
		BaseActivity.mBoolean = false;
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every return to this screen, for example back from the order details, starts over on the
		// first tab at page 1 with an empty list.
		if (mAdapter != null) {
			mAdapter.clear();
		}
		// A new list is used so later pages never append to the previous tab's orders; the adapter
		// is rebuilt over it when page 1 arrives.
		mALLList = new ArrayList<BXJCMyOrderData>();
		mBoolean = true;
		mState = 1;
		mPage = 1;
		getData(mState, mPage);
		show(mWhole);
	}

	/** 初始化 */
	private void init() {
		mALLList = new ArrayList<BXJCMyOrderData>();

		/** 界面控件 */
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mBack.setOnClickListener(BXJCMyOrderActivity.this);
		mTitle.setText(R.string.title_order);
		mWhole = (TextView) findViewById(R.id.bxjc_myorder_whole);
		mCollect = (TextView) findViewById(R.id.bxjc_myorder_collect);
		mEvaluate = (TextView) findViewById(R.id.bxjc_myorder_evaluate);
		mOver = (TextView) findViewById(R.id.bxjc_myorder_over);
		mListView = (PullToRefreshListView) findViewById(R.id.bxjc_myorder_listView);
		mListView.setOnItemClickListener(BXJCMyOrderActivity.this);
		mWhole.setOnClickListener(BXJCMyOrderActivity.this);
		mCollect.setOnClickListener(BXJCMyOrderActivity.this);
		mEvaluate.setOnClickListener(BXJCMyOrderActivity.this);
		mOver.setOnClickListener(BXJCMyOrderActivity.this);

		// BOTH enables a pull from the top to reload page 1 and a pull from the bottom to load the
		// next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
		endLayout.setPullLabel("");
		endLayout.setRefreshingLabel("");
		endLayout.setReleaseLabel("");
		endLayout.setLoadingDrawable(null);
		View headView = LayoutInflater.from(BXJCMyOrderActivity.this).inflate(R.layout.listview_footer, null);
		mText = (TextView) headView.findViewById(R.id.fragment_text);
		mText.setText("----------   上拉加载更多   -----------");
		mListView.getRefreshableView().addFooterView(headView);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down rebuilds the current tab from page 1 without changing mState.
				if (mAdapter != null) {
					mAdapter.clear();
				}
				mALLList = new ArrayList<BXJCMyOrderData>();
				mBoolean = true;
				mPage = 1;
				getData(mState, mPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// After the last page the mode stays BOTH, so a pull is still possible; it is
				// ended at once instead of sending a request.
				if (mBoolean) {
					getData(mState, mPage);
				} else {
					mListView.onRefreshComplete();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		} else if (v == mWhole) {
			if (mAdapter != null) {
				mAdapter.clear();
			}
			mALLList = new ArrayList<BXJCMyOrderData>();
			mBoolean = true;
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mState = 1;
			mPage = 1;
			getData(mState, mPage);
			show(v);
		} else if (v == mCollect) {
			if (mAdapter != null) {
				mAdapter.clear();
			}
			mALLList = new ArrayList<BXJCMyOrderData>();
			mBoolean = true;
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mState = 2;
			mPage = 1;
			getData(mState, mPage);
			show(v);
		} else if (v == mEvaluate) {
			if (mAdapter != null) {
				mAdapter.clear();
			}
			mALLList = new ArrayList<BXJCMyOrderData>();
			mBoolean = true;
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mState = 3;
			mPage = 1;
			getData(mState, mPage);
			show(v);
		} else if (v == mOver) {
			if (mAdapter != null) {
				mAdapter.clear();
			}
			mALLList = new ArrayList<BXJCMyOrderData>();
			mBoolean = true;
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mState = 4;
			mPage = 1;
			getData(mState, mPage);
			show(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one higher than list indexes: with 3 orders, positions 1 to 3 open
		// mALLList entries 0 to 2, and position 4, one past the last order, opens nothing.
		if (position != mALLList.size() + 1) {
			Intent intent = new Intent();
			// Passes the order id under extra key "SID".
			intent.putExtra("SID", mALLList.get(position - 1).getOdrId());
			intent.setClass(BXJCMyOrderActivity.this, BXJCOrderDetailsActivity.class);
			startActivity(intent);
		}
	}

	/** 数据 */
	private void getData(int state, int page) {
		// Each call uses a new connection and result list; the success callback reads the fields
		// mPage and mState, which the callers set to the same values they pass in.
		gson = new Gson();
		mList = new ArrayList<BXJCMyOrderData>();
		progressDialog.show();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					JSONArray Array;
					Array = object.getJSONArray("data");

					if (Array.length() > 0) {
						Type listType = new TypeToken<List<BXJCMyOrderData>>() {
						}.getType();
						mList = gson.fromJson(Array.toString(), listType);

						mALLList.addAll(mList);

						// On page 1 a new adapter is built over mALLList and its callback
						// registered; later pages only notify, as the adapter already holds that
						// list.
						if (mPage == 1) {
							mAdapter = new BXJCMyOrderAdapter(BXJCMyOrderActivity.this, mALLList);
							mListView.setAdapter(mAdapter);

							mAdapter.setClicklistener(new BXJCMyOrderAdapter.Interface() {
								@Override
								public void onString() {

									mState = 1;
									mPage = 1;
									getData(mState, mPage);
								}
							});

							// When the adapter calls onString through this registration, the list
							// is cleared, both pull directions are enabled and the first tab is
							// reloaded from page 1.
							mAdapter.setClicklistener(new BXJCMyOrderAdapter.Interface() {
								@Override
								public void onString() {
									if (mAdapter != null) {
										mAdapter.clear();
									}
									mALLList = new ArrayList<BXJCMyOrderData>();
									mBoolean = true;
									mListView.setMode(PullToRefreshBase.Mode.BOTH);
									mState = 1;
									mPage = 1;
									getData(mState, mPage);
								}
							});
						} else {
							mAdapter.notifyDataSetChanged();
						}
						mText.setText("----------   上拉加载更多   -----------");
						// Example: 10 orders on page 1 leave mPage at 2, so the next pull-up
						// requests page 2.
						mPage++;
					} else {
						// An empty page marks the end: further pull-ups end at once and the footer
						// shows the end text, until a pull-down or a tab click sets mBoolean back
						// to true.
						mBoolean = false;
						mText.setText("----------   我也是有底线的   -----------");
					}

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
				// Errors end the pull and hide the dialog. mPage is unchanged, so the same page
				// is requested on the next pull.
				mListView.onRefreshComplete();
				progressDialog.dismiss();
			}
		});

		Map<String, Object> map = new HashMap<String, Object>();
		// Request parameters: the status from mState and the page number.
		map.put("queryStatus", state);
		map.put("pageIndex", page);
		urlConnection.setUpSPData(I.SP + "/shop_device/order/get_order", map, BXJCMyOrderActivity.this);
	}

	/**
	 * Highlights the tab matching the given view: its background becomes the order_line image and
	 * its text main_orange, while the other three get a white background and main_66 text. A view
	 * other than the four tabs changes nothing.
	 */
	private void show(View view) {
		if (view == mWhole) {
			mWhole.setBackgroundResource(R.mipmap.order_line);
			mCollect.setBackgroundColor(getResources().getColor(R.color.white));
			mEvaluate.setBackgroundColor(getResources().getColor(R.color.white));
			mOver.setBackgroundColor(getResources().getColor(R.color.white));

			mWhole.setTextColor(getResources().getColor(R.color.main_orange));
			mCollect.setTextColor(getResources().getColor(R.color.main_66));
			mEvaluate.setTextColor(getResources().getColor(R.color.main_66));
			mOver.setTextColor(getResources().getColor(R.color.main_66));
		} else if (view == mCollect) {
			mCollect.setBackgroundResource(R.mipmap.order_line);
			mWhole.setBackgroundColor(getResources().getColor(R.color.white));
			mEvaluate.setBackgroundColor(getResources().getColor(R.color.white));
			mOver.setBackgroundColor(getResources().getColor(R.color.white));

			mWhole.setTextColor(getResources().getColor(R.color.main_66));
			mCollect.setTextColor(getResources().getColor(R.color.main_orange));
			mEvaluate.setTextColor(getResources().getColor(R.color.main_66));
			mOver.setTextColor(getResources().getColor(R.color.main_66));
		} else if (view == mEvaluate) {
			mEvaluate.setBackgroundResource(R.mipmap.order_line);
			mCollect.setBackgroundColor(getResources().getColor(R.color.white));
			mWhole.setBackgroundColor(getResources().getColor(R.color.white));
			mOver.setBackgroundColor(getResources().getColor(R.color.white));

			mWhole.setTextColor(getResources().getColor(R.color.main_66));
			mCollect.setTextColor(getResources().getColor(R.color.main_66));
			mEvaluate.setTextColor(getResources().getColor(R.color.main_orange));
			mOver.setTextColor(getResources().getColor(R.color.main_66));
		} else if (view == mOver) {
			mEvaluate.setBackgroundColor(getResources().getColor(R.color.white));
			mCollect.setBackgroundColor(getResources().getColor(R.color.white));
			mWhole.setBackgroundColor(getResources().getColor(R.color.white));
			mOver.setBackgroundResource(R.mipmap.order_line);

			mWhole.setTextColor(getResources().getColor(R.color.main_66));
			mCollect.setTextColor(getResources().getColor(R.color.main_66));
			mEvaluate.setTextColor(getResources().getColor(R.color.main_66));
			mOver.setTextColor(getResources().getColor(R.color.main_orange));
		}
	}
}
