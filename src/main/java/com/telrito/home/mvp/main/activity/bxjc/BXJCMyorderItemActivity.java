/*
 * Shows the comments for one order. Each time the screen starts it posts the order id from the
 * launching intent to the order-comment endpoint and turns every entry of the returned "data"
 * array into a BXJCMyorderItemData. Missing comment or reply objects are filled with blank text
 * and fixed numbers. The resulting list is then shown through a new adapter. ID is read in
 * onCreate and only used by getData, which runs from onStart, and the lifecycle calls onStart
 * after onCreate.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.BXJCMyorderItemAdapter;
import com.telrito.home.mvp.main.data.I;
import com.telrito.home.mvp.main.db.BXJCMyorderItemData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCMyorderItemActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    private TextView mTitle;

    private Gson gson;
    private ArrayList<BXJCMyorderItemData> mList;
    private ListView mListview;
    private BXJCMyorderItemAdapter mAdapter;

    /**
     * Order id taken from the intent extra under POSITION and sent as "odrId"; it is null if the
     * caller passed no such extra.
     */
    private String ID;
    public static final String POSITION = "ID";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_myorder_item);
        init();
        ID = getIntent().getStringExtra(BXJCMyorderItemActivity.POSITION);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the screen comes back to the front, so the comments are fetched
        // again and the list is rebuilt, for example after returning from another screen.
        getData();
    }

    private void init() {
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView)findViewById(R.id.top_title_text);

        mBack.setOnClickListener(this);
        mTitle.setText("评论");

        mListview = (ListView)findViewById(R.id.bxjc_myorder_item_list);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack){
            this.finish();
        }
    }

    /**
     * Starts a fresh list, shows the progress dialog and registers both callbacks before the
     * request is sent, so that either outcome dismisses the dialog.
     */
    private void getData(){
        gson = new Gson();
        mList = new ArrayList<BXJCMyorderItemData>();

        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray Array = object.getJSONArray("data");
                    // An empty "data" array sets no adapter, so the list keeps whatever it showed
                    // before, or stays blank on first load; the dialog is still dismissed below.
                    if (Array.length() > 0){
                        for (int i = 0; i < Array.length(); i++){
                            JSONObject jsonObject = (JSONObject) Array.opt(i);
                            BXJCMyorderItemData data = new BXJCMyorderItemData();
                            data.setOdtId(jsonObject.getInt("odtId"));
                            data.setCmtStatus(jsonObject.getInt("cmtStatus"));
                            data.setGsName(jsonObject.getString("gsName"));
                            data.setGsLogo(jsonObject.getString("gsLogo"));
                            data.setSpcName(jsonObject.getString("spcName"));

                            // An entry without "comment" gets empty content and date, score -1 and
                            // replyStatus 0; the reply fields are not set on this path.
                            if (jsonObject.has("comment")){
                                data.setContent(jsonObject.getJSONObject("comment").getString("content"));
                                data.setScore(jsonObject.getJSONObject("comment").getInt("score"));
                                data.setReplyStatus(jsonObject.getJSONObject("comment").getInt("replyStatus"));
                                data.setCmtDt(jsonObject.getJSONObject("comment").getString("cmtDt"));
                                // Inside a comment the reply is optional; when it is absent,
                                // replyDt and replyContent are set to empty strings rather than
                                // left unset.
                                if (jsonObject.getJSONObject("comment").has("reply")) {
                                    data.setReplyDt(jsonObject.getJSONObject("comment").getJSONObject("reply").getString("replyDt"));
                                    data.setReplyContent(jsonObject.getJSONObject("comment").getJSONObject("reply").getString("replyContent"));
                                }else {
                                    data.setReplyDt("");
                                    data.setReplyContent("");
                                }

                            }else {
                                data.setContent("");
                                data.setScore(-1);
                                data.setReplyStatus(0);
                                data.setCmtDt("");
                            }

                            // i always equals the current size of the fresh list here, so add(i,
                            // data) appends and keeps the server order.
                            mList.add(i, data);
                        }

                        mAdapter = new BXJCMyorderItemAdapter(BXJCMyorderItemActivity.this,mList);
                        mListview.setAdapter(mAdapter);
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });

        Map<String,Object> map = new HashMap<String,Object>();
        map.put("odrId",ID);
        urlConnection.setUpSPData(I.SP + "/shop_device/order/get_order_comment", map, this);
    }
}
