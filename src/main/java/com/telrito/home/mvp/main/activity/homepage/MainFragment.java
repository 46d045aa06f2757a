/*
 * Builds the home screen: a banner pager that moves to the next page every five seconds with
 * matching indicator dots, a scrolling notice strip, a grid of feature icons, and a paged list of
 * product activities with start countdowns. onCreateView, onStart (when BaseActivity.mRefresh is
 * set) and pull-to-refresh call getAccout, whose success handler stores the account and only then
 * starts the banner, notice, Bluetooth-key and first activity-page requests, because the banner
 * request reads the stored community id. Four success handlers share progressDialogCount, and the
 * progress dialog closes when it reaches four. Scroll state set in TouchListenerImpl gates both
 * pull-to-refresh and loading the next page. onDestroyView stops the banner runnable and cancels
 * the countdown timers.
 */
package com.telrito.home.mvp.main.activity.homepage;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCSupermarketActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.CircleActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.CommunityEventsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.ComplaintActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.MessageActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.NoticeActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.PayActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.RentalActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.RepairActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.ShopActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.VehicleActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.VisitorActivity;
import com.telrito.home.mvp.main.activity.html.RongOuActivity;
import com.telrito.home.mvp.main.activity.html.WebActivity;
import com.telrito.home.mvp.main.activity.start.UselessActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.MyOrderActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.SubmitActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.TescoDetailsActivity;
import com.telrito.home.mvp.main.activity.tesco.TescoFragment;
import com.telrito.home.mvp.main.activity.user.SelectionPlotActivity;
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.adapter.MainFragmentAdapter;
import com.telrito.home.mvp.main.db.AccountData;
import com.telrito.home.mvp.main.db.BannerData;
import com.telrito.home.mvp.main.db.BlueToothData;
import com.telrito.home.mvp.main.db.MainActivityData;
import com.telrito.home.mvp.main.db.MainData;
import com.telrito.home.mvp.main.db.MainNoticeData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.JpushUtils;
import com.telrito.home.mvp.main.utils.ListDataSave;
import com.telrito.home.mvp.main.utils.ScreenUtil;
import com.telrito.home.mvp.main.utils.TimeUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.GoTopScrollView;
import com.telrito.home.mvp.view.LooperTextView;
import com.telrito.home.mvp.view.MyGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * description:首页
 */

public class MainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 广告栏
     */
    private LooperTextView mLooperBanner;
    private ViewPager mViewPage;
    private MainFragmentAdapter mMainAdapter;
    /**
     * item件子
     */
    private LinearLayout mLinearLayout;
    /**
     * Indicator dots under the banner: one child per banner image, or a single dot when no banner
     * came back; addPoint builds them and monitorPoint indexes them by page position.
     */
    private LinearLayout LLPoint;
    /**
     * Pages for the banner ViewPager, rebuilt by addView on each banner response; the banner
     * runnable wraps its page index at this list's size.
     */
    private List<View> mList;
    /**
     * 爆点广告
     */
    private ImageView mBXJC, mShop;
    private ImageView mRongOu, mCircle;
    /**
     * 社区事件
     */
    private ImageView mCommunityEvents;
    private View mNotice;
    private GoTopScrollView mGoTopScrollView;
    private ImageView mGoTop;
    private MyGridView mGridView;
    private ArrayList<MainData> mMainList;
    /**
     * 商品列表
     */
    private ArrayList<MainActivityData> mProductList;
    /**
     * Holds only the most recently created timer; mCountList is what keeps every started timer so
     * that cancelCounts can stop them all.
     */
    private MyCount myCount;
    /**
     * Every countdown started by addProduc is added here, so cancelCounts can stop them before the
     * list views are cleared or the view is destroyed.
     */
    private List<MyCount> mCountList = new ArrayList<MyCount>();
    /**
     * 下拉刷新布局
     */
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * mUp is true only while the scroll view sits at its top and is what checkCanDoRefresh
     * returns; mDown blocks a second next-page request until the current one answers; mBoolean
     * turns false once the server returns an empty page and is set true again by getAccout.
     */
    private Boolean mUp = false, mDown = true, mBoolean = true;
    /**
     * TF is incremented by each banner runnable tick and reset in onDestroyView, so getBanner
     * posts the runnable only while it is still 0; progressDialogCount counts successful responses
     * toward the four that close the dialog.
     */
    private int TF = 0, progressDialogCount = 0;
    /**
     * 上拉加载
     */
    private int Page = 1;
    /**
     * Footer under the activity list that shows the load-more, loading or end-of-list text.
     */
    private TextView mText;
    private Gson gson;
    private View mMenu;

    /**
     * 进度框
     */
    public static RequestProgressDialog progressDialog;
    public static int num = 0;
    /**
     * Static, so it belongs to the class rather than this fragment instance; getAccout and
     * getBanner each replace it with a new list before requesting, and banner click handlers read
     * it by index when the click happens.
     */
    public static ArrayList<BannerData> mBannerList;
    private ArrayList<MainNoticeData> mNoticeList;
    //蓝牙钥匙
    public static ArrayList<BlueToothData> mBlueToothList;
    /**
     * Stored list named "mac"; getMacAddres creates it and writes the parsed key strings into it
     * after each response.
     */
    public static ListDataSave dataSave;
    private List<String> mac;

    /**
     * init must run before getAccout because getAccout shows the progress dialog and writes to the
     * footer text that init creates; after that the push registration id is fetched and handed to
     * JpushUtils.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_main, container, false);
        init(rootview);
        getAccout();
        BaseApplication.JPush = JPushInterface.getRegistrationID(getActivity());
        JpushUtils.setRegistrationID(getActivity(), BaseApplication.JPush);
        return rootview;
    }

    /**
     * The icon grid is reloaded on every start, while the account (and everything chained from it)
     * is reloaded only when BaseActivity.mRefresh is true; addProduc clears that flag once the
     * list is built. When BaseActivity.mBoolean is set, it is cleared before MyOrderActivity is
     * opened so the order screen opens once.
     */
    @Override
    public void onStart() {
        super.onStart();
        getImage();
        if (BaseActivity.mRefresh == true) {
            getAccout();
        }
        TescoDetailsActivity.mFinsh = false;
        SubmitActivity.mFinsh = false;
        if (BaseActivity.mBoolean == true) {
            BaseActivity.mBoolean = false;
            Intent intent = new Intent();
            intent.setClass(getActivity(), MyOrderActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Removing the posted runnable stops it from calling setCurrentItem on a pager whose view is
     * gone; resetting TF lets the next getBanner start the loop again, and cancelling the timers
     * stops their callbacks from writing to old list rows.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(runnable);
        TF = 0;
        cancelCounts();
    }

    /**
     * Cancels each timer and then empties the list, so a later call does not cancel the same
     * timers again.
     */
    private void cancelCounts() {
        for (MyCount count : mCountList) {
            count.cancel();
        }
        mCountList.clear();
    }

    /**
     * 初始化
     */
    private void init(View view) {
        // The progress dialog is static and is recreated here for every new view, so the request
        // callbacks below always show and dismiss the one tied to the current activity.
        progressDialog = new RequestProgressDialog(getActivity());
        gson = new Gson();
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_main_ptr);
        mGoTopScrollView = (GoTopScrollView) view.findViewById(R.id.fragment_scrollView);
        mGoTop = (ImageView) view.findViewById(R.id.fragment_gotop);
        mLooperBanner = (LooperTextView) view.findViewById(R.id.fragment_main_scrollbanner);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.fragment_main_list);
        mViewPage = (ViewPager) view.findViewById(R.id.fragment_main_viewpager);
        LLPoint = (LinearLayout) view.findViewById(R.id.fragment_main_llpoint);
        mNotice = view.findViewById(R.id.fragment_main_notice);
        mGridView = (MyGridView) view.findViewById(R.id.fragment_main_gridView);
        mMenu = view.findViewById(R.id.fragment_menu);
        /**
         * 爆点广告
         */
        mBXJC = (ImageView) view.findViewById(R.id.fragment_main_bxjc);
        mShop = (ImageView) view.findViewById(R.id.picture_exhibition_1);
        mRongOu = (ImageView) view.findViewById(R.id.fragment_main_rongou);
        mCircle = (ImageView) view.findViewById(R.id.picture_exhibition_3);
        /**
         * 社区活动
         */
        mCommunityEvents = (ImageView) view.findViewById(R.id.fragment_main_communityevents);
        mText = (TextView) view.findViewById(R.id.fragment_text);
        mGridView.setOnItemClickListener(this);
        mBXJC.setOnClickListener(this);
        mRongOu.setOnClickListener(this);
        mCircle.setOnClickListener(this);
        mCommunityEvents.setOnClickListener(this);
        mNotice.setOnClickListener(this);
        mShop.setOnClickListener(this);
        //回到顶部
        mGoTopScrollView.setImgeViewOnClickGoToFirst(mGoTop);
        //获取屏幕高度
        final int screenHeight = ScreenUtil.getScreenSize(getActivity())[1];
        mGoTopScrollView.setScreenHeight(screenHeight);
        //进行监听，实现上拉加载更多和下拉刷新
        mGoTopScrollView.setOnTouchListener(new TouchListenerImpl());
        // Lets the pull header show the last update time tracked for this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance 4 makes the header move a quarter of the finger's travel, and a ratio of 0.5
        // starts a refresh once the header is pulled to half its height.
        mPtrFrame.setResistance(4);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(0.5f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        //松手后才开始刷新
        mPtrFrame.setPullToRefresh(false);
        //刷新时保持header显示
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // A pull only starts when checkCanDoRefresh returns true, which depends on mUp, set by
        // TouchListenerImpl from the last move event.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // At scrollY 0 mUp is true and pulling down refreshes; anywhere lower the gesture
                // scrolls the content instead.
                return mUp;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getAccout();
                getImage();
                // refreshComplete runs in the same call that only issues the requests, so the
                // header closes without waiting for the responses; the progress dialog shown by
                // getAccout is what covers the loading.
                mPtrFrame.refreshComplete();
            }
        });
    }

    /**
     * Each fixed image opens its own activity through one shared Intent; a view not matched below
     * starts nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBXJC) {
            intent.setClass(getActivity(), BXJCSupermarketActivity.class);
            startActivity(intent);
        } else if (v == mRongOu) {
            intent.setClass(getActivity(), RongOuActivity.class);
            startActivity(intent);
        } else if (v == mCircle) {
            intent.setClass(getActivity(), CircleActivity.class);
            startActivity(intent);
        } else if (v == mCommunityEvents) {
            intent.setClass(getActivity(), CommunityEventsActivity.class);
            startActivity(intent);
        } else if (v == mNotice) {
            intent.setClass(getActivity(), NoticeActivity.class);
            startActivity(intent);
        } else if (v == mShop) {
            intent.setClass(getActivity(), ShopActivity.class);
            startActivity(intent);
        }
    }

    //点击事件跳转
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid cells are matched by position, not by the icon data the adapter shows, so the order
        // of icons returned by getImage must match these eight positions; positions 0, 1, 3 and 4
        // also require a room binding, and positions above 7 do nothing.
        Intent intent = new Intent();
        if (position == 0) {
            // Needs the account loaded by getAccout with hasBindResourceFlag equal to 2; an empty
            // account list or any other flag value, for example 1, shows the not-bound toast
            // instead of opening the screen.
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), PayActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.setToast(getActivity(), "未绑定房间");
            }
        } else if (position == 1) {
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), RepairActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.setToast(getActivity(), "未绑定房间");
            }
        } else if (position == 2) {
            intent.setClass(getActivity(), VehicleActivity.class);
            startActivity(intent);
        } else if (position == 3) {
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), ComplaintActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.setToast(getActivity(), "未绑定房间");
            }
        } else if (position == 4) {
            if (!BaseApplication.mAccountList.isEmpty() && BaseApplication.mAccountList.get(0).getHasBindResourceFlag() == 2) {
                intent.setClass(getActivity(), VisitorActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.setToast(getActivity(), "未绑定房间");
            }
        } else if (position == 5) {
            intent.setClass(getActivity(), MessageActivity.class);
            startActivity(intent);
        } else if (position == 6) {
            intent.setClass(getActivity(), UselessActivity.class);
            intent.putExtra("TAG", "家政服务");
            startActivity(intent);
        } else if (position == 7) {
            intent.setClass(getActivity(), RentalActivity.class);
            startActivity(intent);
        }
    }

    //获取用户数据
    private void getAccout() {
        // Resets the paging state and the shared account list before the request, so a grid tap
        // made while it is in flight sees an empty list and is refused.
        progressDialog.show();
        mBoolean = true;
        mText.setText("----------   上拉加载更多   -----------");
        // The list is refilled with a single AccountData in the success handler, which is why
        // other code reads get(0).
        BaseApplication.mAccountList.clear();
        mProductList = new ArrayList<MainActivityData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject objects = object.getJSONObject("data");
                    AccountData Data = new AccountData();
                    // Each field is copied only when the response contains it, so a missing key
                    // leaves that AccountData field at its default.
                    if (objects.has("aId")) {
                        Data.setaId(objects.getString("aId"));
                    }
                    if (objects.has("defaultCommunityName")) {
                        Data.setDefaultCommunityName(objects.getString("defaultCommunityName"));
                        if (MainActivity.mName != null) {
                            MainActivity.mName.setText(objects.getString("defaultCommunityName"));
                        }
                    } else {
                        // Without a default community name the user is sent to pick a community,
                        // but the rest of the handler still runs and the account is still stored.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SelectionPlotActivity.class);
                        ToastUtils.setToast(getActivity(), "请选择小区");
                        startActivity(intent);
                    }

                    if (objects.has("defaultCommunityId")) {
                        Data.setDefaultCommunityId(objects.getInt("defaultCommunityId"));
                        // The push alias is the community id as text, for example 15 becomes "15",
                        // so pushes can target everyone in one community; the qhd flag is read
                        // only when a community id is present.
                        JPushInterface.setAlias(getActivity(),1,""+objects.getInt("defaultCommunityId"));
                        if (objects.has("qhd")) {
                            BaseActivity.IsQHD = objects.getBoolean("qhd");
                        }
                        Log.e("JpushUtils", "设置了别名"+BaseActivity.IsQHD);
                    }
                    if (objects.has("nickname")) {
                        Data.setNickname(objects.getString("nickname"));
                    }
                    if (objects.has("phone")) {
                        Data.setPhone(objects.getString("phone"));
                    }
                    if (objects.has("genderDesc")) {
                        Data.setGenderDesc(objects.getString("genderDesc"));
                    }
                    if (objects.has("gender")) {
                        Data.setGender(objects.getInt("gender"));
                    }
                    if (objects.has("occupationCode")) {
                        Data.setOccupationCode(objects.getString("occupationCode"));
                    }
                    if (objects.has("occupation")) {
                        Data.setOccupation(objects.getString("occupation"));
                    }
                    if (objects.has("birthDtDesc")) {
                        Data.setBirthDtDesc(objects.getString("birthDtDesc"));
                    }
                    if (objects.has("personalitySignature")) {
                        Data.setPersonalitySignature(objects.getString("personalitySignature"));
                    }
                    if (objects.has("hasBindResourceFlag")) {
                        Data.setHasBindResourceFlag(objects.getInt("hasBindResourceFlag"));
                    }
                    if (objects.has("avatarUrl")) {
                        Data.setAvatarUrl(objects.getString("avatarUrl"));
                    }
                    // The account must be stored before getBanner runs, since getBanner reads
                    // mAccountList.get(0) for the community id.
                    BaseApplication.mAccountList.add(Data);
                    progressDialogCount++;
                    if (progressDialogCount == 4) {
                        progressDialog.dismiss();
                        progressDialogCount = 0;
                    }
                    //获取Banner
                    getBanner();
                    //获取播报
                    getNotice();
                    //获取蓝牙钥匙
                    getMacAddres();
                    // Starting again from page 1 makes addProduc clear the old rows and timers
                    // before adding the new ones.
                    Page = 1;
                    getMainActivity(Page);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the dialog closes and none of the follow-up requests are
                    // made.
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
        // Banner data is also reset in getBanner, so this list is replaced again once the account
        // arrives.
        mBannerList = new ArrayList<BannerData>();
        Map<String, Object> map = new HashMap<String, Object>();
        // The request sends the application's stored account id with type 0.
        map.put("aId", BaseApplication.AID);
        map.put("type", 0);
        urlConnection.setUpData("http://www.service-host.example:8080/device/account/get-account-v2", map, getActivity());
    }

    /**
     * 获取banner
     */
    private void getBanner() {
        // Called only from getAccout's success handler, after the account is stored.
        mBannerList = new ArrayList<BannerData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // A response that arrives after the fragment has left its activity is dropped,
                    // because the views below need getActivity to create images.
                    if (getActivity() == null) {
                        return;
                    }
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.opt(i);
                        BannerData mBanner = new BannerData();
                        mBanner.setTitle(jsonObject.getString("title"));
                        mBanner.setImageUrl(jsonObject.getString("image"));
                        mBanner.setImagerDetailed(jsonObject.getString("linkUrl"));
                        // Items are inserted at their array index, so the banner order matches the
                        // response order.
                        mBannerList.add(i, mBanner);
                    }
                    // Listener, pages and dots are rebuilt together so that page i and dot i
                    // always refer to the same banner.
                    initoper();
                    addView();
                    addPoint();
                    // The five-second loop is posted only while TF is 0, which holds only until
                    // the runnable first runs, so later banner reloads reuse the loop that is
                    // already running.
                    if (TF == 0) {
                        handler.postDelayed(runnable, 5000);
                    }
                    // This handler only checks the counter and never increments it, so a banner
                    // response closes the dialog only if the count already stands at four.
                    if (progressDialogCount == 4) {
                        progressDialog.dismiss();
                        progressDialogCount = 0;
                    }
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
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("advertisePositionId", "0101");
        // The community id comes from the account stored just before this call, so banners are
        // fetched for the user's default community.
        map.put("cId", BaseApplication.mAccountList.get(0).getDefaultCommunityId());
        urlConnection.setUpData("http://www.service-host.example:8080/device/platform/get-advertise", map, getActivity());
    }

    private void initoper() {
        // Old listeners are removed first, so a banner reload does not leave several listeners
        // updating the dots.
        mViewPage.clearOnPageChangeListeners();
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Copying the selected page into count makes the runnable continue from a page the
                // user swiped to, instead of jumping back to its own index.
                monitorPoint(position);
                count = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //轮播图小圆点颜色更改
    private void monitorPoint(int position) {
        // With no banners there is one placeholder page and one dot, so only position 0 occurs;
        // otherwise the dot at position is selected and every other dot is reset.
        if (mBannerList.size() == 0) {
            LLPoint.getChildAt(position).setBackgroundResource(R.mipmap.point_select);
        } else {
            for (int i = 0; i < mBannerList.size(); i++) {
                if (i == position) {
                    LLPoint.getChildAt(position).setBackgroundResource(R.mipmap.point_select);
                } else {
                    LLPoint.getChildAt(i).setBackgroundResource(R.mipmap.point_normal);
                }
            }
        }
    }

    //判断返回图片数
    private void addView() {
        // One full-size image page is built per banner; each click opens WebActivity with that
        // banner's link as "web_type", read from mBannerList when the click happens.
        mList = new ArrayList<View>();
        ImageView iv;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < mBannerList.size(); i++) {
            iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(params);
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("web_type", mBannerList.get(finalI).getImagerDetailed());
                    startActivity(intent);
                }
            });
            setImage(mBannerList.get(i).getImageUrl(), iv);
            // The page id is its index in the banner list.
            iv.setId(i);
            mList.add(iv);
        }
        // An empty banner list still gets a single local placeholder image, so the pager always
        // has at least one page for the dots and the runnable.
        if (mBannerList.size() == 0) {
            iv = new ImageView(getActivity());
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.notice_banner1);
            iv.setId(0);
            mList.add(iv);
        }
        mViewPage.setAdapter(new MainAdapter(mList));
        new MainAdapter(mList).notifyDataSetChanged();
    }

    //添加小圆点
    private void addPoint() {
        // Dots are rebuilt from scratch each time so their count matches the pages built by
        // addView.
        LLPoint.removeAllViews();
        if (mBannerList.size() == 0) {
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pointParams.setMargins(10, 0, 10, 10);
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(pointParams);
            iv.setBackgroundResource(R.mipmap.point_normal);
            LLPoint.addView(iv);
        } else {
            for (int i = 0; i < mBannerList.size(); i++) {
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i < 1) {
                    pointParams.setMargins(10, 0, 10, 10);
                } else {
                    pointParams.setMargins(10, 0, 10, 10);
                }
                ImageView iv = new ImageView(getActivity());
                iv.setLayoutParams(pointParams);
                iv.setBackgroundResource(R.mipmap.point_normal);
                LLPoint.addView(iv);
            }
        }
        // The first dot starts selected because a fresh adapter shows page 0; there is always a
        // child at 0, since both branches add at least one dot.
        LLPoint.getChildAt(0).setBackgroundResource(R.mipmap.point_select);
    }

    /**
     * 设置异步加载图片
     */
    private void setImage(final String url, final ImageView iv) {
        // Clearing the bitmap first means the view stays blank, rather than keeping an older
        // image, until the download finishes.
        iv.setImageBitmap(null);
        final AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(getActivity());
        // Images are kept out of the file cache; the cache directory is still set to the app's
        // cache folder.
        loader.setCache2File(false);
        loader.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
        loader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // A failed download leaves the view blank instead of passing a null bitmap.
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 获取播报
     */
    private void getNotice() {
        // The notice list is parsed with Gson straight into MainNoticeData objects.
        mNoticeList = new ArrayList<MainNoticeData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    Type listType = new TypeToken<List<MainNoticeData>>() {
                    }.getType();
                    mNoticeList = gson.fromJson(array.toString(), listType);
                    // An empty response leaves whatever tips the strip already shows.
                    if (mNoticeList.size() != 0) {
                        mLooperBanner.setTipList(mNoticeList, getActivity());
                    }
                    // Like getBanner, this only checks the counter and never increments it.
                    if (progressDialogCount == 4) {
                        progressDialog.dismiss();
                        progressDialogCount = 0;
                    }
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
        Map<String, Object> map = new HashMap<String, Object>();
        urlConnection.setUpData("http://www.service-host.example:8080/device/community/get-home-community-notice-announcement-new", map, getActivity());
    }

    /**
     * 获取活动列表
     */
    private void getMainActivity(int page) {
        // Used both for page 1 from getAccout and for later pages from the scroll listener; the
        // caller passes the current Page value.
        mText.setText("----------   加载中   -----------");
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    // A non-empty page is appended and Page moves forward; for example, pages 1
                    // and 2 with items leave Page at 3, and an empty page 3 ends loading.
                    if (array.length() > 0) {
                        //Gson针对Json格式转换成对象的一种框架
                        Type listType = new TypeToken<List<MainActivityData>>() {
                        }.getType();
                        mProductList = gson.fromJson(array.toString(), listType);
                        addProduc(mProductList);
                        // Page is incremented only after addProduc, which relies on Page still
                        // being 1 to tell a first page from a later one.
                        Page++;
                        mText.setText("----------   上拉加载更多   -----------");
                    } else {
                        // An empty first page clears rows and timers from the previous load,
                        // because addProduc is not called to do it.
                        if (Page == 1) {
                            cancelCounts();
                            mLinearLayout.removeAllViews();
                        }
                        // With mBoolean false the scroll listener stops requesting further pages
                        // until getAccout starts over.
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    progressDialogCount++;
                    if (progressDialogCount == 4) {
                        progressDialog.dismiss();
                        progressDialogCount = 0;
                    }
                    // mDown is set back to true on success and on error, so the next time the
                    // bottom is reached a new request can be made.
                    mDown = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
                mDown = true;
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pageIndex", page);
        urlConnection.setUpData("http://www.service-host.example:8080/device/platform/get-home-activity-v2", map, getActivity());
    }

    /**
     * 添加活动列表
     */
    private void addProduc(final List<MainActivityData> mProductList) {
        // On page 1 the old rows and their timers are removed first; later pages are appended
        // below the existing rows.
        if (Page == 1) {
            cancelCounts();
            mLinearLayout.removeAllViews();
        }

        for (int i = 0; i < mProductList.size(); i++) {
            LinearLayout mView = (LinearLayout) View.inflate(getActivity(), R.layout.item_tesco, null);
            TextView mTescoName = (TextView) mView.findViewById(R.id.item_tesco_commodity);
            final TextView mTescoPrice = (TextView) mView.findViewById(R.id.item_tesco_price);
            final TextView mTescoPriceFlag = (TextView) mView.findViewById(R.id.item_tesco_price_flag);
            final ImageView mTescoImage = (ImageView) mView.findViewById(R.id.item_tesco_image);
            final ImageView mTescoFlag = (ImageView) mView.findViewById(R.id.item_tesco_flag);
            final ImageView mTescoStatus = (ImageView) mView.findViewById(R.id.item_tesco_status);
            TextView mTescoVolume = (TextView) mView.findViewById(R.id.item_tesco_volume);
            final TextView mTescoTime = (TextView) mView.findViewById(R.id.item_tesco_time);
            setImage(mProductList.get(i).getLogos().get(0), mTescoImage);
            mTescoName.setText(mProductList.get(i).getTitle());
            // The original price text gets a strike-through added to its paint flags, next to the
            // activity price.
            mTescoPriceFlag.getPaint().setFlags(mTescoPriceFlag.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTescoPrice.setText("¥" + mProductList.get(i).getActivityPrice());
            mTescoPriceFlag.setText("¥" + mProductList.get(i).getOrgPrice());
            mTescoVolume.setText("已售：" + mProductList.get(i).getSellAmt());
            // Activity type 1 and type 2 each get their own corner badge; any other type leaves
            // the badge empty.
            if (mProductList.get(i).getActivityType() == 1)
                mTescoFlag.setBackgroundResource(R.mipmap.picture_group);
            else if (mProductList.get(i).getActivityType() == 2)
                mTescoFlag.setBackgroundResource(R.mipmap.picture_seconds);

            // A distance to start of 0 means the activity is running and no countdown is shown;
            // any other value shows the not-started badge and starts a timer.
            if (mProductList.get(i).getDistanceStartMs() == 0) {
                mTescoStatus.setBackgroundResource(R.mipmap.picture_ongoing);
                mTescoTime.setVisibility(View.GONE);
            } else {
                mTescoStatus.setBackgroundResource(R.mipmap.picture_notbegin);
                mTescoTime.setVisibility(View.VISIBLE);
                //总共时间，间隔时间
                myCount = new MyCount(Math.abs(mProductList.get(i).getDistanceStartMs()), 1000);
                myCount.setClicklistener(new Success() {
                    @Override
                    public void onFinish() {
                        mTescoTime.setVisibility(View.GONE);
                        mTescoStatus.setBackgroundResource(R.mipmap.picture_ongoing);
                    }

                    @Override
                    public void onTick(long l) {
                        mTescoTime.setText("开始倒计时  " + TimeUtils.calculatTime(l));
                    }
                });
                myCount.start();
                // Tracking the timer here lets cancelCounts stop it when the list is reloaded or
                // the view is destroyed.
                mCountList.add(myCount);
            }
            final int finalI = i;
            mView.setId(i);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TescoDetailsActivity.class);
                    // The static TescoFragment.Type is set to 1 for running and 2 for not-started
                    // activities before the detail screen opens, and the activity's gaId is passed
                    // as "PID"; the check uses the start distance from this page's data, not the
                    // current countdown.
                    if (mProductList.get(finalI).getDistanceStartMs() == 0) {
                        TescoFragment.Type = 1;
                    } else {
                        TescoFragment.Type = 2;
                    }
                    intent.putExtra("PID", mProductList.get(finalI).getGaId());
                    startActivity(intent);
                }
            });
            mLinearLayout.addView(mView);
        }
        mLinearLayout.invalidate();
        // Clearing the flag stops onStart from reloading the account again until another screen
        // sets it.
        BaseActivity.mRefresh = false;
    }

    /**
     * 获取功能图标
     */
    private void getImage() {
        // Requests the icon configuration for icon device type 2; it runs on every onStart and is
        // not chained from getAccout.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    Type listType = new TypeToken<List<MainData>>() {
                    }.getType();
                    mMainList = gson.fromJson(array.toString(), listType);
                    // A non-empty list gets a new adapter; an empty one hides the whole menu area
                    // instead of showing an empty grid.
                    if (mMainList.size() > 0) {
                        mMainAdapter = new MainFragmentAdapter(getActivity(), mMainList);
                        mGridView.setAdapter(mMainAdapter);
                    } else {
                        mMenu.setVisibility(View.GONE);
                    }
                    progressDialogCount++;
                    if (progressDialogCount == 4) {
                        progressDialog.dismiss();
                        progressDialogCount = 0;
                    }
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
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("iconDeviceType", 2);
        urlConnection.setUpData("http://www.service-host.example:8080/device/platform/get-icon-config", map, getActivity());
    }

    /**
     * 获取蓝牙钥匙列表
     */
    private void getMacAddres() {
        // The key list and the stored list are recreated before each request, so every response
        // replaces the previous keys instead of adding to them.
        mBlueToothList = new ArrayList<BlueToothData>();
        mac = new ArrayList<String>();
        dataSave = new ListDataSave(getActivity(), "mac");
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) array.opt(i);
                            BlueToothData blueToothData = new BlueToothData();
                            blueToothData.setBindPrId(jsonObject.getInt("bindPrId"));
                            blueToothData.setAuthStatus(jsonObject.getInt("authStatus"));
                            blueToothData.setCurId(jsonObject.getString("curId"));
                            String str = jsonObject.getString("curKey");
                            // Only the text before the first slash is kept as the key; for example
                            // "AB12/xyz" becomes "AB12".
                            String keyStr = str.substring(0, str.indexOf("/"));
                            blueToothData.setCurKey(keyStr);
                            mBlueToothList.add(i, blueToothData);
                            mac.add(i, keyStr);
                        }
                    }
                    // The list is written even when the response had no items, so the stored "mac"
                    // list then becomes empty.
                    dataSave.setDataList("mac", mac);
                    progressDialogCount++;
                    if (progressDialogCount == 4) {
                        progressDialog.dismiss();
                        progressDialogCount = 0;
                    }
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
        Map<String, Object> map = new HashMap<String, Object>();
        urlConnection.setUpData("http://www.service-host.example:8080/device/curfew/get_account_curfew", map, getActivity());
    }

    /**
     * Callback that MyCount forwards its tick and finish events to, so each list row can update
     * its own views.
     */
    public interface Success {
        void onFinish();

        void onTick(long l);
    }

    /**
     * 继承CountDownTimer
     * CountDownTimer 是一个创建用于倒计时的类，
     * 该类封装了相关的逻辑，简化了倒计时的使用
     */
    class MyCount extends CountDownTimer {
        /**
         * 接口回调的操作
         */
        private Success Interfage;

        /**
         * 接口回调
         */
        public void setClicklistener(Success Interfage) {
            // Must be called before start, because onTick and onFinish call this callback without
            // checking it.
            this.Interfage = Interfage;
        }

        /**
         * MyCount的构造方法
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            //参数1：millisInFuture:总时长，
            //参数2:countDownInterval：间隔时间，即每隔这个时间会回调一次onTick方法。
            super(millisInFuture, countDownInterval);
        }

        /**
         * 完成倒计时后调用
         */
        @Override
        public void onFinish() {
            //当倒计时结束之后。就会回调这个方法。
            //计时完毕执行的方法
            Interfage.onFinish();
        }

        /**
         * 当倒计时进行时调用
         */
        @Override
        public void onTick(long l) {
            //每隔一段时间就会被调用。参数l就是剩余的时间。
            //每隔一段时间执行的方法
            Interfage.onTick(l);
        }
    }

    /**
     * 进行实现监听
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        /**
         * Watches the scroll view's moves to set mUp for pull-to-refresh and to request the next
         * page when the bottom is reached.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int scrollY = view.getScrollY();
                    int height = view.getHeight();
                    // The measured height of the scroll view's only child is the full content
                    // height used in the bottom check.
                    int scrollViewMeasuredHeight = mGoTopScrollView.getChildAt(0).getMeasuredHeight();
                    if (scrollY == 0) {
                        mUp = true;
                    } else {
                        mUp = false;
                    }
                    // The bottom is reached when the visible height plus the scroll offset equals
                    // the content height; for example, 800 plus 1200 matching 2000. mDown is
                    // cleared first, so further move events do nothing until the page request
                    // answers, and no request is made once mBoolean is false.
                    if ((scrollY + height) == scrollViewMeasuredHeight && mDown) {
                        mDown = false;
                        if (mBoolean) {
                            getMainActivity(Page);
                        }
                    }
                    break;
            }
            // Returning false lets the scroll view still handle every event, so scrolling works
            // normally.
            return false;
        }
    }

    /**
     * Index of the banner page shown; the runnable advances it and the page listener overwrites it
     * when the user swipes.
     */
    int count = 0;
    /**
     * Created on the thread that builds the fragment, so the runnable runs there and can update
     * the pager directly.
     */
    Handler handler = new Handler();
    /**
     * Moves the banner one page forward every five seconds and posts itself again, so one post
     * keeps the loop going until onDestroyView removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count++;
            TF++;
            // The index wraps to 0 past the last page; for example, with 3 pages it cycles 1, 2,
            // 0, 1. With a single placeholder page it always stays at 0.
            if (count > mList.size() - 1) {
                count = 0;
            }
            mViewPage.setCurrentItem(count);
            // The next step is posted before this one returns, so the loop goes on until
            // onDestroyView removes the callbacks.
            handler.postDelayed(this, 5000);
        }
    };
}
