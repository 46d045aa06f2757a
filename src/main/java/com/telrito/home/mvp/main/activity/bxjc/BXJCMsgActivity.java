/*
 * Shows the user's message list, loading it from the server one page at a time as the user pulls
 * up at the bottom of the list. Each request posts a page index, and Gson parses the results. They
 * are appended to one list that backs the adapter, so later pages only need a data-change
 * notification. The page counter and mBoolean together decide whether more loads happen: an empty
 * page stops further paging and disables pulling.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.os.Bundle;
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
import com.telrito.home.mvp.main.adapter.bxjc.BXJCMsgAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCMsgData;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCMsgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * mList holds only the page just parsed. mALLList collects every page and is the list the
     * adapter shows, so init creates it before the first response arrives.
     */
    private ArrayList<BXJCMsgData> mList, mALLList;
    private PullToRefreshListView mListview;
    private BXJCMsgAdapter mAdapter;
    private View mBack;
    private TextView mText;
    /**
     * Next page index to request. It rises by one after each non-empty page: after the first page
     * succeeds it becomes 2, and the next pull sends pageIndex 2.
     */
    private int mPage = 1;
    /**
     * Stays true until the server returns an empty page. Once it is false, pull-up loads are
     * ignored.
     */
    private Boolean mBoolean = true;

    private Gson gson;
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_msg);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs every time the screen becomes visible. Checking mPage == 1 loads the first
        // page only while no page has loaded yet, so returning to the screen does not append the
        // first page again, while a failed first load is retried.
        if (mPage == 1) {
            getData(mPage);
        }
    }

    private void init() {
        mALLList = new ArrayList<>();

        mBack = findViewById(R.id.top_title_back);

        mTitle = (TextView) findViewById(R.id.top_title_text);

        mBack.setOnClickListener(this);

        mTitle.setText("消息");

        mListview = (PullToRefreshListView) findViewById(R.id.bxjc_msg_list);
        // Only a pull-up at the end of the list starts a load, which is why onPullDownToRefresh is
        // left empty.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The library's own end labels and drawable are blanked so that the footer text added
        // below is the only load indicator.
        ILoadingLayout endLabels = mListview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(""); // 刚下拉时，显示的提示
        endLabels.setRefreshingLabel(""); // 刷新时
        endLabels.setReleaseLabel(""); // 下来达到一定距离时，显示的提示
        endLabels.setLoadingDrawable(null);//视图

        View mView = LayoutInflater.from(this).inflate(R.layout.listview_shop_footer, null);

        mText = (TextView) mView.findViewById(R.id.fragment_text);
        mText.setText("加载更多");//文本内容
        mListview.getRefreshableView().addFooterView(mView);

        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mBoolean) {
                    getData(mPage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }


    /**
     * 获取数据
     *
     * @param page
     */
    private void getData(int page) {
        progressDialog.show();

        gson = new Gson();

        mList = new ArrayList<>();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();

        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray jsonArray = object.getJSONArray("data");

                    // An empty data array means there are no more pages.
                    if (jsonArray.length() > 0) {
                        Type listtie = new TypeToken<List<BXJCMsgData>>() {
                        }.getType();
                        mList = gson.fromJson(jsonArray.toString(), listtie);

                        mALLList.addAll(mList);

                        // The adapter is created once, on the first non-empty page, and bound to
                        // mALLList. Later pages land in that same list, so a notify is enough. If
                        // the first page is empty, no adapter is set and the list stays blank.
                        if (mPage == 1) {
                            mAdapter = new BXJCMsgAdapter(BXJCMsgActivity.this, mALLList);
                            mListview.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                        mText.setText("加载更多");

                        mPage++;
                    } else {
                        // Turning off pulling and clearing mBoolean stops all further page
                        // requests for this screen.
                        mListview.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;

                        mText.setText("没有更多拉～");
                    }

                    // Called on the success, parse-error and network-error paths alike, so the
                    // list leaves its refreshing state whatever the outcome.
                    mListview.onRefreshComplete();

                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {

                mListview.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", page);

        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/user/get_user_message_v2", map, this);
    }
}
