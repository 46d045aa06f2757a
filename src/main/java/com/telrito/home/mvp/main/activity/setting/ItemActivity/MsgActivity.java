/*
 * Shows the user's push messages in a pull-up-to-load list, fetching one page at a time by
 * pageIndex. onStart resets mList, mPage and mBoolean and loads page 1; each pull from the end
 * loads mPage, which the success callback advances only after a non-empty page. An empty page
 * marks the end: pulling is disabled, mBoolean goes false and the footer text changes. Pages
 * append to mList, and the adapter is rebuilt on page 1 because onStart replaced the list it
 * pointed at.
 */
package com.telrito.home.mvp.main.activity.setting.ItemActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.MsgAdapter;
import com.telrito.home.mvp.main.db.MyMsgData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    private TextView mTitle;
    private ArrayList<MyMsgData> mList;
    private Gson gson;
    private PullToRefreshListView mListview;
    private MsgAdapter mAdapter;
    /**
     * Next page to request, starting at 1; advanced in the success callback, not when the request
     * is sent.
     */
    private int mPage=1;
    private TextView mText;
    /**
     * False once an empty page has arrived; it blocks further pull-up requests until onStart
     * resets it.
     */
    private Boolean mBoolean=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        init();
    }

    private void init() {
        mBack=findViewById(R.id.top_title_back);
        mTitle=(TextView)findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_msg);
        mBack.setOnClickListener(this);
        mListview=(PullToRefreshListView)findViewById(R.id.msg_listView);
        // Only pulling from the bottom is allowed, so onPullDownToRefresh stays empty and the end
        // loading layout below is blanked, leaving the footer text as the only progress sign.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLayout = mListview.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);
        // This footer sits after the last item, and its text reports the loading, more-to-load or
        // end-of-list state.
        View headView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        mText=(TextView)headView.findViewById(R.id.fragment_text);
        mText.setText("----------   上拉加载更多   -----------");
        mListview.getRefreshableView().addFooterView(headView);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(mBoolean){
                    getData(mPage);}
            }

        });

    }

    /**
     * Restarting from page 1 with a new list each time the screen becomes visible avoids showing
     * pages twice after returning to it.
     */
    @Override
    public void onStart() {
        super.onStart();
        mList=new ArrayList<MyMsgData>();
        mPage=1;
        mBoolean=true;
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        getData(mPage);
    }

    @Override
    public void onClick(View v) {
        if(v==mBack){finish();}
    }

    /**
     * Sends page as pageIndex; the callback reads and advances the field mPage, which callers pass
     * in as page.
     */
    private void getData(int page) {
        mText.setText("----------   加载中   -----------");
        progressDialog.show();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray array = json.getJSONArray("data");
                    Type listType = new TypeToken<List<MyMsgData>>() {
                    }.getType();
                    Log.e("ff",array.toString());
                    if(array.length()>0){
                        mList.addAll(gson.fromJson(array.toString(), listType));
                    // Page 1 needs a new adapter because onStart swapped in a fresh mList; later
                    // pages only append and notify. For example, after pages 1 and 2 return 10
                    // messages each, mList holds 20 and mPage is 3.
                    if(mAdapter==null||mPage==1){
                    mAdapter=new MsgAdapter(MsgActivity.this,mList);
                    mListview.setAdapter(mAdapter);
                    }else{
                        mAdapter.notifyDataSetChanged();
                    }
                    mText.setText("----------   上拉加载更多   -----------");
                    mPage++;}else {
                        // An empty first page still installs an adapter on the empty parsed list,
                        // clearing any rows shown before onStart reset the state.
                        if(mPage==1){
                            mList = gson.fromJson(array.toString(), listType);
                            mAdapter=new MsgAdapter(MsgActivity.this,mList);
                            mListview.setAdapter(mAdapter);
                        }
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean=false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mText.setText("----------   上拉加载更多   -----------");
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pageIndex",page);
        urlConnection.setUpData("http://service.example:8080/device/account/get-push-message", map, MsgActivity.this);
    }
}
