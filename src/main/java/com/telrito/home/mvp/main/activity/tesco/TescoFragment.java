/*
 * Builds the shopping screen: an auto-rotating banner pager with indicator dots above a list of
 * goods. Loading is chained: creation, and onStart while BaseActivity.mRefresh is set, fetch the
 * account; its success stores the account in BaseApplication.mAccountList and then fetches the
 * banners, which need that account's community id, and the goods list. The three responses share
 * one progress dialog, closed once a counter reaches three. Each banner response rebuilds the
 * pager pages, dots and page listener, and restarts a Handler loop that advances the page every
 * five seconds until the view is destroyed.
 */
package com.telrito.home.mvp.main.activity.tesco;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.activity.MainActivity;
import com.telrito.home.mvp.main.activity.html.WebActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.MyOrderActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.SubmitActivity;
import com.telrito.home.mvp.main.activity.tesco.Itemactivity.TescoDetailsActivity;
import com.telrito.home.mvp.main.activity.user.SelectionPlotActivity;
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.adapter.TescoAdapter;
import com.telrito.home.mvp.main.db.AccountData;
import com.telrito.home.mvp.main.db.BannerData;
import com.telrito.home.mvp.main.db.TescoData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.ListViewForScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商超
 */

public class TescoFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ViewPager mViewPage;
    private LinearLayout LLPoint;
    /**
     * Public and static, so other classes can read the banners; it is replaced by a fresh list
     * before the account request and again at each banner request, and filled only in the banner
     * response.
     */
    public static ArrayList<BannerData> mBannerList;
    private List<View> mViewList;
    /**
     * Index of the banner page shown; the runnable advances it and onPageSelected overwrites it,
     * so auto-rotation continues from wherever the user swiped.
     */
    private int count = 0;
    private ListViewForScrollView mListview;
    private ArrayList<TescoData> mList;
    private Gson gson;
    private TescoAdapter mAdapter;
    /**
     * Set from the adapter just before the details screen is opened, for whichever row was tapped.
     */
    public static int Type;
    private TextView mText;
    private RequestProgressDialog progressDialog;
    /**
     * Counts finished responses among the account, banner and goods requests; the dialog closes
     * and the count resets to 0 when it reaches 3.
     */
    private int progressDialogCount = 0;


    Handler handler = new Handler();
    /**
     * Advances the banner one page every 5000 ms and wraps: with 3 pages count goes 1, 2, then 3
     * exceeds 2 and becomes 0. It re-posts itself, so it loops until onDestroyView removes it or a
     * banner response restarts it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count++;
            if (count > mViewList.size() - 1) {
                count = 0;
            }
            mViewPage.setCurrentItem(count);
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_tesco, container, false);
        // The views and the dialog must exist before getAccout() runs, because its callbacks use
        // them.
        init(rootview);
        getAccout();
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the whole chain only when the shared flag asks for it; the goods response sets
        // the flag back to false.
        if (BaseActivity.mRefresh) {
            getAccout();
        }
        // Clears both activities' static flags each time this fragment starts.
        TescoDetailsActivity.mFinsh = false;
        SubmitActivity.mFinsh = false;
        // When the shared flag is set, the fragment goes straight to the order list.
        if (BaseActivity.mBoolean) {
            Log.e("00", "9999999");
            Intent intent = new Intent();
            intent.setClass(getActivity(), MyOrderActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the banner loop so it does not keep touching the pager after its views are gone.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    private void init(View view) {
        // Created once here and reused by every load chain, including reloads from onStart.
        progressDialog = new RequestProgressDialog(getActivity());
        mViewPage = (ViewPager) view.findViewById(R.id.fragment_tesco_viewpager);
        LLPoint = (LinearLayout) view.findViewById(R.id.fragment_tesco_llpoint);
        mListview = (ListViewForScrollView) view.findViewById(R.id.fragment_tesco_listView);
        mText = (TextView) view.findViewById(R.id.fragment_tesco_text);
        mListview.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Row position indexes both the adapter and mList, which the goods response builds from
        // the same parsed list; PID is the tapped item's id.
        Type = mAdapter.getType(position);
        intent.setClass(getActivity(), TescoDetailsActivity.class);
        intent.putExtra("PID", mList.get(position).getGaId());
        startActivity(intent);
    }

    /**
     * 获取账户信息
     */
    private void getAccout() {
        // Shown once for all three chained requests; progressDialogCount decides when it closes.
        progressDialog.show();
        // Emptied before the request so that index 0 holds this response's account when
        // getBanner() reads it.
        BaseApplication.mAccountList.clear();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject objects = object.getJSONObject("data");
                    AccountData Data = new AccountData();
                    // Each field is copied only when its key is present, so absent keys leave
                    // AccountData's own defaults in place.
                    if (objects.has("aId")) {
                        Data.setaId(objects.getString("aId"));
                    }
                    if (objects.has("defaultCommunityName")) {
                        Data.setDefaultCommunityName(objects.getString("defaultCommunityName"));
                        if (MainActivity.mName != null) {
                            MainActivity.mName.setText(objects.getString("defaultCommunityName"));
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SelectionPlotActivity.class);
                        ToastUtils.setToast(getActivity(), "请选择小区");
                        startActivity(intent);
                    }
                    if (objects.has("defaultCommunityId")) {
                        Data.setDefaultCommunityId(objects.getInt("defaultCommunityId"));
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
                    // Must be added before getBanner(), which reads the community id from element
                    // 0.
                    BaseApplication.mAccountList.add(Data);

                    // Whichever of the three responses finishes third closes the dialog, whatever
                    // order they arrive in.
                    progressDialogCount++;
                    if (progressDialogCount == 3) {
                        progressDialog.dismiss();
                        progressDialogCount = 0;
                    }
                    // The banner and goods requests are sent only after the account fields parse,
                    // so a JSONException above stops the chain here.
                    getBanner();
                    getData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Reset before the request; getBanner() replaces it again when it is called.
        mBannerList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("aId", BaseApplication.AID);
        map.put("type", 0);
        urlConnection.setUpData("http://www.appserver.example:8080/device/account/get-account-v2", map, getActivity());
    }

    /**
     * 获取广告
     */
    private void getBanner() {
        mBannerList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // The response can arrive after the fragment is detached; in that case nothing
                    // is rebuilt and the counter is not advanced.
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
                        // The list is new for each request and filled in order, so add(i, ...)
                        // appends and response order becomes page order.
                        mBannerList.add(i, mBanner);
                    }
                    // Removes the previous page listener before initoper() adds one; otherwise
                    // each banner reload would stack another listener.
                    mViewPage.clearOnPageChangeListeners();
                    initoper();
                    // addView and addPoint both size themselves from mBannerList, which keeps one
                    // dot per page for monitorPoint.
                    addView();
                    addPoint();
                    // Removing the callback first keeps a single rotation loop even when banners
                    // load again.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 5000);
                    progressDialogCount++;
                    if (progressDialogCount == 3) {
                        progressDialog.dismiss();
                        progressDialogCount = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("advertisePositionId", "0101");
        // Relies on getAccout() having added the account to the shared list before this request is
        // built.
        map.put("cId", BaseApplication.mAccountList.get(0).getDefaultCommunityId());
        urlConnection.setUpData("http://www.appserver.example:8080/device/platform/get-advertise", map, getActivity());
    }

    //ViewPager监听器
    private void initoper() {
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot and syncs count so the next automatic step starts from the
                // swiped page.
                monitorPoint(position);
                count = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
    }

    //点的选择
    private void monitorPoint(final int position) {
        // Loops over the banner count, which equals the dot count when banners exist. With no
        // banners it does nothing, and the single placeholder dot keeps the selected look set in
        // addPoint.
        for (int i = 0; i < mBannerList.size(); i++) {
            if (i == position) {
                LLPoint.getChildAt(position).setBackgroundResource(R.mipmap.point_select);
            } else {
                LLPoint.getChildAt(i).setBackgroundResource(R.mipmap.point_normal);
            }
        }
    }

    //设置Viewpage视图
    private void addView() {
        mViewList = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // One clickable ImageView per banner; finalI captures the index so each page opens its own
        // link in WebActivity.
        for (int i = 0; i < mBannerList.size(); i++) {
            final ImageView iv = new ImageView(getActivity());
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

            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image arrives asynchronously and can be cached under the app cache directory; a
            // null bitmap leaves the page blank.
            AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(getActivity());
            loader.setCache2File(true);
            loader.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
            loader.downloadImage(mBannerList.get(i).getImageUrl(),
                    true, new AsyncImageLoaderUtils.ImageCallback() {

                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            if (bitmap != null) {
                                iv.setImageBitmap(bitmap);
                            }
                        }
                    });
            // The view id equals its page index.
            iv.setId(i);
            mViewList.add(iv);
        }
        // With no banners the pager still gets one placeholder page; the runnable then wraps count
        // from 1 back to 0 each time it runs.
        if (mBannerList.size() == 0) {
            final ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.notice_banner1);
            iv.setId(0);
            mViewList.add(iv);
        }
        MainAdapter adp = new MainAdapter(mViewList);
        mViewPage.setAdapter(adp);
    }

    //设置点
    private void addPoint() {
        // Clears the old dots so a reload does not append a second set.
        LLPoint.removeAllViews();
        if (mBannerList.size() == 0) {
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pointParams.setMargins(10, 0, 10, 10);
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(pointParams);
            iv.setBackgroundResource(R.mipmap.point_normal);
            LLPoint.addView(iv);
        } else {
            for (int i = 0; i < mBannerList.size(); i++) {
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the first dot has no margins; each later one gets 10 px on the left and
                // right.
                if (i < 1) {
                    pointParams.setMargins(0, 0, 0, 0);
                } else {
                    pointParams.setMargins(10, 0, 10, 0);
                }

                ImageView iv = new ImageView(getActivity());
                iv.setLayoutParams(pointParams);
                iv.setBackgroundResource(R.mipmap.point_normal);
                LLPoint.addView(iv);
            }
        }

        // Both branches add at least one dot, so child 0 always exists; it starts selected to
        // match the pager's first page.
        LLPoint.getChildAt(0).setBackgroundResource(R.mipmap.point_select);
    }


    /**
     * 请求列表数据
     */
    private void getData() {
        mList = new ArrayList<>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    Log.e("array", array.toString());
                    // TypeToken keeps the generic element type, so Gson builds TescoData objects
                    // rather than maps.
                    Type listType = new TypeToken<List<TescoData>>() {
                    }.getType();
                    // A non-empty array hides the text view and installs a new adapter; an empty
                    // one shows the text and detaches the adapter if one was set earlier.
                    if (array.length() > 0) {
                        mText.setVisibility(View.GONE);
                        mList = gson.fromJson(array.toString(), listType);
                        mAdapter = new TescoAdapter(getActivity(), mList);
                        mListview.setAdapter(mAdapter);
                    } else {
                        mText.setVisibility(View.VISIBLE);
                        if (mAdapter != null) {
                            mListview.setAdapter(null);
                        }
                    }
                    progressDialogCount++;
                    if (progressDialogCount == 3) {
                        progressDialog.dismiss();
                        progressDialogCount = 0;
                    }
                    // Clearing the shared flag stops onStart from reloading again until it is set
                    // once more.
                    BaseActivity.mRefresh = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        // Sent with an empty parameter map, unlike the other two requests, which pass account
        // values.
        urlConnection.setUpData("http://www.appserver.example:8080/device/activity/get-goods-activity-v2", map, getActivity());
    }
}
