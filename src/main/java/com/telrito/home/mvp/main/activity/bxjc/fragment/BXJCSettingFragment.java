/*
 * Builds a user-centre screen from one remote response: name and avatar, points, coupon and
 * favourite counts, and count badges on three order-status entries. Data is fetched on every
 * onStart and on each pull-down of the scroll view. The success callback fills the text fields and
 * loads the avatar asynchronously with a file cache. It then parses orderStatusCount into
 * ShopNumberData entries and updates the badges. A single click handler covers every clickable row
 * and opens the matching activity, passing an order-list code for the order entries.
 */
package com.telrito.home.mvp.main.activity.bxjc.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCCollectionActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCCouponActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCIntegralCenterActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCIntegralOrderListActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCMsgActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCOrderListActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCSettingAddressActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCVipActivity;
import com.telrito.home.mvp.main.db.Shopdb.ShopNumberData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.BadgeView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCSettingFragment extends Fragment implements View.OnClickListener {


    private View mBack;
    private TextView mTitle;
    private ImageView mImage;
    private TextView mName;
    private TextView mIntegral;
    private TextView mCoupon;
    private TextView mCollection;
    private View mDaiFuKuan;
    private View mDaiFaHun;
    private View mYiFaHun;
    private View mDaiPingJia;
    private View mQuanBu;
    /**
     * Badges drawn over the order entries for statuses 1, 2 and 3; mDaiPingJia and mQuanBu get no
     * badge.
     */
    private BadgeView badgeViewDFK;
    private BadgeView badgeViewDFH;
    private BadgeView badgeViewYFH;
    /**
     * Per-status order counts from the latest successful response, replaced on each fetch and read
     * by ShowNumber.
     */
    private ArrayList<ShopNumberData> mList;
    private Gson gson;
    private View mIntegralOrderView;
    private View mAddressView;
    private View mIntegralView;
    private View mCouponView;
    private View mCollectionView;
    private View mVIPView;
    private View mMsg;
    private RequestProgressDialog progressDialog;
    /**
     * Pull-down wrapper around the whole screen. The success callback ends its refresh animation
     * on both the normal path and the JSONException path.
     */
    private PullToRefreshScrollView mPullRefreshScrollView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = View.inflate(getActivity(), R.layout.fragment_bxjc_setting,null);

        init(view);

        return view;
    }


    /**
     * Refetches every time the fragment is started, so returning from any screen opened here shows
     * fresh counts.
     */
    @Override
    public void onStart() {
        super.onStart();
        getData();
    }

    private void init(View view) {

        progressDialog = new RequestProgressDialog(getActivity());
        mBack = view.findViewById(R.id.top_title_back);
        mTitle = (TextView) view.findViewById(R.id.top_title_text);
        mImage = (ImageView) view.findViewById(R.id.bxjc_setting_image);
        mName = (TextView) view.findViewById(R.id.bxjc_setting_name);
        mIntegral = (TextView) view.findViewById(R.id.bxjc_setting_integral);
        mCoupon = (TextView) view.findViewById(R.id.bxjc_setting_coupon);
        mCollection = (TextView) view.findViewById(R.id.bxjc_setting_collection);
        mDaiFuKuan = view.findViewById(R.id.bxjc_shetting_daifukuan);
        mDaiFaHun = view.findViewById(R.id.bxjc_shetting_daifahuo);
        mYiFaHun = view.findViewById(R.id.bxjc_shetting_yifahuo);
        mDaiPingJia = view.findViewById(R.id.bxjc_shetting_daipingjia);
        mQuanBu = view.findViewById(R.id.bxjc_shetting_quanbu);
        mIntegralOrderView = view.findViewById(R.id.bxjc_setting_view_jifen_order);
        mAddressView = view.findViewById(R.id.bxjc_setting_view_address);
        mCollectionView = view.findViewById(R.id.bxjc_setting_view_collection);
        mIntegralView = view.findViewById(R.id.bxjc_setting_view_jifenzhongxin);
        mCouponView = view.findViewById(R.id.bxjc_setting_view_coupon);
        mVIPView = view.findViewById(R.id.bxjc_setting_view_vip);
        mMsg = view.findViewById(R.id.bxjc_msg);
        // Each BadgeView is bound to its target view here. ShowNumber later only styles it, sets
        // its text and toggles its visibility.
        badgeViewDFK = new BadgeView(getActivity(), mDaiFuKuan);
        badgeViewYFH = new BadgeView(getActivity(), mYiFaHun);
        badgeViewDFH = new BadgeView(getActivity(), mDaiFaHun);

        mBack.setOnClickListener(this);
        mDaiFuKuan.setOnClickListener(this);
        mDaiFaHun.setOnClickListener(this);
        mYiFaHun.setOnClickListener(this);
        mDaiPingJia.setOnClickListener(this);
        mQuanBu.setOnClickListener(this);
        mIntegralOrderView.setOnClickListener(this);
        mAddressView.setOnClickListener(this);
        mCollectionView.setOnClickListener(this);
        mIntegralView.setOnClickListener(this);
        mCouponView.setOnClickListener(this);
        mVIPView.setOnClickListener(this);
        mMsg.setOnClickListener(this);

        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.bxjc_setting_scrollview);
        ILoadingLayout proxy = mPullRefreshScrollView.getLoadingLayoutProxy();
        proxy.setLastUpdatedLabel("上次刷新时间");
        proxy.setPullLabel("下拉刷新");
        proxy.setReleaseLabel("松开即可刷新");
        // Only pulling from the top triggers a refresh, and the listener simply reruns getData.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and filled by whichever branch matches. Branches are chosen
        // by identity (==) against the stored view fields, and a view that matches no branch
        // leaves the Intent unused.
        Intent intent = new Intent();
        if (v==mBack) {
            // Back closes the host activity itself rather than popping the fragment.
            getActivity().finish();
        }else if (v==mDaiFuKuan) {
            // The order entries share BXJCOrderListActivity and differ only by the "SID" code: 1,
            // 2, 3, 4 and 6, in the order checked here.
            intent.putExtra("SID",1);
            intent.setClass(getActivity(),BXJCOrderListActivity.class);
            startActivity(intent);
        }else if (v == mDaiFaHun) {
            intent.putExtra("SID",2);
            intent.setClass(getActivity(),BXJCOrderListActivity.class);
            startActivity(intent);
        }else if (v == mYiFaHun) {
            intent.putExtra("SID",3);
            intent.setClass(getActivity(),BXJCOrderListActivity.class);
            startActivity(intent);
        }else if (v == mDaiPingJia) {
            intent.putExtra("SID",4);
            intent.setClass(getActivity(),BXJCOrderListActivity.class);
            startActivity(intent);
        }else if (v ==mQuanBu) {
            intent.putExtra("SID",6);
            intent.setClass(getActivity(),BXJCOrderListActivity.class);
            startActivity(intent);
        }else if (v == mAddressView) {
            intent.setClass(getActivity(), BXJCSettingAddressActivity.class);
            // The address screen is opened with "ID" set to 3.
            intent.putExtra("ID",3);
            startActivity(intent);
        }else if (v == mCollectionView) {
            intent.setClass(getActivity(),BXJCCollectionActivity.class);
            startActivity(intent);
        }else if (v == mIntegralView) {
            intent.setClass(getActivity(),BXJCIntegralCenterActivity.class);
            startActivity(intent);
        }else if (v == mCouponView) {
            intent.setClass(getActivity(),BXJCCouponActivity.class);
            startActivity(intent);
        }else if (v == mIntegralOrderView) {
            intent.setClass(getActivity(),BXJCIntegralOrderListActivity.class);
            startActivity(intent);
        }else  if (v == mVIPView) {
            intent.setClass(getActivity(),BXJCVipActivity.class);
            startActivity(intent);
        }else if (v == mMsg) {
            intent.setClass(getActivity(),BXJCMsgActivity.class);
            startActivity(intent);
        }

    }
    private void getData() {
        // Sends no parameters of its own; the map passed below is empty.
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject job) {
                try {
                    // The data object must carry nickname, integral, couponCount, attentionCount
                    // and orderStatusCount, while avatar is optional. If any required key is
                    // missing, a JSONException is thrown and the remaining fields are skipped.
                    JSONObject data = job.getJSONObject("data");
                    mName.setText(data.getString("nickname"));
                    if (data.has("avatar")){

                        setImage(data.getString("avatar"),mImage);
                    }else
                        mImage.setBackgroundResource(R.mipmap.user_avatar);
                    // Each label is a fixed prefix followed by the integer; for example, integral
                    // 120 shows the points prefix and then 120.
                    mIntegral.setText("积分： " + data.getInt("integral"));
                    mCoupon.setText("优惠卷： " + data.getInt("couponCount"));
                    mCollection.setText("收藏： " + data.getInt("attentionCount"));
                    JSONArray array = data.getJSONArray("orderStatusCount");
                    // TypeToken keeps the generic List<ShopNumberData> type, so Gson builds
                    // ShopNumberData elements rather than generic maps.
                    Type type = new TypeToken<List<ShopNumberData>>() {}.getType();
                    mList = gson.fromJson(array.toString(), type);

                    // Badges are updated only after the list is parsed. A JSONException earlier in
                    // the callback leaves the previous badges as they were.
                    ShowNumber();

                    mPullRefreshScrollView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    // The failure path still ends the pull-down animation and dismisses the
                    // dialog, so the screen does not stay covered.
                    e.printStackTrace();
                    mPullRefreshScrollView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/user/get_user_center_data_v2", map, getActivity());
    }

    private void setImage(String url, final ImageView iv) {
        // Clearing first stops the previous bitmap from showing while the new one downloads.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils  asyncImageLoader = new AsyncImageLoaderUtils(getActivity());
        // Downloaded images are cached as files under the app's cache directory.
        asyncImageLoader.setCache2File(true);
        asyncImageLoader.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
        asyncImageLoader.downloadImage(url,false,new AsyncImageLoaderUtils.ImageCallback() {

            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // A null bitmap leaves the view cleared by the call above.
                if (bitmap != null){
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

    // Shows the order count badges for status 1, 2 and 3
    private void ShowNumber(){
        // Each entry is matched by its status to one badge; statuses other than 1, 2 and 3 are
        // ignored. A badge whose status is absent from the list keeps its last state. Styling is
        // reapplied on every call.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getStatus()==1) {
                badgeViewDFK.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                badgeViewDFK.setBadgeMargin(20,10);
                badgeViewDFK.setBackgroundResource(R.drawable.corner_red);
                badgeViewDFK.setGravity(Gravity.CENTER);
                badgeViewDFK.setTextSize(10);
                // A count of 0 hides the badge and any other count shows it. The text below is set
                // in either case.
                if (mList.get(i).getStatusCount()!=0) {
                    badgeViewDFK.show();
                }else {
                    Log.e("角标","1");
                    badgeViewDFK.hide();
                }

                // Counts above 99 are capped for display: 150 shows "99", while 7 shows "7".
                if (mList.get(i).getStatusCount()>99) {
                    badgeViewDFK.setText("99");
                }else {
                    badgeViewDFK.setText(mList.get(i).getStatusCount()+"");
                }
            }else if (mList.get(i).getStatus()==2) {
                badgeViewDFH.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                badgeViewDFH.setBadgeMargin(20,10);
                badgeViewDFH.setBackgroundResource(R.drawable.corner_red);
                badgeViewDFH.setGravity(Gravity.CENTER);
                badgeViewDFH.setTextSize(10);
                if (mList.get(i).getStatusCount()!=0) {
                    badgeViewDFH.show();
                }else {
                    Log.e("角标","2");
                    badgeViewDFH.hide();
                }
                if (mList.get(i).getStatusCount()>99) {
                    badgeViewDFH.setText("99");
                }else {
                    badgeViewDFH.setText(mList.get(i).getStatusCount()+"");
                }
            }else if (mList.get(i).getStatus()==3) {
                badgeViewYFH.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                badgeViewYFH.setBadgeMargin(20,10);
                badgeViewYFH.setBackgroundResource(R.drawable.corner_red);
                badgeViewYFH.setGravity(Gravity.CENTER);
                badgeViewYFH.setTextSize(10);
                if (mList.get(i).getStatusCount()!=0) {
                    badgeViewYFH.show();
                }else {
                    Log.e("角标","3");
                    badgeViewYFH.hide();
                }
                if (mList.get(i).getStatusCount()>99) {
                    badgeViewYFH.setText("99");
                }else {
                    badgeViewYFH.setText(mList.get(i).getStatusCount()+"");
                }
            }
        }
    }
}
