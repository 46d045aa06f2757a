/*
 * Shows the details of one goods activity and its comment list. onCreate reads the id from the
 * intent and requests the details. The reply fills the text views, may start a countdown that
 * keeps the purchase button disabled, loads the first logo as the header image and inflates one
 * view per detail image. It then requests comment page one. Pulling up from the bottom loads later
 * pages through the shared Page counter and mBoolean flag, and an empty page ends paging. The
 * purchase button opens SubmitActivity with the gaId taken from the detail reply.
 */
package com.telrito.home.mvp.main.activity.tesco.Itemactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.activity.tesco.TescoFragment;
import com.telrito.home.mvp.main.db.CommetData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
public class TescoDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 置为 true 时界面在 onStart 中关闭
     */
    public static boolean mFinsh = false;
    /**
     * Intent extra key for the goods id read in onCreate; if the extra is absent the id defaults
     * to 0.
     */
    public static final String POSITION = "PID";
    /**
     * Filled from the detail reply's "gaId" and passed to SubmitActivity; it stays 0 until that
     * reply has been parsed.
     */
    private int gaId;
    private ImageView mBack;
    private ImageView mDetail;
    private TextView mName;
    private TextView mContent;
    private TextView mPrice, mOriginal, mVolume, mSurplus, mCanBuy;
    private LinearLayout mDetailsView, mCommentView;
    private PullToRefreshScrollView mScrollView;
    private TextView mText;
    private View mSubmit;
    private TextView mSubmitText;
    /**
     * URLs from the reply's "imgs" array; addView inflates one picture view for each entry.
     */
    private ArrayList<String> mContentList;
    /**
     * URLs from the reply's "logos" array; only the first entry is loaded, into the header image.
     */
    private ArrayList<String> mTitleList;
    /**
     * Holds the most recently parsed comment page and is replaced on every addCommet call.
     */
    private ArrayList<CommetData> mList;
    private Gson gson;
    /**
     * Index of the next comment page to request, starting at 1; it grows only after a non-empty
     * page, and page 1 clears the comment container before adding rows.
     */
    private int Page = 1;
    /**
     * Becomes false once the server returns an empty comment page, which stops further pull-up
     * requests.
     */
    private Boolean mBoolean = true;
    /**
     * Goods id from the intent, used for both the detail request and every comment request.
     */
    private int PreId;
    /**
     * Countdown length in milliseconds, the absolute value of the reply's "distanceStartMs".
     */
    private long StartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tesco_details);
        // init must run first because the request callbacks write into the views it looks up.
        init();
        Intent intent = getIntent();
        PreId = intent.getIntExtra(POSITION, 0);
        getData(PreId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The static flag is checked on every start, including when the user comes back to this
        // screen, so setting it elsewhere closes this screen on return.
        if (mFinsh) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer touch this screen's views; myCount stays
        // null when the reply had no "distanceStartMs".
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void init() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.fragment_tesco_details_scrollview);
        mBack = (ImageView) findViewById(R.id.tesco_details_back);
        mDetail = (ImageView) findViewById(R.id.tesco_details_image);
        mName = (TextView) findViewById(R.id.tesco_details_name);
        mContent = (TextView) findViewById(R.id.tesco_details_content);
        mPrice = (TextView) findViewById(R.id.tesco_details_price);
        mOriginal = (TextView) findViewById(R.id.tesco_details_original);
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and draws the original
        // price crossed out.
        mOriginal.getPaint().setFlags(mOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mVolume = (TextView) findViewById(R.id.tesco_details_volume);
        mSurplus = (TextView) findViewById(R.id.tesco_details_surplus);
        mCanBuy = (TextView) findViewById(R.id.tesco_details_canbuy);
        mDetailsView = (LinearLayout) findViewById(R.id.tesco_details_ll);
        mCommentView = (LinearLayout) findViewById(R.id.tesco_details_comment);
        mSubmit = findViewById(R.id.tesco_details_submit);
        mSubmitText = (TextView) findViewById(R.id.tesco_details_submit_text);
        mText = (TextView) findViewById(R.id.fragment_text);
        // Type 1 enables buying and Type 2 shows a disabled "not started" button; any other value
        // keeps the layout's defaults. The countdown can later override either state.
        if (TescoFragment.Type == 1) {
            mSubmit.setBackgroundColor(getResources().getColor(R.color.main_orange));
            mSubmit.setEnabled(true);
            mSubmitText.setText("立刻抢购");
        } else if (TescoFragment.Type == 2) {
            mSubmit.setBackgroundColor(getResources().getColor(R.color.main_line));
            mSubmit.setEnabled(false);
            mSubmitText.setText("未开始");
        }
        mBack.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // Only pulling from the bottom is allowed. The library's labels and drawable are blanked
        // so that mText alone shows the loading status.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLabels = mScrollView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");
        endLabels.setRefreshingLabel("");
        endLabels.setReleaseLabel("");
        endLabels.setLoadingDrawable(null);
        mText.setText("----------   上拉加载更多   -----------");
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // After an empty page mBoolean is false, so no further request is sent for that
                // pull.
                if (mBoolean) {
                    addCommet(PreId, Page);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The intent is built for every click but is only used in the submit branch.
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mSubmit) {
            intent.setClass(this, SubmitActivity.class);
            // Passes the id from the detail reply, not the intent's PreId.
            intent.putExtra(SubmitActivity.POSITION, gaId);
            startActivity(intent);
        }
    }

    /**
     * Created only when the detail reply contains "distanceStartMs"; otherwise it stays null.
     */
    private MyCount myCount;

    /**
     * 获取数据
     *
     * @param id 商品Id
     */
    private void getData(int id) {
        // The dialog is dismissed on both the success path and the JSON-error path below. The
        // lists are recreated so a repeated call does not append to old URLs.
        progressDialog.show();
        mTitleList = new ArrayList<String>();
        mContentList = new ArrayList<String>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    gaId = data.getInt("gaId");
                    mName.setText(data.getString("title"));
                    mContent.setText(data.getString("description"));
                    mPrice.setText("" + data.getDouble("activityPrice"));
                    mOriginal.setText("" + data.getDouble("orgPrice"));
                    mVolume.setText("销售量：" + data.getString("sellAmt"));
                    mSurplus.setText(data.getString("leaveAmt"));
                    if (data.has("distanceStartMs")) {
                        // Math.abs makes a negative distance count down by its size, so both -5000
                        // and 5000 give a five-second countdown.
                        StartTime = Math.abs(data.getLong("distanceStartMs"));
                        // A 1000 ms interval makes onTick fire about once per second with the
                        // remaining milliseconds.
                        myCount = new MyCount(StartTime, 1000);
                        myCount.setClicklistener(new Success() {
                            @Override
                            public void onFinish() {
                                // When the countdown ends, the button switches to the same enabled
                                // orange state that Type 1 sets in init.
                                mSubmit.setBackgroundColor(getResources().getColor(R.color.main_orange));
                                mSubmit.setEnabled(true);
                                mSubmitText.setText("立刻抢购");
                            }

                            @Override
                            public void onTick(final long millisUntilFinished) {
                                // Each tick keeps the button disabled and grey and shows the
                                // remaining time formatted by TimeUtils.calculatTime.
                                mSubmit.setBackgroundColor(getResources().getColor(R.color.main_line));
                                mSubmit.setEnabled(false);
                                mSubmitText.setText("开始倒计时  " + TimeUtils.calculatTime(millisUntilFinished));
                            }
                        });
                        myCount.start();
                    }
                    // The optional per-person limit is appended, so a value of 2 gives
                    // "件(每个账号限购2件)"; without it only "件" is shown.
                    if (data.has("purchaseQtyOfOnePerson")) {
                        mCanBuy.setText("件(每个账号限购" + data.getInt("purchaseQtyOfOnePerson") + "件)");
                    } else {
                        mCanBuy.setText("件");
                    }
                    JSONArray jsonArray = data.getJSONArray("logos");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String picture = (String) jsonArray.opt(i);
                        mTitleList.add(picture);
                    }
                    JSONArray JSON = data.getJSONArray("imgs");
                    for (int i = 0; i < JSON.length(); i++) {
                        String picture = (String) JSON.opt(i);
                        mContentList.add(picture);
                    }
                    // Downloaded images are also cached as files under the app's cache directory.
                    AsyncImageLoaderUtils loaderUtils = new AsyncImageLoaderUtils(TescoDetailsActivity.this);
                    loaderUtils.setCache2File(true);
                    loaderUtils.setCachedDir(TescoDetailsActivity.this.getCacheDir().getAbsolutePath());
                    // Skips the header download when "logos" is empty.
                    if (!mTitleList.isEmpty()) {
                        loaderUtils.downloadImage(mTitleList.get(0), true, new AsyncImageLoaderUtils.ImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                if (bitmap != null) {
                                    mDetail.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                    // Runs only after both URL lists are filled. The first comment page is
                    // requested only when the detail reply parsed without a JSONException.
                    addView(mDetailsView);
                    addCommet(PreId, Page);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gaId", id);
        urlConnection.setUpData("http://api.example:8080/device/activity/get-goods-activity-view-v2", map, this);
    }

    /**
     * 填充图片的View
     *
     * @param mView 放置图片的容器
     */
    private void addView(final LinearLayout mView) {
        // Clearing first keeps a repeated call from stacking a second set of pictures.
        mView.removeAllViews();
        for (int i = 0; i < mContentList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_picture, null);
            final ImageView image = (ImageView) view.findViewById(R.id.item_picture);
            // The height is replaced once the bitmap arrives.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            image.setLayoutParams(layoutParams);
            // Adds a 5-pixel gap above each picture.
            image.setPadding(0, 5, 0, 0);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            AsyncImageLoaderUtils loaderUtils = new AsyncImageLoaderUtils(TescoDetailsActivity.this);
            loaderUtils.setCache2File(true);
            loaderUtils.setCachedDir(TescoDetailsActivity.this.getCacheDir().getAbsolutePath());
            loaderUtils.downloadImage(mContentList.get(i), true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        image.setImageBitmap(bitmap);
                        // Scales the height to the screen width while keeping the bitmap's aspect
                        // ratio: on a 1080-pixel-wide screen a 540x800 bitmap gives proportion 2.0
                        // and height 1600.
                        int widthPixels = getResources().getDisplayMetrics().widthPixels;
                        int width = bitmap.getWidth();
                        // Casting to double avoids integer division, which would make 1080/540
                        // fine but turn 1080/720 into 1 instead of 1.5.
                        double proportion = widthPixels / (double) width;
                        int height = (int) (proportion * bitmap.getHeight());
                        ViewGroup.LayoutParams params = image.getLayoutParams();
                        params.height = height;
                    }
                }
            });
            mView.addView(view);
        }
    }

    /**
     * 加载评论
     *
     * @param i    商品Id
     * @param page 页数
     */
    private void addCommet(final int i, final int page) {
        // The label shows loading until the callback sets it to "load more", "the end" or back to
        // "load more" on error.
        progressDialog.show();
        mText.setText("----------   加载中   -----------");
        mList = new ArrayList<CommetData>();
        gson = new Gson();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray array = jsonObject.getJSONArray("data");
                    // The TypeToken keeps the generic type List<CommetData> so Gson can build
                    // typed elements from the JSON array.
                    java.lang.reflect.Type type = new TypeToken<List<CommetData>>() {
                    }.getType();
                    mList = gson.fromJson(array.toString(), type);
                    // An empty array marks the last page; a non-empty one is rendered and advances
                    // Page.
                    if (array.length() > 0) {
                        // Reads the field Page rather than the parameter, which hold the same
                        // value when the request is sent. Only page 1 replaces the existing rows.
                        if (Page == 1) {
                            mCommentView.removeAllViews();
                        }
                        for (int j = 0; j < mList.size(); j++) {
                            View view = LayoutInflater.from(TescoDetailsActivity.this).inflate(R.layout.item_commet, null);
                            final ImageView image = (ImageView) view.findViewById(R.id.item_commet);
                            TextView mName = (TextView) view.findViewById(R.id.item_commet_name);
                            TextView mTime = (TextView) view.findViewById(R.id.item_commet_time);
                            TextView mContent = (TextView) view.findViewById(R.id.item_commet_content);
                            mName.setText(mList.get(j).getAcNickName());
                            mTime.setText(mList.get(j).getCreateDt());
                            mContent.setText(mList.get(j).getContent());
                            AsyncImageLoaderUtils loaderUtils = new AsyncImageLoaderUtils(TescoDetailsActivity.this);
                            loaderUtils.setCache2File(true);
                            loaderUtils.setCachedDir(TescoDetailsActivity.this.getCacheDir().getAbsolutePath());
                            // Comments without an avatar URL skip the download, and their image
                            // keeps whatever the layout shows.
                            if (mList.get(j).getAcAvatar() != null) {
                                loaderUtils.downloadImage(mList.get(j).getAcAvatar(), true, new AsyncImageLoaderUtils.ImageCallback() {
                                    @Override
                                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                        if (bitmap != null) {
                                            image.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                            }
                            mCommentView.addView(view);
                        }
                        // Page advances only after a non-empty page, so an error leaves the same
                        // index to be requested again on the next pull.
                        Page++;
                        mText.setText("----------   上拉加载更多   -----------");
                    } else {
                        // An empty page ends paging: pulling is disabled, mBoolean stops further
                        // requests, and the end-of-list text is shown.
                        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean = false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    // Resets the pull-to-refresh state in both branches so the list can be pulled
                    // again.
                    mScrollView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the "load more" label is restored and Page is unchanged, so
                    // the next pull retries the same page.
                    mText.setText("----------   上拉加载更多   -----------");
                    mScrollView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        // Comments are keyed by the intent id (PreId), not by the gaId from the detail reply.
        map.put("gaId", i);
        map.put("pageIndex", page);
        urlConnection.setUpData("http://api.example:8080/device/activity/get-goods-activity-comment-v2", map, this);
    }

    /**
     * 倒计时类
     */
    class MyCount extends CountDownTimer {
        /**
         * Must be set before start(), as getData does, because both callbacks forward to it
         * without a null check.
         */
        private Success Interface;

        public void setClicklistener(Success success) {
            this.Interface = success;
        }

        /**
         * millisInFuture is the total length and countDownInterval the tick spacing, both in
         * milliseconds.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Interface.onFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Interface.onTick(millisUntilFinished);
        }
    }


    /**
     * Receives the countdown events that MyCount forwards, so the screen can update the purchase
     * button.
     */
    public interface Success {
        public void onFinish();

        public void onTick(long millisUntilFinished);
    }
}
