/*
 * Shows one shop's details fetched by an id from the starting intent, pages its comments into a
 * pull-up scroll view, and offers phone calling and map navigation. onCreate binds the views and
 * reads the id; each onStart calls getData, whose success handler fills the header, stores lat and
 * lng, builds the image grid, resets Page to 1 and asks getCommet for the first comment page.
 * Pulling up calls getCommet with the current Page while mBoolean is true, and an empty page turns
 * pulling off. Tapping the phone row first posts a call count and then runs CallPhone, which the
 * permission callbacks re-enter; the navigation row opens a bottom dialog whose entries launch a
 * map app with lat and lng.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.ShopDetailsAdapter;
import com.telrito.home.mvp.main.db.ShopCommetData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.MapUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.MyGridView;
import com.telrito.home.mvp.view.RoundImageView;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back button, phone row, comment icon, navigation
 * row and both dialog entries, so onClick tells them apart by comparing the clicked view with
 * these fields.
 */
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshScrollView mScrollView;
    private View mBack;
    private TextView mTitle;
    private ImageView mShopImage;
    private TextView mShopName;
    private TextView mShopAddres;
    private TextView mDistance;
    private View mDistanceView;
    private TextView mShopphone;
    private TextView mShopdial;
    private View mShopphoneView;
    private TextView mSynopsi;
    private MyGridView mGridview;
    private LinearLayout mCommentView;
    private ShopDetailsAdapter mAdapter;
    private ImageView mComment;
    /**
     * Holds only the most recently parsed comment page; it is replaced on every getCommet call
     * rather than accumulated.
     */
    private ArrayList<ShopCommetData> mList;
    private Gson gson;
    /**
     * Image URLs for the grid; getData recreates the list so a repeated onStart does not stack old
     * URLs onto new ones.
     */
    private ArrayList<String> url;
    /**
     * Intent extra key for the shop id; when the extra is absent, onCreate falls back to 0.
     */
    public static final String POSITION = "ID";
    private TextView mText;
    private TextView mapBaidu;
    private TextView mapGaode;
    /**
     * dialog, mapBaidu and mapGaode are assigned only in show(), so they stay null until the
     * navigation row is tapped, and onClick's comparisons against them are simply false before
     * then.
     */
    private Dialog dialog;
    private View inflate;
    /**
     * lat and lng are 0 until getData succeeds; the map intents read whatever values are current
     * at tap time.
     */
    private double lng;// 经度
    private double lat;// 纬度
    /**
     * Server flag: 1 shows the comment icon, 2 hides it, and any other value leaves the visibility
     * from the layout.
     */
    private int comment;
    /**
     * Next comment page to request: reset to 1 by getData and raised by one after each non-empty
     * page, so after pages 1 and 2 load it holds 3 and the next pull requests page 3.
     */
    private int Page=1;
    private int Id;
    /**
     * Only the empty-page branch of getCommet assigns this, so once the last page is reached it
     * stays false for the life of this activity instance.
     */
    private Boolean mBoolean=true;//是否请求数据
    /**
     * The same code tags the permission request and is matched in both onRequestPermissionsResult
     * and onActivityResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);
        init();
        Intent intent=getIntent();
        // Id is read here and first used in onStart, which runs after onCreate returns, so the
        // first request already has the id.
        Id=intent.getIntExtra(POSITION,0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so each return refetches the details and
        // restarts comments from page 1.
        getData(Id);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 1 re-runs CallPhone, which checks the permission again instead of
        // trusting resultCode.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                CallPhone();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission is requested; a denial
        // does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CallPhone();
        }
    }

    private void init() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.shop_details_view);
        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mTitle.setText(R.string.title_shop_details);
        mBack.setOnClickListener(this);
        mShopImage = (ImageView) findViewById(R.id.shop_details_image);
        mShopName = (TextView) findViewById(R.id.shop_details_name);
        mShopAddres = (TextView) findViewById(R.id.shop_details_address);
        mDistance = (TextView) findViewById(R.id.shop_details_navigation);
        mDistanceView = findViewById(R.id.shop_details_navigation_view);
        mShopphone = (TextView) findViewById(R.id.shop_details_phone);
        mShopdial = (TextView) findViewById(R.id.shop_details_index);
        mShopphoneView = findViewById(R.id.shop_details_phone_view);
        mSynopsi = (TextView) findViewById(R.id.shop_details_content);
        mGridview = (MyGridView) findViewById(R.id.shop_details_Shop_diagram);
        mCommentView = (LinearLayout) findViewById(R.id.shop_details_listview);
        mComment = (ImageView) findViewById(R.id.shop_details_comment);
        mText = (TextView) findViewById(R.id.fragment_text);
        mShopphoneView.setOnClickListener(this);
        mComment.setOnClickListener(this);
        mDistanceView.setOnClickListener(this);
        // The default loading labels and drawable are blanked, so mText is the only visible status
        // of comment paging.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上拉
        ILoadingLayout endLabelsa = mScrollView.getLoadingLayoutProxy(false,
                true);
        endLabelsa.setPullLabel("");// 刚上拉时，显示的提示
        endLabelsa.setRefreshingLabel("");// 刷新时
        endLabelsa.setReleaseLabel("");// 上拉达到一定距离时，显示的提示
        endLabelsa.setLoadingDrawable(null);
        mText.setText("----------   上拉加载更多   -----------");
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Guards against requesting beyond the last page if a pull still arrives after the
                // empty-page branch.
                if(mBoolean){
                    getCommet(Id,Page);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Built for every click but used only by the comment branch.
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mShopphoneView) {
            // Dialing waits on the count request: setData calls CallPhone only from its success
            // handler, so if that request fails, no call is placed.
            setData(Id);
        } else if (v == mComment) {//商铺评论
            intent.setClass(ShopDetailsActivity.this, ShopCommentActivity.class);
            intent.putExtra(ShopCommentActivity.FLAG, Id);
            startActivity(intent);
        } else if (v == mDistanceView) {//导航
            show();
        } else if (v == mapBaidu) {
            dialog.dismiss();
            // The map app is found by package name; when it is missing, the user gets a toast and
            // a store page instead.
            if (MapUtils.isAvilible(this, "com.baidu.BaiduMap")) {//传入指定应用包名
                try {
                    // Intent.getIntent parses the intent: URI, whose scheme and package fields
                    // pick the target app; a malformed string raises URISyntaxException, which is
                    // only logged.
                    Intent i = Intent.getIntent("intent://map/direction?" +
                            "destination=latlng:" + lat + "," + lng + "|name:我的目的地" +        //终点
                            "&mode=driving&" +          //导航路线方式
                            "region=目的地" +
                            "&src=目的地#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(i);
                } catch (URISyntaxException e) {
                    //不支持调起百度地图应用
                    Log.e("intent", e.getMessage());
                }
            } else {//未安装
                //market为路径，id为包名
                //显示手机上所有的market商店
                Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                // An ACTION_VIEW on a market: URI opens an app store entry for that package.
                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent1);
            }
        }else if (v == mapGaode) {
            dialog.dismiss();
            if (MapUtils.isAvilible(this, "com.autonavi.minimap")) {//传入指定应用包名
                try {
                    // Passes the stored lat and lng as the destination; if getData never
                    // succeeded, both are 0.
                    Intent i = Intent.getIntent("androidamap://navi?sourceApplication=" + "当前"
                            + "&poiname=" + "我的目的地" + "&lat=" + lat + "&lon=" + lng
                            + "&dev=0");
                    startActivity(i);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {//未安装
                //market为路径，id为包名
                //显示手机上所有的market商店
                Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent1);
            }
        }
    }
    public void show() {
        // A new dialog and view are built on each tap, replacing the references onClick compares
        // against.
        dialog = new Dialog(ShopDetailsActivity.this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(ShopDetailsActivity.this).inflate(
                R.layout.dialog_bottom, null);
        mapBaidu = (TextView)inflate.findViewById(R.id.map_baidu);
        mapGaode = (TextView)inflate.findViewById(R.id.map_gaode);
        mapBaidu.setOnClickListener(this);
        mapGaode.setOnClickListener(this);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With BOTTOM gravity, y is an offset up from the bottom edge, so the sheet sits 20 pixels
        // above it.
        lp.y = 20; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        dialog.show();// 显示对话框
    }

    /**
     * 获取商铺详情
     */
    private void getData(int id) {
        // The progress dialog is dismissed only in getCommet's success handler, after the first
        // comment page arrives.
        progressDialog.show();
        url=new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Each getX call throws JSONException when its key is missing, and the catch
                    // only prints it, skipping every later step including the comment load.
                    JSONObject JosonObject = object.getJSONObject("data");
                    lat=JosonObject.getDouble("lat");
                    lng=JosonObject.getDouble("lng");
                    mShopName.setText(JosonObject.getString("title"));
                    mShopAddres.setText(JosonObject.getString("address"));
                    mDistance.setText(JosonObject.getString("displayDistance"));
                    mShopphone.setText(JosonObject.getString("contactPhone"));
                    mShopdial.setText("拨打了" + JosonObject.getString("callNums") + "次");
                    mSynopsi.setText(JosonObject.getString("description"));
                    comment=JosonObject.getInt("convenienceCommentOnOff");
                    if(comment==1){
                        mComment.setVisibility(View.VISIBLE);
                    }else if(comment==2){
                        mComment.setVisibility(View.GONE);
                    }
                    DownloadImage(JosonObject.getString("logo"), mShopImage);
                    // imgs is optional; the grid adapter is replaced only when the array has at
                    // least one entry.
                    if (JosonObject.has("imgs")) {
                        JSONArray array = JosonObject.getJSONArray("imgs");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // Indexes are filled in order from 0, so add(i, ...) simply
                                // appends.
                                url.add(i, array.opt(i).toString());
                            }
                            mAdapter = new ShopDetailsAdapter(ShopDetailsActivity.this, url);
                            mGridview.setAdapter(mAdapter);
                        }
                    }
                    // Resetting before the request makes getCommet's Page==1 check clear the old
                    // comment rows.
                    Page = 1;
                    getCommet(Id,Page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("convenienceId", id);
        // setUpData sends the map as request parameters and calls the listener above with the
        // parsed reply.
        urlConnection.setUpData("http://shop-api.example:8080/device/community/get-convenience-view-v2", map, this);
    }

    /**
     * 店铺评论
     */
    private void getCommet(int id,final int page) {
        // mList and gson are recreated per request, so rows are always built from this page's data
        // only.
        mList=new ArrayList<>();
        gson = new Gson();
        mText.setText("----------   加载中   -----------");
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    // The TypeToken keeps the generic element type so Gson returns ShopCommetData
                    // items instead of plain maps.
                    Type listType = new TypeToken<List<ShopCommetData>>() {
                    }.getType();
                    mList= gson.fromJson(array.toString(), listType);
                    if (array.length() > 0) {
                        // Reads the field Page, which equals the requested page at both call
                        // sites; only page 1 clears rows, so later pages append beneath.
                        if (Page==1) {
                            mCommentView.removeAllViews();
                        }
                        for (int i = 0; i < mList.size(); i++) {
                            // Rows are inflated straight into a LinearLayout inside the scroll
                            // view, so every loaded comment stays as a live view rather than being
                            // recycled.
                            View view = LayoutInflater.from(ShopDetailsActivity.this)
                                    .inflate(R.layout.item_commet, null);
                            final RoundImageView image = (RoundImageView) view.findViewById(R.id.item_commet);
                            final TextView mName = (TextView)view.findViewById(R.id.item_commet_name);
                            final TextView mTime = (TextView)view.findViewById(R.id.item_commet_time);
                            final TextView mContent = (TextView)view.findViewById(R.id.item_commet_content);
                            mName.setText(mList.get(i).getReviewer());
                            mTime.setText(mList.get(i).getReviewDt());
                            mContent.setText(mList.get(i).getContent());

                            // A separate loader per row caches avatars in the app cache directory;
                            // rows with a null avatar URL keep the layout's default image.
                            AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(ShopDetailsActivity.this);
                            loader.setCache2File(true);
                            loader.setCachedDir(ShopDetailsActivity.this.getCacheDir().getAbsolutePath());
                            if(mList.get(i).getReviewerAvatar()!=null){
                                loader.downloadImage(mList.get(i).getReviewerAvatar(), true, new AsyncImageLoaderUtils.ImageCallback() {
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
                        // Advances only after a non-empty page, so a pull that returns nothing
                        // does not skip a page number.
                        Page = Page + 1;
                        mText.setText("----------   上拉加载更多   -----------");
                    } else {
                        // An empty page marks the end: pulling is disabled, mBoolean blocks
                        // further requests, and the footer shows the end text.
                        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mBoolean=false;
                        mText.setText("----------   我也是有底线的   -----------");
                    }
                    // Runs in both branches to stop the pull animation; a JSONException skips it
                    // and the progress dismissal.
                    mScrollView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("convenienceId", id);
        map.put("pageIndex", page);
        urlConnection.setUpData("http://shop-api.example:8080/device/community/get-convenience-comment-v2", map, this);
    }

    /**
     * 拨打了多少次+
     */
    private void setData(int id) {
        // Posts the shop id to the call-count endpoint; its success handler is what triggers the
        // actual dial.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                CallPhone();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("convenienceId", id);
        urlConnection.setUpData("http://shop-api.example:8080/device/community/plus-call-nums-v2", map, this);
    }
    /**
     * 下载图片
     */
    private void DownloadImage(String url, final ImageView iv) {
        // Each call creates its own loader with file caching in the cache directory; a null bitmap
        // leaves the view unchanged.
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
        loader.setCache2File(true);
        // 设置缓存根目录
        loader.setCachedDir(this.getCacheDir().getAbsolutePath());
        loader.downloadImage(url, true, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });

    }
    private void CallPhone() {
        // Three paths: dial when granted; if a rationale should be shown, send the user to the
        // app's settings screen; otherwise ask for the permission, whose answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                ToastUtils.setToast(this,"请授权！");
                //跳转到应用详情，手动授权
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                // 申请授权，权限申请请求，第二个参数是需要申请的权限，可写多个，第三个参数为请求码标识，可以通过请求码判断申请回调哦。
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);  //自定义的常量;
            }
        } else {//有操作电话权限，直接操作

            // Dials the text currently shown in mShopphone, so the number comes from the last
            // successful getData.
            Intent callIntent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + mShopphone.getText().toString()));
            startActivity(callIntent);
        }
    }
 }
