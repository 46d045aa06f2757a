/*
 * Shows one store's detail screen, with a store-info tab and a paged goods tab, both filled from
 * HTTP responses keyed by the store id passed in the starting intent. onCreate builds the views in
 * init, reads the id, then sends the info request (getData) and the first goods request
 * (getGoodsData). Each response arrives in a listener that parses JSON with Gson or org.json and
 * writes straight into the views. The goods tab keeps paging state in mPage, mBoolean and
 * mGoodsALLList, which the pull-up listener and the tab switch both read and reset. The phone
 * button dials the store's number through a runtime CALL_PHONE permission check whose result comes
 * back in onRequestPermissionsResult.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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
import com.telrito.home.mvp.main.adapter.shop.ShopDetailsAdapter;
import com.telrito.home.mvp.main.db.Shopdb.BusinessData;
import com.telrito.home.mvp.main.db.Shopdb.ShopDetailsData;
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
 * Handles clicks on the header, tabs, store list link and phone icon itself, and handles taps on
 * goods grid cells as the item listener.
 */
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private View mBack;
    private TextView mTitle;

    /**
     * Intent extra key used three ways: this screen reads the store id under it, and it passes the
     * store id to ShopTypeActivity and a goods id to ShopGoodsDetailsActivity under the same key.
     */
    public static final String POSITION = "SID";
    private String SID;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * carrying this value.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    // 返回首页的标记
    public static Boolean mKG = false;
    //获取jason的解析器
    private Gson gson;
    private View mHome;
    private View mListView;
    private ImageView mImage;
    //店铺名
    private TextView mName;
    //配送
    private ImageView mDispatching;
    //24小时
    private ImageView mHour;
    //快递
    private ImageView mExpress;
    //门店
    private ImageView mStore;
    //商家
    private TextView mBusiness;
    //商品
    private TextView mGoods;
    //说明
    private TextView mExplain;
    //说明线
    private View mExplainView;
    //地址
    private TextView mAddress;
    //电话
    private ImageView mPhone;
    private TextView mMode;
    //配送范围
    private TextView mScope;
    //配送时间
    private TextView mDeliverytime;

    /**
     * Row holding the delivery-time text; it is shown or hidden together with the delivery icon
     * and scope.
     */
    private View mDeliverytimeView;
    //营业时间
    private TextView mBusinesshours;

    /**
     * Row holding the opening-hours text; it is visible only when the store reports offLine == 1.
     */
    private View mBusinesshoursView;
    //商家信息页
    private ScrollView mBusinessView;
    //商品
    private PullToRefreshGridView mGoodsView;

    // 当前页码
    private int mPage = 1;
    // 定义标记，标记是否有数据，默认是有数据
    private Boolean mBoolean = true;
    //数据模型
    private ArrayList<ShopDetailsData> mList;
    //适配器
    private ShopDetailsAdapter mAdapter;

    /**
     * Container that gets one inflated row per promotion; getData empties it before refilling, so
     * pressing the store-info tab again does not duplicate rows.
     */
    private LinearLayout mActivityListview;

    /**
     * Wrapper around the promotion rows, hidden when the store-info response has no "promotions"
     * key.
     */
    private View mActivityView;
    //电话
    private String mobile;

    /**
     * Holds only the page just parsed; its items are then appended to mGoodsALLList.
     */
    private ArrayList<BusinessData> mGoodsList;
    /**
     * Running list of every goods page loaded so far, and the list handed to the adapter;
     * replacing it without resetting mPage to 1 would leave the adapter holding the old list.
     */
    private ArrayList<BusinessData> mGoodsALLList;
    //送货上门的识别
    private int sendByShop;

    /**
     * Set from the "offLine" field; 1 shows the physical-store icon and opening hours.
     */
    private int offLine;

    /**
     * init must run first because both response handlers write into views it looks up; SID is read
     * before the two requests because each sends it as storeId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shop_shopdetails);
        init();
        SID = getIntent().getStringExtra(POSITION);
        getData();
        getGoodsData(mPage);
    }


    //初始化
    private void init(){
        //实例化gson
        gson = new Gson();
        // Created here so the first goods response has a list to append to before any tab click
        // replaces it.
        mGoodsALLList = new ArrayList<>();

        //初始化
        mBack = findViewById(R.id.shop_back);
        mTitle = (TextView)findViewById(R.id.shop_title);
        // The title is fixed text, not taken from the store data.
        mTitle.setText("店铺详情");
        mHome = findViewById(R.id.shop_shopdetails_home);
        mListView = findViewById(R.id.shop_shopdetails_list);
        mImage = (ImageView)findViewById(R.id.shop_shopdetails_image);

        mName = (TextView)findViewById(R.id.shop_shopdetails_name);


        mDispatching = (ImageView)findViewById(R.id.shop_shopdetails_dispatching);

        mHour = (ImageView)findViewById(R.id.shop_shopdetails_hour);

        mExpress = (ImageView)findViewById(R.id.shop_shopdetails_express);

        mStore = (ImageView)findViewById(R.id.shop_shopdetails_stroe);

        mBusiness = (TextView)findViewById(R.id.shop_shopdetails_business);

        mGoods = (TextView)findViewById(R.id.shop_shopdetails_goods);
        mExplain = (TextView)findViewById(R.id.shop_shopdetails_explain);
        mExplainView = findViewById(R.id.shop_shopdetails_explain_view);

        mAddress = (TextView)findViewById(R.id.shop_shopdetails_address);

        mPhone = (ImageView)findViewById(R.id.shop_shopdetails_phone);

        mMode = (TextView)findViewById(R.id.shop_shopdetails_mode);
        mScope = (TextView)findViewById(R.id.shop_shopdetails_scope);
        mDeliverytime = (TextView)findViewById(R.id.shop_shopdetails_deliverytime);
        mDeliverytimeView = findViewById(R.id.shop_shopdetails_deliverytime_view);
        mBusinesshours = (TextView)findViewById(R.id.shop_shopdetails_businesshours);
        mBusinesshoursView = findViewById(R.id.shop_shopdetails_businesshours_view);
        mActivityListview = (LinearLayout)findViewById(R.id.shop_shopdetails_listview);
        mActivityView  = findViewById(R.id.shop_shopdetails_acitivty_view);
        mBusinessView = (ScrollView)findViewById(R.id.shop_shopdetails_linearlayout);

        // The grid only loads more on pull-up; the pull-down callback below is empty, so there is
        // no pull-to-refresh from the top.
        mGoodsView = (PullToRefreshGridView) findViewById(R.id.shop_shopdetails_gridView);
        // 设置模式！！！！
        mGoodsView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mGoodsView.setOnItemClickListener(this);

        /**
         * 上拉加载时的提示文字和图片
         */
        ILoadingLayout endLabels = mGoodsView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("");// 刷新时
        endLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
        endLabels.setLoadingDrawable(null);

        mGoodsView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // mBoolean turns false once a page comes back empty, so later pulls send nothing;
                // mPage already points at the next page because each successful load increments
                // it.
                if(mBoolean)
                {
                    Log.e("页码",mPage+"");
                    getGoodsData(mPage);
                }
            }
        });
        //监听
        mBack.setOnClickListener(this);
        mBusiness.setOnClickListener(this);
        mGoods.setOnClickListener(this);
        mHome.setOnClickListener(this);
        mListView.setOnClickListener(this);
        mPhone.setOnClickListener(this);

    }

    //监听
    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity, so a view that matches none of them
        // is ignored.
        if(v == mBack){
            finish();
        }else
        if(v == mBusiness){
            // The store-info tab refetches the store data on every press rather than reusing the
            // last response.
            getData();
            mBusinessView.setVisibility(View.VISIBLE);
            mGoodsView.setVisibility(View.GONE);
            getLayout(v);

        }else
        if(v == mGoods)
        {
            // Resets paging so the next response is treated as page 1, for example after pages 1
            // to 3 mPage is 4 and goes back to 1, which makes the handler build a fresh adapter
            // instead of appending.
            mPage = 1;
            // 重置对应的加载标记
            mBoolean = true;
            // Pull-up may have been disabled after the last page, so it is switched back on for
            // the new load.
            mGoodsView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // 清空list集合里面的值，确保第一次加载下面一个使用适配器，而不会适配器的数据会累加
            mGoodsALLList = new ArrayList<>();
            getGoodsData(mPage);
            mBusinessView.setVisibility(View.GONE);
            mGoodsView.setVisibility(View.VISIBLE);
            getLayout(v);

        }else
        //列表监听
        if(v == mListView){
            // Opens ShopTypeActivity for the same store, passing SID under the shared key.
            Intent intent = new Intent();
            intent.putExtra(POSITION,SID);
            intent.setClass(ShopDetailsActivity.this,ShopTypeActivity.class);
            startActivity(intent);
        }else
        if(v == mPhone)
        {
            //调用电话
            CallPhone();
        }else
        if(v == mHome)
        {
            // Sets the static flag before finishing so it is still true after this instance is
            // gone; this class only ever sets it to true.
            mKG = true;
            finish();
        }
    }


    //商品详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the adapter item at the tapped position, cast to BusinessData, and passes its gsId
        // under the POSITION key.
        Intent intent = new Intent();
        intent.putExtra(POSITION,((BusinessData) mAdapter.getItem(position)).getGsId());
        intent.setClass(ShopDetailsActivity.this,ShopGoodsDetailsActivity.class);
        startActivity(intent);
    }

    //网络请求店铺介绍、活动
    private void getData(){
        // The dialog opened here is closed by either the success or the error listener below.
        progressDialog.show();
        // 实例话存储数据的集合
        mList = new ArrayList<>();

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        // Parses the "data" object and updates the store-info views; the first missing required
        // field throws JSONException and skips the updates after it.
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    //data 进入
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    //店家图片
                    if (jsonObject1.has("logo")){
                        String url = jsonObject1.getString("logo");
                        setImage(url,mImage);
                    }
                    // Stored for CallPhone, which builds the tel: URI from it.
                    mobile = jsonObject1.getString("mobile");
                    //名称
                    mName.setText(jsonObject1.getString("shopName"));
                    //地址
                    mAddress.setText(jsonObject1.getString("address"));
                    //说明
                    if (jsonObject1.has("shopExplain")){
                        //说明
                        mExplain.setText(jsonObject1.getString("shopExplain"));
                        mExplainView.setVisibility(View.VISIBLE);
                    }else
                        mExplainView.setVisibility(View.GONE);


                    //offLine = 1(门店 实体店) 0（没有）
                    offLine = jsonObject1.getInt("offLine");
                    if(offLine == 1){
                        //实体店
                        mStore.setVisibility(View.VISIBLE);
                        mBusinesshoursView.setVisibility(View.VISIBLE);
                        mBusinesshours.setText("实体店营业时间： "+jsonObject1.getString("businessStart")+"-"+jsonObject1.getString("businessEnd"));
                    }else{
                        mStore.setVisibility(View.GONE);
                        mBusinesshoursView.setVisibility(View.GONE);
                    }

                    //快递 expressOn = 1 (on)
                    if(jsonObject1.getInt("expressOn") == 1){
                        //开
                        mExpress.setVisibility(View.VISIBLE);
                    }else
                        mExpress.setVisibility(View.GONE);

                    //24小时 allDayOn = 1 (on)
                    if(jsonObject1.getInt("allDayOn") == 1){
                        //开
                        mHour.setVisibility(View.VISIBLE);
                    }else
                        mHour.setVisibility(View.GONE);

                    //配送 sendByShop = 2(on)
                    sendByShop = jsonObject1.getInt("sendByShop");
                    if(sendByShop == 2){
                        //开
                        mDispatching.setVisibility(View.VISIBLE);
                        mScope.setVisibility(View.VISIBLE);
                        mDeliverytimeView.setVisibility(View.VISIBLE);
                        mScope.setText(jsonObject1.getString("shopSendRange")+"km内免费配送");
                        mDeliverytime.setText("配送时间： "+jsonObject1.getString("shopSendStart")+"-"+jsonObject1.getString("shopSendEnd"));
                    }else{
                        mDispatching.setVisibility(View.GONE);
                        mScope.setVisibility(View.GONE);
                        mDeliverytimeView.setVisibility(View.GONE);
                    }


                    //promotions 活动 中
                    if (jsonObject1.has("promotions")){
                        mActivityView.setVisibility(View.VISIBLE);
                        JSONArray jsonArray = jsonObject1.getJSONArray("promotions");
                        // The anonymous TypeToken subclass keeps the generic List<ShopDetailsData>
                        // type so Gson builds typed elements from the JSON array.
                        Type Type = new TypeToken<List<ShopDetailsData>>() {
                        }.getType();
                        mList = gson.fromJson(jsonArray.toString(),Type);
                        //先清除子view

                        mActivityListview.removeAllViews();
                        if(mList.size() > 0){
                            for(int i=0; i<mList.size();i++)
                            {
                                //填充布局
                                View view = LayoutInflater.from(ShopDetailsActivity.this).inflate(R.layout.item_shop_list_activity, null);
                                //控件
                                ImageView image = (ImageView)view.findViewById(R.id.item_shop_flag);
                                TextView text = (TextView)view.findViewById(R.id.item_shop_text);
                                text.setText(mList.get(i).getTitle());

                                // pmMode values 1 to 7 each pick a flag image; any other value
                                // leaves the flag without a background.
                                if(mList.get(i).getPmMode() == 1){
                                    image.setBackgroundResource(R.mipmap.flag_jiang);
                                }else
                                if(mList.get(i).getPmMode() == 2){
                                    image.setBackgroundResource(R.mipmap.flag_zhe);
                                }else
                                if(mList.get(i).getPmMode() == 3){
                                    image.setBackgroundResource(R.mipmap.flag_hui);
                                }else
                                if(mList.get(i).getPmMode() == 4){
                                    image.setBackgroundResource(R.mipmap.flag_jian);
                                }else
                                if(mList.get(i).getPmMode() == 5){
                                    image.setBackgroundResource(R.mipmap.flag_tuan);
                                }else
                                if(mList.get(i).getPmMode() == 6){
                                    image.setBackgroundResource(R.mipmap.flag_miao);
                                }
                                else
                                if(mList.get(i).getPmMode() == 7){
                                    image.setBackgroundResource(R.mipmap.flag_pi);
                                }

                                //添加到主布局
                                mActivityListview.addView(view);
                            }
                        }
                    }else
                    {
                        mActivityView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //进度条
                progressDialog.dismiss();
            }
        });
        // On a failed request only the dialog is closed; the views keep their previous contents.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });

        // The response is delivered to the two listeners registered above.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("storeId", SID);
        urlConnection.setUpSPData("http://203.0.113.57:8099/shop_device/store/get_store_info_v2",paramsMap, ShopDetailsActivity.this);
    }

    //网络请求商家商品
    private void getGoodsData(int page){
        // Shares progressDialog with getData; at startup both requests run at once and whichever
        // finishes first closes it.
        progressDialog.show();
        // 实例化存储数据的集合
        mGoodsList = new ArrayList<>();
        HttpConnectionUtils urlConnection =new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // An empty "data" array marks the end of the goods pages.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if(jsonArray.length()>0)
                    {
                        //TypeToken解析器   class(BusinessData是实体类) 解析数据
                        Type listType = new TypeToken<List<BusinessData>>() {
                        }.getType();
                        mGoodsList = gson.fromJson(jsonArray.toString(), listType);

                        // Appends the new page to the running list so earlier pages stay on
                        // screen.
                        mGoodsALLList.addAll(mGoodsList);
                        // 判断页码等于1，就让它绑定适配器，否则就让适配器刷新就可以啦
                        if (mPage == 1){
                            mAdapter = new ShopDetailsAdapter(ShopDetailsActivity.this,mGoodsALLList);
                            mGoodsView.setAdapter(mAdapter);
                        }else{
                            mAdapter.notifyDataSetChanged();
                        }
                        // 每请求成功一次，页码就加一
                        mPage++;
                    }else{
                        // 没有数据
                        mBoolean = false;
                        // 禁用了上拉刷新
                        mGoodsView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    // 需要将PullToReFreshListview刷新掉
                    mGoodsView.onRefreshComplete();
                    // onRefreshComplete runs on success, on parse failure and on error, so the
                    // pull-up footer always stops.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure mPage and mBoolean are unchanged, so the next pull-up
                    // asks for the same page again.
                    mGoodsView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                // Request errors also leave paging state untouched, so the same page can be
                // retried.
                mGoodsView.onRefreshComplete();
                progressDialog.dismiss();
            }
        });

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("storeId",SID);
        // Sends the caller's page number, which onCreate and the pull-up listener both take from
        // mPage.
        paramsMap.put("pageIndex",page);
        urlConnection.setUpSPData("http://203.0.113.57:8099/shop_device/store/get_store_goods_v2",paramsMap, ShopDetailsActivity.this);
    }

    //添加图片
    private void setImage(String url,final ImageView iv){
        // Clears the old bitmap first so a previous image is not left showing while the download
        // runs or if it fails.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils asy=new AsyncImageLoaderUtils(ShopDetailsActivity.this);
        // Downloaded images are also cached as files in the app's cache directory.
        asy.setCache2File(true);
        asy.setCachedDir(getCacheDir().getAbsolutePath());
        asy.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // A null bitmap leaves the view blank, because of the clear above.
                if(bitmap != null){
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

    //tablayout颜色变化
    private void getLayout(View v){
        // Highlights the pressed tab in yellow and turns the other dark; a view that is neither
        // tab changes nothing.
        if(v == mBusiness) {
            mBusiness.setTextColor(getResources().getColor(R.color.main_yellow));
            mGoods.setTextColor(getResources().getColor(R.color.balck_101010));
        }
        else
        if(v == mGoods)
        {
            mBusiness.setTextColor(getResources().getColor(R.color.balck_101010));
            mGoods.setTextColor(getResources().getColor(R.color.main_yellow));
        }
    }

    //电话
    private void CallPhone(){

        // 1、判断权限是否被授予
        // Param 1: the context, Param 2: the permission you want to check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //系统版本6.0或6.0以上
            // 6.0+ 才使用这个方法
            // 2、判断是否需要向用户解释为什么需要申请该权限
            // 之前用户拒绝授权的时候，在返回true，现在返回false。
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,  Manifest.permission.CALL_PHONE)) {
                // Rationale is true when the user has denied the permission before; the user is
                // then sent to this app's settings page instead of being asked again.
                ToastUtils.setToast(ShopDetailsActivity.this,"请授权！");
                // 去应用详情界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                // 第一次申请
                // Param 2: Request code
                // 3、requestPermissions:该方法是异步的，该方法之后的代码一执行，权限申请框就
                // 弹出了，监听权限申请结果必须通过 onRequestPermissionsResult。

                ActivityCompat.requestPermissions(this,  new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // Android版本小于6.0或者该权限已经被授权，就直接拨打
            // 拨打电话的意图
            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
            // With the permission held the call starts at once, using the number saved by the last
            // store-info response.
            startActivity(intentPhone);
        }

    }

    //权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on this screen's request code and ignores an empty result array, which Android
        // returns when the request is interrupted.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0) {
            // Granted: CallPhone runs again and now passes its permission check.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CallPhone();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                // 提示用户到设置中手动授予
                ToastUtils.setToast(this, "请授权！");
                // Denied with no rationale means the user chose not to be asked again, so only the
                // settings page can grant it.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }
    }
}
