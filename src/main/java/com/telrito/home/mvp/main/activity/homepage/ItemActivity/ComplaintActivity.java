/*
 * Lists the user's complaints and suggestions, reloading the whole list on pull-down from the top
 * and on return when mRefresh is set. Each load fetches every item in one request, builds
 * ComplaintData objects by hand and replaces the adapter. A scroll listener tracks whether the
 * list is at its very top, and the pull-to-refresh frame allows a refresh only then. Tapping a row
 * opens its details, and the submit view opens the form for a new complaint.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.ComplaintAdapter;
import com.telrito.home.mvp.main.db.ComplaintData;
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

/**
 * 意见投诉
 */

public class ComplaintActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View mBack,mView;
    private TextView mTitle;
    private ListView mListview;
    private ArrayList<ComplaintData> mList;
    private ComplaintAdapter mAdapter;
    /**
     * Read and cleared only in onStart here; being public static, it can be set from outside so
     * that the next start reloads the list.
     */
    public static Boolean mRefresh=false;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * True only while the list is scrolled to its very top; it gates pull-down refresh.
     */
    private Boolean mUp=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        init();
        // The first load happens here; onStart loads again only when mRefresh is set, so a set
        // flag at creation gives two requests.
        getData();

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRefresh){
            getData();
            mRefresh=false;
        }
    }

    private void init() {
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_complaint);

        mPtrFrame=(PtrClassicFrameLayout) findViewById(R.id.complaint_ptr);
        mListview=(ListView) findViewById(R.id.complaint_listView);
        mView=findViewById(R.id.complaint_submit);

        mBack.setOnClickListener(this);
        mView.setOnClickListener(this);
        mListview.setOnItemClickListener(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance 4 makes the pull move slower than the finger, and the refresh is triggered
        // after pulling half the header height.
        mPtrFrame.setResistance(4);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(0.5f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release and not as soon as the threshold
        // is passed.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At the top means the first item is visible and its view starts at 0; a missing
                // child view, as when the list is empty, also counts as the top.
                if (firstVisibleItem==0){
                    View firstVisibleItemView=mListview.getChildAt(0);
                    if (firstVisibleItemView==null|| firstVisibleItemView.getTop()==0){
                        mUp=true;
                    }else
                        mUp=false;
                }else
                    mUp=false;
            }
        });
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return mUp;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // getData only starts the request, so the header closes right away and the data
                // arrives later behind the progress dialog.
                getData();
                //frame的完成刷新，让刷新动作取消
                mPtrFrame.refreshComplete();
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        if (v==mBack){
            finish();
        }else
        if (v==mView){
            intent.setClass(this,ToComplaintActivity.class);
            startActivity(intent);
        }
    }

    private void getData() {
        progressDialog.show();
        // A new list replaces the old one at the start of each load, so positions used by
        // onItemClick refer to this list from now on.
        mList=new ArrayList<>();

        HttpConnectionUtils httpConnection=new HttpConnectionUtils();
        httpConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONArray array=result.getJSONArray("data");
                    for (int i=0;i<array.length();i++){
                        JSONObject jsonObject=(JSONObject) array.opt(i);
                        ComplaintData data= new ComplaintData();
                        data.setId(jsonObject.getInt("id"));
                        data.setContent(jsonObject.getString("content"));
                        data.setPhone(jsonObject.getString("phone"));
                        data.setUserName(jsonObject.getString("userName"));
                        data.setPcsType(jsonObject.getInt("pcsType"));
                        data.setCreateDt(jsonObject.getString("createDt"));
                        data.setReplyInd(jsonObject.getInt("replyInd"));
                        // Items without a reply get the placeholder text in place of replyContent.
                        if (jsonObject.has("replyContent")){
                            data.setReplyContent(jsonObject.getString("replyContent"));
                        }else {
                            data.setReplyContent("暂未回复，请稍等");
                        }

                        // When comunityName is missing, the field is left at whatever
                        // ComplaintData starts with.
                        if (jsonObject.has("comunityName"))
                        data.setComunityName(jsonObject.getString("comunityName"));

                        // Inserting at index i is the same as appending, since i always equals the
                        // list size at this point.
                        mList.add(i,data);
                    }
                    mAdapter=new ComplaintAdapter(ComplaintActivity.this,mList);
                    mListview.setAdapter(mAdapter);

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the items read before the failing one are still shown,
                    // followed by a load-failure toast.
                    mAdapter=new ComplaintAdapter(ComplaintActivity.this,mList);
                    mListview.setAdapter(mAdapter);
                    progressDialog.dismiss();
                    Toast.makeText(ComplaintActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The request is sent with no parameters.
        Map<String,Object> map=new HashMap<>();


        httpConnection.setUpData("http://www.service.example:8080/device/community/get-complaint-suggestion-v2",map,this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // Unlike the community events list, positions map straight onto mList, because this
        // ListView has no header or footer rows added.
        intent.putExtra("PID",mList.get(position).getId());
        intent.setClass(this,ComplaintDetailsActivity.class);
        startActivity(intent);
    }
}
