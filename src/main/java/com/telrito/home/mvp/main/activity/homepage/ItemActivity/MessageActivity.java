/*
 * Shows the resources bound to the current account. They reload on every start, on
 * pull-to-refresh, and after an item is cancelled through the adapter. getData sends a request
 * with no parameters and parses the data array into MessageData with Gson. It then shows the list
 * inside the pull-to-refresh frame or, when the array is empty, hides the frame and shows
 * mToastView.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.MessageAdapter;
import com.telrito.home.mvp.main.db.MessageData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

	private View mBack;
	private TextView mTitle;
	private ListView mListview;
	private View mToastView;
	private Gson gson;
	private ArrayList<MessageData> mList;
	private MessageAdapter mAdapter;
	private PtrClassicFrameLayout mPtrFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		getData();
	}

	private void init() {
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.message_ptr);
		mToastView = findViewById(R.id.message_toast);
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mTitle.setText(R.string.title_house);
		mBack.setOnClickListener(this);
		mListview = (ListView) findViewById(R.id.message_listView);

		// With resistance 6, the drag moves slower than the finger, and a refresh needs the pull
		// to reach half the header height. Because pullToRefresh is false, the refresh fires on
		// release, and the header stays visible while refreshing.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(6);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(0.5f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Allows a pull only when the list content is scrolled to its top, so normal
				// scrolling of the list is not taken as a refresh.
				return checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getData();
				// getData only starts the request, so refreshComplete closes the header without
				// waiting for the response; the progress dialog covers the load.
				mPtrFrame.refreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		}
	}

	private void getData() {
		progressDialog.show();
		gson = new Gson();
		// Each call starts from a new empty list that the parsed response then replaces.
		mList = new ArrayList<MessageData>();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

			@Override
			public void onSuccess(JSONObject object) {
				try {
					JSONArray array = object.getJSONArray("data");
					Type listType = new TypeToken<List<MessageData>>() {
					}.getType();
					mList = gson.fromJson(array.toString(), listType);
					// An empty array hides the frame and shows mToastView in its place.
					if (mList.size() != 0) {
						mPtrFrame.setVisibility(View.VISIBLE);
						mToastView.setVisibility(View.GONE);
						mAdapter = new MessageAdapter(MessageActivity.this,
								mList);
						// When the adapter reports a successful cancel, the whole list is
						// requested again, and a new adapter replaces this one once the response
						// arrives.
						mAdapter.setClicklistener(new MessageAdapter.CancelRoom() {

							@Override
							public void onSuccess() {
								getData();
								mAdapter.notifyDataSetChanged();
							}
						});
						mListview.setAdapter(mAdapter);
					} else {
						mPtrFrame.setVisibility(View.GONE);
						mToastView.setVisibility(View.VISIBLE);
					}
					progressDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
		});
		// The request carries no parameters.
		Map<String, Object> map = new HashMap<String, Object>();
		urlConnection.setUpData(
				"http://api.community.example:8080/device/account/get-account-bind-resource-v2",
				map, this);
	}
}
