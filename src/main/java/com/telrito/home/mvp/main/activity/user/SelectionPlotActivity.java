/*
 * Lets the user pick a community from a server-fetched list, filter it by name while typing, and
 * bind the account to the chosen one. getData fills mList, the full list, and mNewList, the list
 * the adapter shows; typing posts EditChanged, which rebuilds mNewList from mList by name
 * substring, while clearing the box reloads everything from the server. A tap sends the cId of the
 * tapped entry in mNewList, then sets the static BaseActivity.mRefresh flag and closes the screen.
 * The list is reloaded each time the activity starts and when the refresh image is tapped.
 */
package com.telrito.home.mvp.main.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.SelectionPlotAdapter;
import com.telrito.home.mvp.main.db.AreasData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的---选择小区页面
 */

public class SelectionPlotActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListview;
    private EditText mEditText;
    private TextView mFirsName;
    private SelectionPlotAdapter mAdapter;
    private View mBack;
    private TextView mTitle;
    private ImageView mRefresh;
    private ArrayList<AreasData> mList;

    /**
     * Filtered list backing the adapter; it is cleared and refilled in place rather than replaced,
     * so it stays the object the adapter was given.
     */
    private ArrayList<AreasData> mNewList = new ArrayList<>();
    Handler myhandler = new Handler();
    /**
     * Runs on the main thread through myhandler; rebuilds mNewList from the current text and
     * notifies the adapter, which is null until the first load finishes.
     */
    Runnable EditChanged = new Runnable() {

        @Override
        public void run() {
            String data = mEditText.getText().toString();
            mNewList.clear();
            getmDataSub(mNewList, data);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_plot);

        init();
    }

    @Override
    public void onStart() {
        super.onStart();

        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_selection);
        mEditText = (EditText) findViewById(R.id.selection_search);
        mFirsName = (TextView) findViewById(R.id.selection_firs_name);
        mRefresh = (ImageView) findViewById(R.id.selection_firs_name_image);
        mListview = (ListView) findViewById(R.id.selection_listView);

        mRefresh.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mListview.setOnItemClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box refetches from the server instead of filtering, so clearing the
                // search brings back the full list at the cost of a request.
                if (s.length() == 0) {
                    getData();                      //全部置空
                } else {
                    // Posting defers the filtering until after this callback returns, still on the
                    // UI thread.
                    myhandler.post(EditChanged);      //刷新listView
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mRefresh) {
            getData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mNewList, the filtered list on screen, not the full mList.
        setData(position);
    }

    /**
     * 获取小区名称
     */
    private void getData() {
        progressDialog.show();
        mList = new ArrayList<>();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject mData) {
                try {
                    JSONArray mArray = mData.getJSONArray("data");

                    // mNewList is cleared in place and a new adapter is created over it below, so
                    // filter results and the adapter share this one list object.
                    mNewList.clear();
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject itemObj = (JSONObject) mArray.opt(i);
                        AreasData data = new AreasData();
                        // Every field is read with a throwing getter; a missing key raises
                        // JSONException, which skips the adapter setup and the dialog dismissal
                        // below.
                        data.setcId(itemObj.getInt("cId"));
                        data.setcName(itemObj.getString("cName"));
                        data.setLogoUrl(itemObj.getString("logoUrl"));
                        data.setAddress(itemObj.getString("address"));
                        data.setDistance(itemObj.getString("distance"));
                        mList.add(i, data);
                        mNewList.add(i, data);
                    }

                    mAdapter = new SelectionPlotAdapter(SelectionPlotActivity.this, mNewList);
                    mListview.setAdapter(mAdapter);

                    if (!mList.isEmpty()) {
                        // The header shows the first community's name; with an empty list it keeps
                        // its previous text.
                        mFirsName.setText(mList.get(0).getcName());
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> name = new HashMap<>();
        urlConnection.setUpData("http://api.example:8080/device/account/get-communities-v2", name, SelectionPlotActivity.this);
    }

    /**
     * 选择小区成功
     */
    private void setData(int position) {

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject mData) {
                ToastUtils.setToast(SelectionPlotActivity.this, "切换小区成功");
                // Static flag shared through BaseActivity, set before finish so it is already true
                // when this screen closes.
                BaseActivity.mRefresh = true;

                finish();
            }
        });
        Map<String, Object> name = new HashMap<>();
        name.put("cId", mNewList.get(position).getcId());
        urlConnection.setUpData("http://api.example:8080/device/account/bundle-community-v2", name, SelectionPlotActivity.this);
    }

    /**
     * The parameter mList is the destination and shadows the field; this.mList is the source.
     * Matching is a case-sensitive substring test on cName, e.g. searching "Garden" keeps "North
     * Garden" and "Garden Court" but not "garden view".
     */
    private void getmDataSub(ArrayList<AreasData> mList, String data) {
        int length = this.mList.size();
        for (int i = 0; i < length; i++) {
            if (this.mList.get(i).getcName().contains(data)) {
                mList.add(this.mList.get(i));
            }
        }
    }


}
