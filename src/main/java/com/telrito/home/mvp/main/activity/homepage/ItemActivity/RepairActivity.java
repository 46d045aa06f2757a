/*
 * Lists the user's repair requests from the server and opens either a request's details or the
 * form for a new request. getData fetches the list and rebuilds the adapter on each load. It runs
 * on create, on pull-to-refresh, and in onStart when the static mRefresh flag is set. A scroll
 * listener keeps mUp current, so the pull-to-refresh frame starts a refresh only when the list is
 * at its top. Tapping a row passes that repair's preId to the details screen.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.RepairAdapter;
import com.telrito.home.mvp.main.db.RepairData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private View						mBack;
	private TextView					mTitle;
	private PtrClassicFrameLayout mPtrFrame;
	private ListView 					mListview;
	private RepairAdapter				mAdapter;
	private View mView;
	/**
	 * True when a pull may start a refresh; written by the scroll listener and returned by
	 * checkCanDoRefresh.
	 */
	private Boolean mUp = false;

	private ArrayList<RepairData> mList;

	/**
	 * Static flag checked in onStart: when true, the list reloads and the flag is reset to false.
	 */
	public static Boolean mRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair);
		init();
		getData();
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mRefresh){
			getData();
			mRefresh = false;
		}
	}

	private void init()
	{
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);

		mBack.setOnClickListener(this);
		mTitle.setText(R.string.title_repair);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.repair_ptr);
		mListview = (ListView) findViewById(R.id.repair_listView);
		mView = findViewById(R.id.repair_submit);
		mView.setOnClickListener(this);
		mListview.setOnItemClickListener(this);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A higher resistance makes the header follow the finger more slowly; the 0.5 ratio fires
        // a refresh once the pull reaches half the header height.
        mPtrFrame.setResistance(4.0f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(0.5f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than while the user is
        // still pulling, and the header stays visible while it runs.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// mUp is true only when the list is empty or the first row sits exactly at the top.
				// A pull then starts a refresh only when the list is fully scrolled up.
				if(firstVisibleItem == 0 ){
					View childAt = mListview.getChildAt(0);
					if(childAt == null || childAt.getTop() == 0 ){
						//在最顶部时则可下拉
						mUp = true ;
					}else{
						mUp = false ;
					}
				}else{
					mUp = false ;
				}
			}
		});

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return mUp;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            getData();
            // refreshComplete is called as soon as getData returns, not from the request callback.
            mPtrFrame.refreshComplete();
            }
        });

	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if(v == mBack)
		{
			finish();
		}
		else if(v == mView)
		{
			intent.setClass(this, ToRepairActivity.class);
			startActivity(intent);
		}
	}

	private void getData(){
		// The dialog is dismissed in both the success path and the parse-error path of the
		// callback below.
		progressDialog.show();

		// A fresh list on each load, so a reload replaces the rows rather than adding to them;
		// onItemClick reads this same list.
		mList = new ArrayList<>();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
                    JSONArray array = null;
                    array = result.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
						// Each entry needs preId, description, status and createDt. A missing key
						// throws JSONException, which skips the remaining entries; the entries read
						// so far are still shown.
						JSONObject mJSON = (JSONObject) array.opt(i);
                        RepairData repairData = new RepairData();
						repairData.setPreId(mJSON.getInt("preId"));
						repairData.setDescription(mJSON.getString("description"));
						repairData.setStatus(mJSON.getInt("status"));
						repairData.setCreateDt(mJSON.getString("createDt"));
						mList.add(i, repairData);
					}

					mAdapter = new RepairAdapter(RepairActivity.this, mList);
					mListview.setAdapter(mAdapter);;
					progressDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					// Shows whatever rows were parsed before the error, which may be none.
					mAdapter = new RepairAdapter(RepairActivity.this, mList);
					mListview.setAdapter(mAdapter);
					progressDialog.dismiss();
				}
			}
		});

		Map<String, Object> hashMap = new HashMap<>();
		// The request carries no parameters; its result arrives in onSuccess above.
		urlConnection.setUpData("http://api.example:8080/device/repair/get-user-repair" , hashMap , this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes mList, the same list given to the adapter, so the tapped row and the
		// preId sent match.
		intent.putExtra("PID", mList.get(position).getPreId());
		intent.setClass(this, RepairDetailsActivity.class);
		startActivity(intent);
	}

}
