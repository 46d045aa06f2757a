/*
 * Lists payment records for the room in PropertyActivity.prid, loading one page each time the user
 * pulls up from the end of the list. Each response page is parsed into mList and appended to
 * mADDList, which backs the adapter. Page holds the next page number and advances only after a
 * non-empty page. An empty page clears mBoolean, after which pull-ups only end the refresh
 * animation, and the footer text shows loading, more available or end of list. When
 * PropertyActivity.mPayBoolean is set, the request waits three seconds and the flag is cleared.
 * Tapping a row opens the detail screen for that record's pmId.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PaymentHistoryActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PropertyActivity;
import com.telrito.home.mvp.main.adapter.NotYetAdapter;
import com.telrito.home.mvp.main.db.NotYetData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StayPaymentFragment extends Fragment implements AdapterView.OnItemClickListener {

    private RequestProgressDialog progressDialog;
    private PullToRefreshListView mListview;
    /**
     * mList holds only the latest page; mADDList accumulates every page and is the list the
     * adapter shows.
     */
    private ArrayList<NotYetData> mList, mADDList;
    private NotYetAdapter mNotYetAdapter;
    private Gson gson;
    /**
     * Next page to request, starting at 1.
     */
    private int Page = 1;
    private TextView mText;
    /**
     * Stays true until the server returns an empty page.
     */
    private Boolean mBoolean = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stay, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressDialog = new RequestProgressDialog(getActivity());
        mADDList = new ArrayList<>();
        mListview = (PullToRefreshListView) getView().findViewById(R.id.stay_listView);
        mListview.setOnItemClickListener(this);
        // Only pull-up from the end is enabled, so the pull-down handler below is left empty.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Blanks the library's end labels and icon so the footer text view is the only load
        // indicator.
        ILoadingLayout endLabels = mListview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");
        endLabels.setRefreshingLabel("");
        endLabels.setReleaseLabel("");
        endLabels.setLoadingDrawable(null);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mText = headView.findViewById(R.id.fragment_text);
        mText.setText("----------   上拉加载更多   -----------");
        mListview.getRefreshableView().addFooterView(headView);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mBoolean)
                    getData(Page);
                else
                    mListview.post(new Runnable() {
                        @Override
                        public void run() {
                            mListview.onRefreshComplete();
                        }
                    });
            }
        });
        // Resets paging each time the activity is created, before the first page request.
        mBoolean = true;
        Page = 1;
        getData(Page);
        mText.setText("----------   上拉加载更多   -----------");
    }

    private void getData(int page) {
        mText.setText("----------   加载中   -----------");
        gson = new Gson();
        mList = new ArrayList<>();
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    Log.e("array", array.toString());
                    Type type = new TypeToken<List<NotYetData>>() {
                    }.getType();
                    mList = gson.fromJson(array.toString(), type);
                    if (array.length() > 0) {
                        mADDList.addAll(mList);
                        // Page 1 creates the adapter over mADDList; later pages only notify it,
                        // because the same list object has grown.
                        if (Page == 1) {
                            mNotYetAdapter = new NotYetAdapter(getActivity(), mADDList);
                            mListview.setAdapter(mNotYetAdapter);
                        } else {
                            mNotYetAdapter.notifyDataSetChanged();
                        }
                        // Advanced only on a non-empty page, so an empty or failed response leaves
                        // the next request on the same page number.
                        Page++;
                        mText.setText("----------   上拉加载更多   -----------");
                    } else {
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListview.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("romId", PropertyActivity.prid);
        map.put("payInd", 1);
        map.put("pageIndex", page);
        // Any request made while the flag is set waits 3000 ms; the flag is cleared only inside
        // the delayed run, so a second pull within those three seconds is delayed too.
        if (PropertyActivity.mPayBoolean) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    urlConnection.setUpData("http://www.service.example:8080/device/bills/get-user-payed-payment-pay-ind", map, getActivity());
                    PropertyActivity.mPayBoolean = false;
                }

            }, 3000);
        } else
            urlConnection.setUpData("http://www.service.example:8080/device/bills/get-user-payed-payment-pay-ind", map, getActivity());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are offset by one: with 3 records, positions 1 to 3 map to mADDList indexes 0 to 2,
        // and position 4 is the footer, which is ignored.
        if (position != mADDList.size() + 1) {
            Intent intent = new Intent();
            intent.setClass(getActivity(),PaymentHistoryActivity.class);
            intent.putExtra("ID",mADDList.get(position-1).getPmId());
            startActivity(intent);
        }
    }
}
