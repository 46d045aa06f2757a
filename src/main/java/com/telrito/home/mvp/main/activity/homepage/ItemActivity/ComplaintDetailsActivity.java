/*
 * Shows one complaint or suggestion record, fetched from the server by the id passed in the
 * launching intent. onCreate binds the views and reads the id. onStart then requests the record
 * each time the screen starts, and the success callback fills the labels, the reply text and the
 * image grid from the response's data object. The base class's progress dialog is shown before
 * each request and dismissed when the callback finishes or fails to parse.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.RepairDetailsAdapter;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintDetailsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra key for the record id; the other detail screens here use the same string "PID".
	 */
	public static final String POSITION = "PID";
	private View mBack;
	private TextView mTitle;

	private TextView mAreasName;
	private TextView mTime;
	private TextView mManager;
	private TextView mUserContent;
	private TextView mManagerContent;

	private MyGridView mGridview;
	
	/**
	 * Record id read once in onCreate and reused by every onStart reload; it is 0 when the extra
	 * is absent.
	 */
	private int PreId;
	private ArrayList<String> mList = new ArrayList<String>();
	private RepairDetailsAdapter mAdapter;
	private TextView mType;
	private TextView mNameFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_details);
		init();
		Intent intent = getIntent();
		PreId = intent.getIntExtra(POSITION, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after onCreate, so PreId is already set; each return to the screen sends a fresh
		// request.
		getData(PreId);
	}

	private void init() {
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mTitle.setText(R.string.title_details);
		mType = (TextView) findViewById(R.id.complaint_details_type);
		mNameFlag = (TextView) findViewById(R.id.complaint_details_name_flag);
		mAreasName = (TextView) findViewById(R.id.complaint_details_name);
		mTime = (TextView) findViewById(R.id.complaint_details_time);
		mManager = (TextView) findViewById(R.id.complaint_details_manager);
		mUserContent = (TextView) findViewById(R.id.complaint_details_content);
		mManagerContent = (TextView) findViewById(R.id.complaint_details_reply_content);
		mGridview = (MyGridView) findViewById(R.id.complaint_details_gridView);

		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			this.finish();
		}
	}

	private void getData(int id) {
		progressDialog.show();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

			@Override
			public void onSuccess(JSONObject object) {
				try {
					JSONObject Jsonobject = object.getJSONObject("data");
					// A pcsType of 1 selects the complaint labels, and any other number selects
					// the suggestion labels. A missing or non-numeric pcsType throws and skips the
					// rest of the update.
					if (Jsonobject.getInt("pcsType") == 1) {
						mType.setText("投诉内容");
						mNameFlag.setText("投诉小区");
					} else {
						mType.setText("建议内容");
						mNameFlag.setText("建议小区");
					}
					// optString gives an empty string when the community name is absent. The
					// getString calls below throw JSONException instead, which aborts the
					// remaining fields.
					mAreasName.setText(Jsonobject.optString("comunityName"));
					mTime.setText(Jsonobject.getString("createDt"));
					mManager.setText(Jsonobject.getString("userName") + " | "
							+ Jsonobject.getString("phone"));
					mUserContent.setText(Jsonobject.getString("content"));
					// Without a replyContent key, the reply area shows a waiting placeholder.
					if (Jsonobject.has("replyContent")) {
						mManagerContent.setText(Jsonobject.getString("replyContent"));
					} else {
						mManagerContent.setText("暂未回复，请等待");
					}
					JSONArray array = Jsonobject.getJSONArray("imgs");
					// The grid adapter is rebuilt only when at least one image URL comes back. For
					// example, two URLs give mList a size of 2 and a new adapter over it.
					if (array.length() > 0) {
						// onStart reloads the data, so drop images from an earlier load
						mList.clear();
						for (int i = 0; i < array.length(); i++) {
							// Because the list was just cleared, index i always equals the current
							// size, so each URL is appended in array order.
							mList.add(i, array.get(i).toString());
						}					
						mAdapter = new RepairDetailsAdapter(ComplaintDetailsActivity.this, mList);
						mGridview.setAdapter(mAdapter);
					}
					// The dialog is dismissed only after every field is set; the catch below
					// dismisses it on a parse failure.
					progressDialog.dismiss();
				} catch (JSONException e) {
					progressDialog.dismiss();
					e.printStackTrace();
				}
			}
		});
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pcsId", id);
		urlConnection
				.setUpData(
						"http://api.community.example:8080/device/community/get-complaint-suggestion-view-v2",
						map, this);
	}
}
