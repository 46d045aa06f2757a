/*
 * Shows a paged list of rental listings that grows as the user pulls up at the end of the list.
 * init sets up the list and its footer text, then getData requests one page. Its success handler
 * appends the decoded RentalData items to mADDList, creates the adapter for the first page or
 * notifies it afterwards, and advances mPage. An empty page clears mBoolean, so later pulls only
 * end the refresh animation. Tapping a row hands that one item to RentalDetailsActivity through
 * its static list.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.RentalDetailsActivity;
import com.telrito.home.mvp.main.adapter.RentalAdapter;
import com.telrito.home.mvp.main.db.RentalData;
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

/**
 * @Desription 租房列表
 */
public class LeaseFragment extends Fragment implements AdapterView.OnItemClickListener{

    private PullToRefreshListView mListView;
    private ArrayList<RentalData> mList;
    private RequestProgressDialog progressDialog;
    private RentalAdapter mAdapter;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page, so a failed or
     * unparsable request retries the same page on the next pull.
     */
    private int mPage = 1;
    private TextView mText;
    /**
     * Every item loaded so far, across all pages. The adapter is built over this same list, so
     * appending to it and notifying the adapter is enough to show new rows.
     */
    private ArrayList<RentalData> mADDList;
    private Gson gson;
    /**
     * True while more pages may exist. It is set false once the server returns an empty data
     * array, and only init sets it back to true.
     */
    private Boolean mBoolean = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_rental, container, false);
        init(rootview);
        return rootview;
    }

    private void init(View view) {
        mADDList = new ArrayList<>();
        mPage = 1;
        mBoolean = true;
        progressDialog = new RequestProgressDialog(getActivity());
        mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_lease_listView);
        mListView.setOnItemClickListener(this);
        // Only a pull-up at the end of the list triggers loading, which is why onPullDownToRefresh
        // is left empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Blanking the library's end labels and drawable leaves the footer text in mText as the
        // only loading indicator.
        ILoadingLayout endLayout = mListView.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);
        // Though named headView, this row is added as a footer, so it sits after the last item.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        mText = (TextView) headView.findViewById(R.id.fragment_text);
        mText.setText("----------   上拉加载更多   -----------");
        mListView.getRefreshableView().addFooterView(headView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(mBoolean){
                    getData(mPage);
                }else{
                    // There is nothing left to load, but the refresh must still be ended or the
                    // list stays in its refreshing state.
                    refreshView.onRefreshComplete();
                }
            }
        });

        getData(mPage);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 comes before the first item, so item i is at position i+1 and the footer sits
        // at size+1. Example: with 3 items, positions 1 to 3 open items 0 to 2, and position 4,
        // the footer, is ignored.
        if(position!=mADDList.size()+1){
            Intent intent = new Intent();
            // The detail screen reads the selected item from this static list, so it is replaced
            // with a fresh one-element list before the activity starts.
            RentalDetailsActivity.mList = new ArrayList<>();
            RentalDetailsActivity.mList.clear();
            RentalDetailsActivity.mList.add(mADDList.get(position-1));
            intent.setClass(getActivity(),RentalDetailsActivity.class);
            startActivity(intent);
        }
    }



    /**
     * Shows the loading label and the progress dialog, then posts houseType 1 with the requested
     * page index. The success, JSONException and onError paths each end the refresh and dismiss
     * the dialog.
     */
    private void getData(int page) {
        mText.setText("----------   加载中   -----------");
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    Type listType = new TypeToken<List<RentalData>>() {
                    }.getType();
                    mList = gson.fromJson(array.toString(), listType);

                    // The test uses the raw array rather than mList, so an empty page marks the
                    // end of the list instead of being appended.
                    if (array.length() > 0) {
                        mADDList.addAll(mList);
                        // Reads the field, not the page argument. For the first page the adapter
                        // is created over mADDList; later pages only notify it.
                        if (mPage == 1) {
                            mAdapter = new RentalAdapter(getActivity(), mADDList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mPage++;
                        mText.setText("----------   上拉加载更多   -----------");
                    } else {
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mText.setText("----------   上拉加载更多   -----------");
                    mListView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mText.setText("----------   上拉加载更多   -----------");
                mListView.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("houseType", 1);
        map.put("pageIndex", page);
        urlConnection.setUpData("http://api.example:8080/device/house/get-rental-house-v2", map, getActivity());
    }


}
