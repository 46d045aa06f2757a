/*
 * Lists repair contacts for the id passed in the launching intent. The id is read in onCreate, and
 * onStart requests the contacts each time the screen starts. The success callback turns the
 * response's data array into ContactData objects with Gson and hands them to a new list adapter.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.ContactAdapter;
import com.telrito.home.mvp.main.db.ContactData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends BaseActivity implements View.OnClickListener {

	public static final String FLAG = "PID";
	private View mBack;
	private TextView mTitle;
	private ListView mListview;
	private Gson gson;
	private ArrayList<ContactData> mContactlList;
	private ContactAdapter mAdapter;
	/**
	 * Id from the "PID" extra, 0 if absent, sent to the server as romId.
	 */
	private int PreId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		init();
		Intent intent = getIntent();
		PreId = intent.getIntExtra(FLAG, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		getData(PreId);
	}

	private void init() {
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mBack.setOnClickListener(this);
		mTitle.setText(R.string.title_contact);
		mListview = (ListView) findViewById(R.id.contact_listView);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			this.finish();
		}
	}

	private void getData(int id) {
		// Each load starts with a fresh empty list and a new Gson instance; the parsed result then
		// replaces the list entirely.
		mContactlList = new ArrayList<ContactData>();
		gson = new Gson();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

			@Override
			public void onSuccess(JSONObject object) {
				try {
					JSONArray array = object.getJSONArray("data");
					// The anonymous TypeToken subclass keeps the generic List<ContactData> type at
					// runtime, so Gson can build typed elements from the array's JSON text.
					Type listType = new TypeToken<List<ContactData>>() {
					}.getType();
					mContactlList = gson.fromJson(array.toString(), listType);
					mAdapter = new ContactAdapter(ContactActivity.this, mContactlList);
					mListview.setAdapter(mAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("romId", id);
		urlConnection.setUpData(
				"http://api.community.example:8080/device/repair/get-user-repair-contact",
				map, this);
	}
}
