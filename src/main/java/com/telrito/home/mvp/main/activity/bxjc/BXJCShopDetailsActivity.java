/*
 * Shows one shop's details, with a shop-info tab and a paged goods grid, for the shop id passed in
 * the launching intent under POSITION. onCreate binds the views in init, reads the id, then starts
 * two independent requests: getData fills the info tab (logo, flags, hours, promotions, chain
 * shops) and getGoodsData loads goods page by page into mGoodsALLList. The paging state mPage and
 * mBoolean is reset by the goods-tab click and by onStart. It is used by the pull-up listener and
 * is updated only inside getGoodsData's success callback. Tapping a goods cell, a chain shop or
 * mListView starts another screen with an id under the same POSITION key. The phone icon runs a
 * runtime-permission flow before dialing.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCDetailsAdapter;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCScollectionAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCBusinessData;
import com.telrito.home.mvp.main.db.bxjc.BXJCDetailsData;
import com.telrito.home.mvp.main.db.bxjc.BXJCShopDetailScollectionData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:店铺详情
 */
public class BXJCShopDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra key, value "SID". This screen and the screens it starts all read their id under
     * it, whether that id is a shop id or a goods id.
     */
    public static final String POSITION = "SID";// ID 参数键
    private String SID;// 店铺ID
    private View mBack; // 返回
    private TextView mTitle; // 标题：店铺详情
    private View mListView;// 专题活动
    private ImageView mImage;// 店铺 Image
    private TextView mName;// 店铺名称
    private ImageView mDispatching;//配送
    private ImageView mHour;//24小时
    private ImageView mExpress;//闪送
    private ImageView mStore;//实体店
    private TextView mBusiness;// 商家商店
    private TextView mGoods;// 商家商品
    private TextView mExplain;// 商家说明
    private View mExplainView;// 商家说明分割线
    private TextView mAddress;// 商家地址
    private ImageView mPhone;// 商家电话
    private TextView mMode;// 商家
    private TextView mScope;// 配送范围
    private TextView mDeliverytime;// 配送时间
    private View mDeliverytimeView;// 配送时间分割线
    private TextView mBusinesshours;// 营业时间
    private View mBusinesshoursView;// 营业时间分割线
    private LinearLayout mActivityListview;//活动列表
    private View mActivityView;// 活动内容
    private ScrollView mBusinessView;// 商家商店、说明、电话。。。
    private PullToRefreshGridView mGoodsView;// 商家商品
    private RecyclerView mScollectionGallery;// 连锁店
    private View mScollectionView;// 连锁店View

    /**
     * Delivery mode from the shop info. Only the value 2 turns on the delivery icon, the range row
     * and the delivery-time row.
     */
    private int sendByShop;// 是否配送
    /**
     * 1 shows the store icon and the business-hours row; any other value hides both.
     */
    private int offLine; // 是否实体店

    /**
     * Filled from the shop-info response and appended to "tel:" when dialing.
     */
    private String mobile;// 商店电话
    private Gson gson;

    /**
     * Holds only the latest page parsed, while mGoodsALLList accumulates every loaded page and is
     * the list given to the grid adapter.
     */
    private ArrayList<BXJCBusinessData> mGoodsList;// 商家商品集合
    private ArrayList<BXJCBusinessData> mGoodsALLList;// 商家商品全部集合
    private ArrayList<BXJCDetailsData> mList;// 活动数据
    private ArrayList<BXJCShopDetailScollectionData> mScollectionList;//连锁店
    private BXJCDetailsAdapter mAdapter;
    private BXJCScollectionAdapter mScollevtionAdapter;
    /**
     * Next page number to request. It starts at 1, and each non-empty page response sets it to
     * that page plus one.
     */
    private int mPage = 1;
    /**
     * Cleared once a page comes back empty. While it is false, pulling up no longer requests more.
     */
    private Boolean mBoolean = true;// 是否还有更多商品

    public static Boolean mKG = false;

    /**
     * When true at onStart, the goods tab is reloaded from page 1 and shown, then the flag is
     * cleared so the reload happens once.
     */
    public static Boolean GOODS = false ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up every view by id.
        setContentView(R.layout.activity_bxjc_shopdetails);
        init();
        // SID has to be read before the two requests below, because both send it as storeId.
        SID = getIntent().getStringExtra(POSITION);

        // The info and goods requests run independently; each shows the progress dialog and
        // dismisses it in its own callbacks.
        getData();
        getGoodsData(mPage);
    }


    @Override
    public void onStart(){
        super.onStart();
        // Same reset as the goods-tab click: page back to 1, more-pages flag on, pull mode
        // restored and a fresh list, so the next page-1 response builds a new adapter.
        if (GOODS){
            mPage = 1;
            mBoolean = true;
            mGoodsView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mGoodsALLList = new ArrayList<>();
            getGoodsData(mPage);
            mBusinessView.setVisibility(View.GONE);
            mGoodsView.setVisibility(View.VISIBLE);
            // Marks the goods tab as selected to match the grid now shown.
            getLayout(mGoods);
            GOODS = false ;
        }
    }

    /**
     * Binds every view, sets up the goods grid for pull-up loading only, and wires click
     * listeners. The activity itself handles both grid-cell clicks and button clicks.
     */
    private void init() {
        gson = new Gson();
        mGoodsALLList = new ArrayList<>();
        mBack = findViewById(R.id.bxjc_back);
        mTitle = (TextView) findViewById(R.id.bxjc_title);
        mTitle.setText("店铺详情");
        mListView = findViewById(R.id.bxjc_shopdetails_list);
        mImage = (ImageView) findViewById(R.id.bxjc_shopdetails_image);
        mName = (TextView) findViewById(R.id.bxjc_shopdetails_name);
        mDispatching = (ImageView) findViewById(R.id.bxjc_shopdetails_dispatching);
        mHour = (ImageView) findViewById(R.id.bxjc_shopdetails_hour);
        mExpress = (ImageView) findViewById(R.id.bxjc_shopdetails_express);
        mStore = (ImageView) findViewById(R.id.bxjc_shopdetails_stroe);
        mBusiness = (TextView) findViewById(R.id.bxjc_shopdetails_business);
        mGoods = (TextView) findViewById(R.id.bxjc_shopdetails_goods);
        mExplain = (TextView) findViewById(R.id.bxjc_shopdetails_explain);
        mExplainView = findViewById(R.id.bxjc_shopdetails_explain_view);
        mAddress = (TextView) findViewById(R.id.bxjc_shopdetails_address);
        mPhone = (ImageView) findViewById(R.id.bxjc_shopdetails_phone);
        mMode = (TextView) findViewById(R.id.bxjc_shopdetails_mode);
        mScope = (TextView) findViewById(R.id.bxjc_shopdetails_scope);
        mDeliverytime = (TextView) findViewById(R.id.bxjc_shopdetails_deliverytime);
        mDeliverytimeView = findViewById(R.id.bxjc_shopdetails_deliverytime_view);
        mBusinesshours = (TextView) findViewById(R.id.bxjc_shopdetails_businesshours);
        mBusinesshoursView = findViewById(R.id.bxjc_shopdetails_businesshours_view);
        mActivityListview = (LinearLayout) findViewById(R.id.bxjc_shopdetails_listview);
        mActivityView = findViewById(R.id.bxjc_shopdetails_acitivty_view);
        mBusinessView = (ScrollView) findViewById(R.id.bxjc_shopdetails_linearlayout);
        mScollectionGallery = (RecyclerView) findViewById(R.id.bxjc_shopdetails_liansuo);
        mGoodsView = (PullToRefreshGridView) findViewById(R.id.bxjc_shopdetails_gridView);
        mScollectionView = findViewById(R.id.bxjc_shopdetails_liansuo_view);// 连锁店View

        mGoodsView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置上拉加载
        mGoodsView.setOnItemClickListener(this);
        // The end (footer) loading layout gets empty labels and no drawable, so the pull-up footer
        // shows no text or image.
        ILoadingLayout endLayout = mGoodsView.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("");
        endLayout.setRefreshingLabel("");
        endLayout.setReleaseLabel("");
        endLayout.setLoadingDrawable(null);
        // Only pull-up is handled. The grid's mode is PULL_FROM_END, so the pull-down callback
        // stays empty.
        mGoodsView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            // 上拉Footer
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // mPage already holds the next page here. After an empty page the mode is also
                // DISABLED, so this check is a second guard against requesting past the end.
                if (mBoolean)
                    getGoodsData(mPage);
            }
        });

        mBack.setOnClickListener(this);
        mBusiness.setOnClickListener(this);
        mGoods.setOnClickListener(this);
        mListView.setOnClickListener(this);
        mPhone.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields; any other view does nothing.
        if (v == mBack) {
            finish();
        } else if (v == mBusiness){

            // The info tab only swaps visibility, because its data was loaded once in onCreate and
            // is not refetched.
            mBusinessView.setVisibility(View.VISIBLE);
            mGoodsView.setVisibility(View.GONE);
            getLayout(v);

        } else if (v == mGoods){
            // Switching to goods always restarts paging from page 1 with a new empty list, so the
            // response rebuilds the adapter instead of appending.
            mPage = 1;
            mBoolean = true;
            mGoodsALLList = new ArrayList<>();
            mGoodsView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            getGoodsData(mPage);
            mBusinessView.setVisibility(View.GONE);
            mGoodsView.setVisibility(View.VISIBLE);
            getLayout(v);
        } else if (v == mListView){
            // Opens the type screen for this shop, forwarding the shop id.
            Intent intent = new Intent();
            intent.putExtra(POSITION, SID);
            intent.setClass(this, BXJCTypeActivity.class);
            startActivity(intent);
        } else if (v == mPhone){

            CallPhone();

        }
    }

    // GridView --- OnItemClick
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes the list the grid adapter shows. The goods id is sent under the same
        // POSITION key used for shop ids.
        intent.putExtra(POSITION, ((BXJCBusinessData) mAdapter.getItem(position)).getGsId());
        intent.setClass(this, BXJCGoodsDetailsActivity.class);
        startActivity(intent);
    }


    // JSON 数据 解析
    private void getData() {
        // Shows the progress dialog. Both the success callback and the error callback dismiss it.
        progressDialog.show();
        // Starts as an empty list, so it is non-null even when the response has no promotions.
        mList = new ArrayList<BXJCDetailsData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Most keys are read with getString or getInt, which throw JSONException when
                    // the key is absent. The catch below then skips the remaining fields, and
                    // views already set keep their new values.
                    JSONObject json = response.getJSONObject("data");
                    // Only logo, shopExplain, promotions and collectionShops are checked with
                    // has() before reading.
                    if (json.has("logo")){
                        String url = json.getString("logo");
                        setImage(url,mImage);
                    }
                    mobile = json.getString("mobile");
                    mName.setText(json.getString("shopName"));
                    mAddress.setText(json.getString("address"));

                    if (json.has("shopExplain")){
                        mExplain.setText(json.getString("shopExplain"));
                        mExplainView.setVisibility(View.VISIBLE);
                    }else {
                        mExplainView.setVisibility(View.GONE);
                    }

                    // A value of 1 builds the hours line as the label + businessStart + "-" +
                    // businessEnd, so 9:00 and 21:00 give "实体店营业时间： 9:00-21:00".
                    offLine = json.getInt("offLine");
                    if (offLine == 1){
                        mStore.setVisibility(View.VISIBLE);
                        mBusinesshoursView.setVisibility(View.VISIBLE);
                        mBusinesshours.setText("实体店营业时间： " + json.getString("businessStart") + "-" + json.getString("businessEnd"));
                    }else {
                        mStore.setVisibility(View.GONE);
                        mBusinesshoursView.setVisibility(View.GONE);
                    }

                    // expressOn and allDayOn are flags: exactly 1 shows the icon, and any other
                    // value hides it.
                    if (json.getInt("expressOn") == 1){
                        mExpress.setVisibility(View.VISIBLE);
                    }else {
                        mExpress.setVisibility(View.GONE);
                    }
                    if (json.getInt("allDayOn") == 1){
                        mHour.setVisibility(View.VISIBLE);
                    }else {
                        mHour.setVisibility(View.GONE);
                    }
                    // 配送方式为 2 时显示配送范围和配送时间
                    sendByShop = json.getInt("sendByShop");
                    if (sendByShop == 2){
                        mDispatching.setVisibility(View.VISIBLE);
                        mScope.setVisibility(View.VISIBLE);
                        mDeliverytimeView.setVisibility(View.VISIBLE);
                        // For example, a shopSendRange of "3" gives "3km内免费配送".
                        mScope.setText(json.getString("shopSendRange") + "km" + "内免费配送");
                        mDeliverytime.setText("配送时间： " + json.getString("shopSendStart") + "-" + json.getString("shopSendEnd"));
                    }else {
                        mDispatching.setVisibility(View.GONE);
                        mScope.setVisibility(View.GONE);
                        mDeliverytimeView.setVisibility(View.GONE);
                    }

                    if (json.has("promotions")) {

                        mActivityView.setVisibility(View.VISIBLE);
                        JSONArray array = json.getJSONArray("promotions");
                        // Gson needs a TypeToken to parse the array into a generic List of
                        // BXJCDetailsData.
                        Type Type = new TypeToken<List<BXJCDetailsData>>() {
                        }.getType();
                        mList = gson.fromJson(array.toString(), Type);

                        // Old rows are removed before one row is inflated per promotion, so a
                        // repeated load does not duplicate them.
                        mActivityListview.removeAllViews();
                        if (mList.size() > 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                View view = LayoutInflater.from(BXJCShopDetailsActivity.this).inflate(R.layout.item_shop_list_activity, null);
                                ImageView imageView = (ImageView) view.findViewById(R.id.item_shop_flag);
                                TextView textView = (TextView) view.findViewById(R.id.item_shop_text);
                                textView.setText(mList.get(i).getTitle());
                                // 按促销方式 pmMode 设置标志图
                                if (mList.get(i).getPmMode() == 1){
                                    imageView.setBackgroundResource(R.mipmap.flag_jiang);
                                }else if (mList.get(i).getPmMode() == 2){
                                    imageView.setBackgroundResource(R.mipmap.flag_zhe);
                                }else if (mList.get(i).getPmMode() == 3){
                                    imageView.setBackgroundResource(R.mipmap.flag_hui);
                                }else if (mList.get(i).getPmMode() == 4){
                                    imageView.setBackgroundResource(R.mipmap.flag_jian);
                                }else if (mList.get(i).getPmMode() == 5){
                                    imageView.setBackgroundResource(R.mipmap.flag_tuan);
                                }else if (mList.get(i).getPmMode() == 6){
                                    imageView.setBackgroundResource(R.mipmap.flag_miao);
                                }else if (mList.get(i).getPmMode() == 7){
                                    imageView.setBackgroundResource(R.mipmap.flag_pi);
                                }
                                mActivityListview.addView(view);
                            }
                        }
                    }else {
                        mActivityView.setVisibility(View.GONE);
                    }

                    // Chain shops go into a horizontally scrolling RecyclerView. An empty array
                    // hides the section, just as a missing key does.
                    if (json.has("collectionShops")){
                        mScollectionView.setVisibility(View.VISIBLE);
                        JSONArray array = json.getJSONArray("collectionShops");
                        Type typs = new TypeToken<List<BXJCShopDetailScollectionData>>() {
                        }.getType();
                        mScollectionList = gson.fromJson(array.toString(), typs);

                        if (mScollectionList.size() > 0) {
                            LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(BXJCShopDetailsActivity.this);
                            linearLayoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
                            mScollectionGallery.setLayoutManager(linearLayoutManagers);
                            mScollevtionAdapter = new BXJCScollectionAdapter(BXJCShopDetailsActivity.this, mScollectionList);
                            mScollevtionAdapter.setItemClickListener(new BXJCScollectionAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent();
                                    // Tapping a chain shop opens a new instance of this same
                                    // screen with that shop's id, on top of the current one.
                                    intent.putExtra(POSITION, mScollectionList.get(position).getShopId());
                                    intent.setClass(BXJCShopDetailsActivity.this, BXJCShopDetailsActivity.class);
                                    startActivity(intent);
                                }
                            });
                            mScollectionGallery.setAdapter(mScollevtionAdapter);
                        } else {
                            mScollectionView.setVisibility(View.GONE);
                        }
                    }else {
                        mScollectionView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        // The request carries only the shop id, under storeId.
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", SID);
        urlConnection.setUpSPData("http://203.0.113.57:8098/bxjc_market_device/store/get_store_info_v2", map, this);
    }

    // JSON -- 商家商品数据
    private void getGoodsData(final int page){
        // Fetches one goods page. Page 1 replaces the accumulated list, and later pages append to
        // it.
        progressDialog.show();
        // Reset before the request and replaced by the parsed page on success.
        mGoodsList = new ArrayList<BXJCBusinessData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // data is read as an array; an empty array is taken to mean there are no more
                    // pages.
                    JSONArray array = response.getJSONArray("data");

                    if (array.length() > 0){
                        Type listType = new TypeToken<List<BXJCBusinessData>>(){}.getType();
                        mGoodsList  = gson.fromJson(array.toString(),listType);
                        // Clearing on page 1 keeps a reload from appending onto the previous
                        // goods.
                        if (page == 1) mGoodsALLList.clear();
                        mGoodsALLList.addAll(mGoodsList);
                        // The field mPage, not the page argument, decides whether a new adapter is
                        // built. Trace: page 1 returns 10 items, a new adapter shows 10 and mPage
                        // becomes 2; page 2 returns 10, the list grows to 20, the adapter is
                        // notified and mPage becomes 3.
                        if (mPage == 1){
                            mAdapter = new BXJCDetailsAdapter(BXJCShopDetailsActivity.this, mGoodsALLList);
                            mGoodsView.setAdapter(mAdapter);
                        }else {
                            mAdapter.notifyDataSetChanged();
                        }
                        mPage = page + 1;
                    }else {
                        // Continuing the trace, an empty page 3 clears mBoolean and disables
                        // pulling, leaving mPage at 3.
                        mBoolean = false;
                        mGoodsView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Ends the pull-up spinner after every success response, including one that failed
                // to parse; the error callback does the same.
                mGoodsView.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mGoodsView.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("storeId", SID);
        // pageIndex is the 1-based page number that mPage tracks.
        map.put("pageIndex", page);
        urlConnection.setUpSPData("http://203.0.113.57:8098/bxjc_market_device/store/get_store_goods_v2",map,this);
    }

    /**
     * Loads a remote image into iv asynchronously, caching downloaded files in the app's cache
     * directory.
     */
    private void  setImage(String url, final ImageView iv){
        // Clears the view first so an earlier bitmap does not show while the new one loads. A null
        // result leaves it empty.
        iv.setImageBitmap(null) ;
        AsyncImageLoaderUtils mAsyncImageLoaderUtils = new AsyncImageLoaderUtils(this);
        mAsyncImageLoaderUtils.setCache2File(true);
        mAsyncImageLoaderUtils.setCachedDir(this.getCacheDir().getAbsolutePath());
        mAsyncImageLoaderUtils.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {

            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Colors the selected tab pink and the other tab black. A view that is neither tab leaves both
     * colors unchanged.
     */
    private void getLayout(View v){
        if (v == mBusiness){
            mBusiness.setTextColor(getResources().getColor(R.color.main_pink));
            mGoods.setTextColor(getResources().getColor(R.color.balck_101010));
        }else if (v == mGoods){
            mBusiness.setTextColor(getResources().getColor(R.color.balck_101010));
            mGoods.setTextColor(getResources().getColor(R.color.main_pink));
        }
    }
    /**
     * 拨号流程
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Dials the shop's mobile directly with ACTION_CALL, which needs the CALL_PHONE runtime
     * permission. Without the permission, if a rationale should be shown, the user gets a toast
     * and is sent to this app's settings page. Otherwise the permission is requested with code 1,
     * and the answer arrives in onRequestPermissionsResult.
     */
    private void CallPhone() {
        // 检查当前是否已经授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 没有授权,进行授权
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                // 提示用户到设置中手动授予
                ToastUtils.setToast(this, "请授权！");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                // 请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // 已经授权,进行拨打电话操作。

            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
            startActivity(intentPhone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the call-permission request code, and ignores an empty result array.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calling CallPhone again now passes the permission check, so the call goes
                // through.
                CallPhone();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                // 提示用户到设置中手动授予
                ToastUtils.setToast(this, "请授权！");
                // A denial with no rationale to show, as Android reports after the user chose not
                // to be asked again, leaves the settings page as the only way to grant the
                // permission. A denial that still allows a rationale does nothing here.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }
    }
}
