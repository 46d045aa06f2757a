/*
 * Lists EmpowerData entries loaded from the server as a JSON array under "data" and shows them in
 * a ListView through EmpowerAdapter. The list is fetched in onStart, so it reloads whenever the
 * screen becomes visible again, such as after returning from ToEmpowerActivity, which the title
 * bar's right control opens. The adapter's CancelRoom callback also triggers a fresh fetch, and an
 * empty result closes the screen.
 */
package com.telrito.home.mvp.main.activity.setting.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.EmpowerAdapter;
import com.telrito.home.mvp.main.db.EmpowerData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmpowerActivity extends BaseActivity implements View.OnClickListener {
    private View mBack;
    private TextView mTitle;
    private View mSave;
    private EmpowerAdapter mAdapter;
    private ArrayList<EmpowerData> mList;
    private ListView mListview;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empower);
        init();
    }

    /**
     * Fetching here rather than in onCreate refreshes the list each time the activity comes back
     * into view.
     */
    @Override
    public void onStart() {
        super.onStart();
        getData();
    }

    private void init() {
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView)findViewById(R.id.top_title_text);
        mSave=findViewById(R.id.top_title_right);
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mTitle.setText(R.string.title_empower_list);
        mListview=(ListView)findViewById(R.id.empower_listView);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        if(v==mBack){finish();}else if(v==mSave){
            intent.setClass(this,ToEmpowerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the base class's progress dialog and posts an empty parameter map to the endpoint. On
     * success it replaces mList with the parsed entries; a non-empty result builds a new adapter
     * and dismisses the dialog, and an empty one shows a toast and finishes the activity.
     */
    private void getData() {
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<EmpowerData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray array = json.getJSONArray("data");
                    Type listType = new TypeToken<List<EmpowerData>>() {
                    }.getType();
                    mList = gson.fromJson(array.toString(), listType);
                    if (mList.size() > 0) {
                        mAdapter = new EmpowerAdapter(EmpowerActivity.this, mList);
                        // Each successful cancel from a row calls getData again, so the list is
                        // rebuilt from the server rather than edited locally.
                        mAdapter.setClicklistener(new EmpowerAdapter.CancelRoom() {
                            @Override
                            public void onSuccess() {
                                getData();
                            }
                        });
                        mListview.setAdapter(mAdapter);
                        progressDialog.dismiss();
                    }else {
                        ToastUtils.setToast(EmpowerActivity.this,"尚未可操作的房间");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        urlConnection.setUpData("http://service.example:8080/device/account/get-resource-manage-account", map, EmpowerActivity.this);
    }
}
