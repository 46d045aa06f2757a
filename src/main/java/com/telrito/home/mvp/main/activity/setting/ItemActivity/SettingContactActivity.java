/*
 * Shows a community name and its contact phone list, fetched from the server each time the screen
 * becomes visible, and places a call when a contact row is tapped. getData's success callback
 * reads the "data" object, writes its "communityName" into the header text, parses its "contacts"
 * array with Gson into SettingContactData, and sets a new adapter built from that list.
 * onItemClick looks up the tapped row by position in mContactlList, so it relies on that list
 * being the same one the adapter was built from.
 */
package com.telrito.home.mvp.main.activity.setting.ItemActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.SettingContactAdapter;
import com.telrito.home.mvp.main.db.SettingContactData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View mBack;
    private TextView mTitle;
    private ListView mListview;
    public static final String FLAG = "PID";
    private int PreId;
    private SettingContactAdapter mAdapter;
    private TextView mText;
    /**
     * Starts empty before each request, so the list view has no rows to tap until a response
     * arrives.
     */
    private ArrayList<SettingContactData> mContactlList;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_contact);
        init();
    }

    /**
     * Refetching in onStart refreshes the contacts whenever the user returns to this screen,
     * including after a call ends.
     */
    @Override
    public void onStart() {
        super.onStart();
        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.title_contact);
        mListview = (ListView) findViewById(R.id.setting_contact_listView);
        mText = (TextView) findViewById(R.id.setting_contact_name);
        mListview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ACTION_CALL places the call directly instead of opening the dialer, which Android
        // permits only with the CALL_PHONE permission. The row position indexes mContactlList
        // because the adapter was built from that same list.
        Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mContactlList.get(position).getPhones()));
        startActivity(dialIntent);
    }

    private void getData() {
        mContactlList = new ArrayList<>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // The response nests both the community name and the contacts array inside
                    // "data", so one missing key aborts the whole update.
                    JSONObject jsonObject = object.getJSONObject("data");
                    // The header is set before the contacts are parsed, so if the "contacts" array
                    // is missing or malformed, the name still shows and the previous adapter stays
                    // in place.
                    mText.setText(jsonObject.getString("communityName"));
                    JSONArray array = jsonObject.getJSONArray("contacts");
                    // The TypeToken keeps the element type so Gson builds SettingContactData
                    // objects.
                    Type listType = new TypeToken<List<SettingContactData>>() {
                    }.getType();
                    mContactlList = gson.fromJson(array.toString(), listType);
                    mAdapter = new SettingContactAdapter(SettingContactActivity.this, mContactlList);
                    mListview.setAdapter(mAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpData("http://www.api.example:8080/device/platform/get-contact-phone-v2", map, SettingContactActivity.this);
    }
}
