/*
 * Shows one product's details and lets the user pick a spec variant and quantity, then add it to
 * the cart, pay, call the shop or navigate to it. onCreate reads the goods id from the "SID"
 * extra, and getData fetches the detail JSON. The response fills the header, banner pager, shop
 * panel and service labels, builds the spec popup and spec lists, and then calls getGoods to apply
 * the checked variant. The popup's selection callback matches the flagged spec values against the
 * variants in mList and updates position, spcId, mStock, the prices and the promotion countdown.
 * The bottom menu reads spcId, mNumBer and mStock. A MyCount timer shows the promotion time left
 * and records elapsed time in GoneTime, so a restarted countdown keeps pace with the first one.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.adapter.shop.ShopGoodsDetailsAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ShopGoodsDetailsData;
import com.telrito.home.mvp.main.db.Shopdb.SpcTypeValuesGridData;
import com.telrito.home.mvp.main.db.Shopdb.SpcTypeValuesListData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.MapUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.NoScrollWebView;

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
 * The activity is its own click listener, so onClick tells the sources apart by comparing the
 * clicked view with each stored view field.
 */
public class ShopGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions for the phone permission;
     * onRequestPermissionsResult handles only results that carry this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private View mBack;
    private TextView mTitle;

    /**
     * Stays null until the first successful detail response runs showPopwindow, and spec-row
     * clicks are ignored until then.
     */
    private PopupWindow popupWindow;//弹出的下面那个东西
    private ViewPager mViewPage;
    private List<View> mViewList;
    /**
     * Extra key for the goods id. onCreate and onClick use the literal "SID", which has the same
     * value.
     */
    public static final String POSITION = "SID";
    private LinearLayout LLPoint;
    private TextView mCommentNumber;
    private TextView mGoodsName;
    private TextView mGoodsStock;
    private TextView mGoodsSalePrice;
    private TextView mGoodsPrice;
    private TextView mSpecText;
    private ImageView mImageView;
    private TextView mShopName;
    private ImageView mFlag;
    private TextView mDistance;
    private ImageView mPhone;
    private TextView mService1;
    private TextView mService2;
    private TextView mService3;
    private TextView mService4;
    private TextView mService5;
    private ImageView mLoveImage;
    private View mMsg;
    private View mTimeView;
    private TextView mTime;
    private View mSpecView;
    private View mCommentView;
    private View mMenuCar;
    private View mMenuLove;
    private View mMenuAdd;
    private View mMenuPay;
    /**
     * Goods id from the launching intent. It is sent as gsId in the detail and collection requests
     * and passed on to the comment screen.
     */
    private String SID;

    private Gson gson;
    /**
     * Spec variants parsed from goodsSpcs. The index held in position picks the variant whose
     * stock and prices the popup shows.
     */
    private ArrayList<ShopGoodsDetailsData> mList;
    private ArrayList<String> mBannerList;
    /**
     * One entry per spec type, in response order, each holding its selectable values with a
     * selected flag. getGoods and the popup callback index it by spec position.
     */
    private ArrayList<SpcTypeValuesListData> mSpcList;
    /**
     * Values of the current selection, one per spec type in order. getGoods and the popup callback
     * both rebuild it.
     */
    private ArrayList<String> mStringlist;
    /**
     * Class-level value that every detail response replaces with the goods' goodCommentRatio
     * string.
     */
    public static String goodCommentRatio;
    /**
     * Null until a detail response arrives, and onClick ignores the collection button while it is
     * null. After that it mirrors goodsAttention and chooses between the cancel and confirm
     * requests.
     */
    private Boolean mCollectionBoolean;
    /**
     * Set only when the shop reports offLine == 1. While it is null, clicks on the distance and
     * flag views do nothing.
     */
    private String lat;//纬度
    private String lng;//经度
    /**
     * Class-level copy of gsScore, replaced on every detail response.
     */
    public static int gsScore;
    /**
     * 1 shows the label saying express delivery is supported.
     */
    private int expressOn; //是否支持快递
    private String mobile;//手机号
    /**
     * 1 shows the label saying shop delivery is NOT supported, the reverse of the other flags.
     */
    private int sendByShop; //是否不支持店铺配送
    /**
     * 1 shows the label saying self-pickup is supported.
     */
    private int pickOn; //自提

    /**
     * Root view of the spec popup, also passed as the parent view to showAtLocation.
     */
    private View contentView;

    private String gsLogo;
    /**
     * Id of the selected variant, sent by the add-to-cart request and written into the payment
     * extra.
     */
    private String spcId;
    /**
     * Stock of the selected variant. It stays 0 until a checked variant is applied. At 0 it blocks
     * add-to-cart and stops the quantity plus button.
     */
    private int mStock;
    /**
     * Quantity to buy. It starts at 1, and the popup buttons keep it between 1 and mStock.
     */
    private int mNumBer = 1;
    /**
     * Index into mList set by the popup callback. It stays 0 until a selection matches a variant,
     * so the first popup fill reads mList.get(0).
     */
    private int position;
    private String shopid;
    private NoScrollWebView mWeb;
    /**
     * Running promotion countdown. getGoods creates it only when none exists, and the popup
     * callback cancels it and replaces it.
     */
    private MyCount myCount;
    /**
     * Promotion end value of the checked variant, used by MyCount.onTick to work out GoneTime.
     */
    private long time;
    /**
     * Milliseconds elapsed on the countdown, computed as time minus the time remaining. With time
     * 60000 and 45000 left it is 15000. The popup subtracts it when it restarts the countdown for
     * another variant.
     */
    private int GoneTime;
    private ShopGoodsDetailsAdapter mAdapter;
    private Dialog dialog;
    private View inflate;
    private TextView mapBaidu;
    private TextView mapGaode;

    /**
     * init must run before getData because the response handler writes into the views it finds.
     * SID must be read before getData because the request sends it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goodsdetails);
        init();

        SID = getIntent().getStringExtra("SID");

        getData();
    }

    /**
     * ShopDetailsActivity.mKG is a static flag; when it is set, this screen clears it and closes
     * itself each time it becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (ShopDetailsActivity.mKG) {
            ShopDetailsActivity.mKG = false;
            finish();
        }
    }

    /**
     * Cancelling the timer stops further ticks from writing to mTime after the screen is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myCount != null) {
            //清楚时间
            myCount.cancel();
        }
    }
    /**
     * Finds every view, sets the title and the strike-through, and registers this activity as the
     * click listener for the tappable views.
     */
    private void init() {
        gson = new Gson();
        mBack = findViewById(R.id.shop_back);
        mTitle = (TextView) findViewById(R.id.shop_title);
        mMsg = findViewById(R.id.shop_goodsdetails_msg);

        mTitle.setText("商品详情");

        mViewPage = (ViewPager) findViewById(R.id.shop_goodsdetails_viewpager);
        LLPoint = (LinearLayout) findViewById(R.id.shop_goodsdetails_llpoint);

        mCommentView = findViewById(R.id.shop_goodsdetails_comment_view);
        mCommentNumber = (TextView) findViewById(R.id.shop_goodsdetails_comment_number);
        mGoodsName = (TextView) findViewById(R.id.shop_goodsdetails_name);
        mGoodsStock = (TextView) findViewById(R.id.shop_goodsdetails_stock);
        mGoodsSalePrice = (TextView) findViewById(R.id.shop_goodsdetails_saleprice);
        mGoodsPrice = (TextView) findViewById(R.id.shop_goodsdetails_price);

        mSpecView = findViewById(R.id.shop_goodsdetails_spec_view);
        mSpecText = (TextView) findViewById(R.id.shop_goodsdetails_spec);

        mImageView = (ImageView) findViewById(R.id.shop_goodsdetails_image);
        mShopName = (TextView) findViewById(R.id.shop_goodsdetails_shopname);
        mFlag = (ImageView) findViewById(R.id.shop_goodsdetails_flag);
        mDistance = (TextView) findViewById(R.id.shop_goodsdetails_distance);

        mPhone = (ImageView) findViewById(R.id.shop_goodsdetails_phone);
        mService1 = (TextView) findViewById(R.id.shop_goodsdetails_service1);
        mService2 = (TextView) findViewById(R.id.shop_goodsdetails_service2);
        mService3 = (TextView) findViewById(R.id.shop_goodsdetails_service3);
        mService4 = (TextView) findViewById(R.id.shop_goodsdetails_service4);
        mService5 = (TextView) findViewById(R.id.shop_goodsdetails_service5);
        mLoveImage = (ImageView) findViewById(R.id.shop_goodsdetails_menu_love_image);

        mMenuCar = findViewById(R.id.shop_goodsdetails_menu_shopcar);
        mMenuLove = findViewById(R.id.shop_goodsdetails_menu_love);
        mMenuAdd = findViewById(R.id.shop_goodsdetails_menu_addshopcar);
        mMenuPay = findViewById(R.id.shop_goodsdetails_menu_pay);
        mTime = (TextView) findViewById(R.id.shop_goodsdetails_time);
        mTimeView = findViewById(R.id.shop_goodsdetails_time_view);
        mWeb = (NoScrollWebView) findViewById(R.id.shop_goodsdetails_web);

        // ORs in the strike-through flag so the original price is crossed out and the other paint
        // flags are kept.
        mGoodsPrice.setPaintFlags(mGoodsPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mBack.setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        mSpecView.setOnClickListener(this);
        mPhone.setOnClickListener(this);

        mMenuCar.setOnClickListener(this);
        mMenuLove.setOnClickListener(this);
        mMenuAdd.setOnClickListener(this);
        mMenuPay.setOnClickListener(this);

        mFlag.setOnClickListener(this);
        mDistance.setOnClickListener(this);
        mImageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // A fresh Intent is built on each click, but only the branches that start a screen use it.
        Intent intent = new Intent();

        if (v == mBack) {
            finish();
        } else if (v == mCommentView) {
            // The comment count text is the integer written from gsCommentCount, empty until a
            // detail response has arrived.
            if (mCommentNumber.length() > 0 && Integer.parseInt(mCommentNumber.getText().toString()) > 0) {
                intent.putExtra("SID", SID);
                intent.setClass(this, ShopCommentActivity.class);
                startActivity(intent);
            }else {
                ToastUtils.setToast(this,"当前商品无评论");
            }

        } else if (v == mSpecView) {
            // The popup exists only after a successful detail response.
            if (popupWindow != null) {
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                // Dims the window to 0.7 alpha. The popup's dismiss listener sets it back to 1.
                darkenBackground(0.7f);
            }
        } else if (v == mPhone) {
            CallPhone();
        } else if (v == mMenuCar) {
            intent.setClass(this, ShopShoppingActivity.class);
            startActivity(intent);
        } else if (v == mMenuLove) {
            // Both the cancel and confirm requests reload everything through getData on success,
            // which rereads goodsAttention and redraws the heart icon.
            if (mCollectionBoolean == null) {
                return;
            } else if (mCollectionBoolean) {
                setCancelData();
            } else {
                setConfirmData();
            }
        } else if (v == mMenuAdd) {
            // mStock is 0 both when the selected variant is sold out and before any checked
            // variant has been applied.
            if (mStock == 0) {
                ToastUtils.setToast(this,"当前库存不足");
            }else {
                setData(spcId, mNumBer);
            }
        } else if (v == mMenuPay) {
            // Builds the order as hand-written JSON text holding one object with count and spcId.
            // With mNumBer 2 and spcId "a1" the extra is [{"count":2,"spcId":"a1"},].
            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            buffer.append("{\"count\":");
            buffer.append(mNumBer + ",");
            buffer.append("\"spcId\":\"");
            buffer.append(spcId + "\"},");
            buffer.append("]");
            intent.putExtra("ID", buffer.toString());
            intent.setClass(this, ShopPaymentActivity.class);
            startActivity(intent);
        } else if (v == mDistance) {
            // lat is non-null only for shops with offLine == 1, so only those open the map
            // chooser.
            if (lat != null) {
                show(this);
            }
        } else if (v == mFlag) {
            if (lat != null) {
                show(this);
            }
        } else if (v == mImageView) {
            // shopid comes from the detail response and is still null if the screen is opened
            // before a response arrives.
            intent.putExtra("SID", shopid);
            intent.setClass(this, ShopDetailsActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Shows the progress dialog, posts gsId to the detail endpoint, and parses the reply on
     * success. Parsing order matters: mList must be filled before showPopwindow reads
     * mList.get(position), and mSpcList must be filled before getGoods indexes into it. The
     * collection toggles call this method again as a full reload.
     */
    private void getData() {
        progressDialog.show();
        // Fresh lists on each call, so a reload does not add banners or spec types to the previous
        // ones.
        mList = new ArrayList<>();
        mBannerList = new ArrayList<>();
        mSpcList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {

                try {

                    // A missing key at any step throws JSONException. The catch below shows a
                    // failure toast, and views not yet reached keep their previous content.
                    JSONObject json = object.getJSONObject("data");
                    //spcId List<ShopGoodsDetailsData> goodsSpcs


                    JSONArray GoodsArray = json.getJSONArray("goodsSpcs");

                    // A TypeToken keeps the generic element type so Gson builds
                    // ShopGoodsDetailsData objects rather than maps.
                    Type GoodsType = new TypeToken<List<ShopGoodsDetailsData>>(){}.getType();
                    mList = gson.fromJson(GoodsArray.toString(), GoodsType);

                    //商品
                    JSONObject GoodsJson = json.getJSONObject("goods");
                    mGoodsName.setText(GoodsJson.getString("gsName"));
                    Log.e("评论总数",""+GoodsJson.getInt("gsCommentCount"));
                    mCommentNumber.setText(""+GoodsJson.getInt("gsCommentCount"));
                    mCollectionBoolean = GoodsJson.getBoolean("goodsAttention");
                    // Picks the filled or empty heart to match the collection state the server
                    // reports.
                    if (mCollectionBoolean) {
                        mLoveImage.setBackgroundResource(R.mipmap.love_seleted);
                    }else {
                        mLoveImage.setBackgroundResource(R.mipmap.love_normal);
                    }
                    //	textUrl	String	图文
                    mWeb.loadUrl(GoodsJson.getString("textUrl"));
                    //	goodCommentRatio	string	好评度
                    goodCommentRatio = GoodsJson.getString("goodCommentRatio");
                    //gsScore	int	购买的戳标数
                    gsScore = GoodsJson.getInt("gsScore");
                    //gsLogo	string	商品图片 集字符串
                    gsLogo = GoodsJson.getString("gsLogo");
                    //加载弹出的下拉框
                    showPopwindow();

                    //轮播图
                    //	gsImgs	List<Object>	商品 banner图数组 (没有则显示默认图片)
                    JSONArray BannerArray = GoodsJson.getJSONArray("gsImgs");

                    // Each banner entry is stored as its string form and loaded as an image URL by
                    // addView.
                    for (int i = 0; i < BannerArray.length(); i++) {
                        mBannerList.add(BannerArray.get(i).toString());
                    }
                    //加轮播图
                    addView();
                    JSONObject ShopJson = json.getJSONObject("shop");

                    // Coordinates are kept only for offline shops, which is what enables
                    // navigation in onClick.
                    if (ShopJson.getInt("offLine") == 1) {
                        lat = ShopJson.getString("lat");
                        lng = ShopJson.getString("lng");
                    }
                    //logo	string	logo
                    setImage(ShopJson.getString("logo"), mImageView);
                    shopid = ShopJson.getString("shopId");
                    //	shopName	string	店铺名称
                    mShopName.setText(ShopJson.getString("shopName"));
                    //	distance	string	距离
                    mDistance.setText(ShopJson.getString("distance"));

                    //	expressOn	int	是否支持快递配送
                    expressOn = ShopJson.getInt("expressOn");
                    //	sendByShop	int	店铺配送
                    sendByShop = ShopJson.getInt("sendByShop");
                    //	pickOn	int	是否支持自提
                    pickOn = ShopJson.getInt("pickOn");
                    // mobile	string	电话
                    mobile = ShopJson.getString("mobile");
                    // For express, pickup, offline and all-day, a value of 1 shows the "supported
                    // / has" wording; any other value shows the negative wording.
                    if (expressOn == 1) {
                        mService1.setText("･ 支持快递");
                    }else {
                        mService1.setText("･ 不支持快递");
                    }
                    if (sendByShop == 1) {
                        mService2.setText("･ 不支持店铺配送");
                    }else {
                        mService2.setText("･ 支持店铺配送");
                    }
                    if (pickOn == 1) {
                        mService3.setText("･ 支持自提");
                    }else {
                        mService3.setText("･ 不支持自提");
                    }

                    if (ShopJson.getInt("offLine") == 1) {
                        mService4.setText("･ 有实体店");
                    }else {
                        mService4.setText("･ 无实体店");
                    }
                    // 1 means the shop is open around the clock.
                    if (ShopJson.getInt("allDayOn") == 1) {
                        mService5.setText("･ 24小时营业");
                    }else {
                        mService5.setText("･ 非24小时营业");
                    }

                    //	spcTypeValues	List<Object>	商品属性
                    JSONArray TypeValesArray = json.getJSONArray("spcTypeValues");
                    // Each spec type becomes one SpcTypeValuesListData holding one grid item per
                    // value. Items are inserted at the loop index, so mSpcList keeps the response
                    // order that getGoods and the popup rely on.
                    for (int i = 0; i < TypeValesArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) TypeValesArray.opt(i);
                        SpcTypeValuesListData ListData = new SpcTypeValuesListData();
                        ListData.setSpcType(jsonObject.getString("spcType"));
                        JSONArray vales = jsonObject.getJSONArray("spcValues");
                        ArrayList<SpcTypeValuesGridData> v = new ArrayList<>();
                        for (int j = 0; j < vales.length(); j++) {

                            SpcTypeValuesGridData GridData = new SpcTypeValuesGridData();
                            GridData.setVales(vales.get(j).toString());

                            v.add(j, GridData);
                        }
                        ListData.setSpcValues(v);
                        mSpcList.add(i, ListData);
                    }
                   // Applies the variant flagged as checked, which sets the stock, prices,
                   // countdown, spcId and the initial spec selection.
                   getGoods(mList);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.setToast(ShopGoodsDetailsActivity.this, "加载失败");
                }

                // Runs after both the parsed and the failed path, so the dialog closes either way.
                progressDialog.dismiss();
            }
        });
        // A network error only closes the progress dialog, and the screen keeps whatever it showed
        // before.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("gsId", SID);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/goods/get_goods_detail_v2", map, this);
    }



    /**
     * Posts spcId and buyCount to the cart endpoint. Any success callback shows the added-to-cart
     * toast without reading the response body.
     */
    private void setData(String spcId, int buyCount) {
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                Toast.makeText(ShopGoodsDetailsActivity.this,"成功加入购物车",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("spcId", spcId);
        map.put("buyCount", buyCount);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/cart/add_cart_goods_v2", map, this);
    }

    /**
     * Asks the server to add this goods to the user's collection. On success it reloads the whole
     * page so the heart icon follows the new server state. Unlike getData, it shows no progress
     * dialog first.
     */
    private void setConfirmData() {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                getData();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("gsId", SID);
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/goods/do_goods_spc_attention_v2", map, this);
    }
    /**
     * Asks the server to remove this goods from the collection, then reloads the page through
     * getData just as setConfirmData does.
     */
    private void setCancelData() {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                getData();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("gsId", SID);
        urlConnection.setUpSPData("http://203.0.113.10:8098/shop_device/goods/do_goods_spc_attention_del_v2", map, this);
    }
    //获取相应参数
    private void getGoods(ArrayList<ShopGoodsDetailsData> mGoodsList) {

        //	spcId	String	商品属性状态值ID
        //	goodsId	String	商品ID
        //	price	int	价格
        //	salePrice	int	售价
        //	stock	int	库存
        //	spcTypeValue	List<Object>	属性 value&type
        mStringlist = new ArrayList<>();
        // Only variants whose checked flag is true are applied. If several are checked, each one
        // overwrites the fields in turn and the last one wins.
        for (int i = 0; i < mGoodsList.size(); i++){
            if (mGoodsList.get(i).getChecked()) {
                //1 有活动时间，
                if (mGoodsList.get(i).getPromotionEndDtMs() != 0) {
                    mTimeView.setVisibility(View.VISIBLE);
                    if (myCount == null) {
                        // The value is used directly as the countdown length in milliseconds. For
                        // example, 90000 counts down 90 seconds.
                        myCount = new MyCount(mGoodsList.get(i).getPromotionEndDtMs(), 1000);
                        myCount.start();
                    }
                    time = mGoodsList.get(i).getPromotionEndDtMs();
                }else {
                    mTimeView.setVisibility(View.GONE);
                }

                //2 库存

                mGoodsStock.setText("库存：" + mGoodsList.get(i).getStock() + "件");
                //3 销售价格
                mGoodsSalePrice.setText("¥" + mGoodsList.get(i).getSalePrice());
                //3 商品原价
                mGoodsPrice.setText("¥" + mGoodsList.get(i).getPrice());

                //getSpcValues()   收表相对应的值，其集合与选中的集合相等既可以下一步了
                //	spcTypeValue	List<Object>	属性 value&type


                ShopGoodsDetailsData.ShopGoodsDetailsBody mBody = mGoodsList.get(i).getSpcTypeValue().get(0);
                //显示已选规格及数量

                mSpecText.setText("已选择："+ mBody.getValue()+","+mNumBer + "件");
                spcId = mGoodsList.get(i).getSpcId();
                mStock = mGoodsList.get(i).getStock();
                // For each spec position j, the values of the j-th spec type are flagged true
                // where their text equals the variant's j-th value and false otherwise. This
                // assumes spcTypeValue and mSpcList list the spec types in the same order.
                for (int j = 0; j < mGoodsList.get(i).getSpcTypeValue().size(); j++) {
                    //保存集合
                    mStringlist.add(j, mGoodsList.get(i).getSpcTypeValue().get(j).getValue());
                    //对各集合进行默认的选取
                    //对各集合进行比较是否相对应，如果对应TRUE
                    //各集合
                    for (int k = 0; k < mSpcList.get(j).getSpcValues().size(); k++) {
                        Log.e(""+j,"总集合："+mSpcList.get(j).getSpcValues().get(k).getVales() +"    初集合："+mGoodsList.get(i).getSpcTypeValue().get(j).getValue());
                        if ((mGoodsList.get(i).getSpcTypeValue().get(j).getValue()).equals(mSpcList.get(j).getSpcValues().get(k).getVales())) {
                            mSpcList.get(j).getSpcValues().get(k).setmBoolean(true);
                        }else{
                            mSpcList.get(j).getSpcValues().get(k).setmBoolean(false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Clears the view first so that an old bitmap is not shown while the new one downloads. If the
     * callback brings a null bitmap, the view keeps whatever background it has.
     */
    private void setImage(String url, final ImageView iv) {
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
        loader.setCache2File(false);
        loader.setCachedDir(this.getCacheDir().getAbsolutePath());
        loader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {

            @Override
            public void onImageLoaded(final Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void addView() {

        //设置数据源
        mViewList = new ArrayList<>();
        //用于设置图片
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // One ImageView per banner URL. The placeholder background shows until the bitmap arrives,
        // and the view id is the banner index.
        for (int i = 0; i < mBannerList.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.image_goods);
            iv.setLayoutParams(params);
            Log.e("banner图片", mBannerList.get(i));
            setImage(mBannerList.get(i), iv);
            iv.setId(i);
            mViewList.add(iv);
        }
        // With no banner URLs, one default image is added so the pager is never empty.
        if (mBannerList.size() == 0) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.notice_banner1);
            iv.setId(0);
            mViewList.add(iv);
        }
        //设置适配器对象
        mViewPage.setAdapter(new MainAdapter(mViewList));
        new MainAdapter(mViewList).notifyDataSetChanged();

    }

    /**
     * Builds the spec popup from the current state: the goods name just set in the header, gsLogo,
     * mList.get(position) and mSpcList. mList must hold at least position + 1 entries. The popup's
     * quantity and confirm buttons share mNumBer with the bottom menu.
     */
    private void showPopwindow() {
        //获得要显示的布局
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_shop_goods_details, null);
        //填充布局中的数据
        ImageView imageView = (ImageView) contentView.findViewById(R.id.popwin_shop_goods_details_image);
        TextView name = (TextView) contentView.findViewById(R.id.popwin_shop_goods_details_name);
        TextView stock = (TextView) contentView.findViewById(R.id.popwin_shop_goods_details_stock);
        TextView price = (TextView) contentView.findViewById(R.id.popwin_shop_goods_details_price);
        //数据赋值
        if (gsLogo != null) {
            setImage(gsLogo, imageView);
        }

        // Copies the name that getData wrote into the header just before calling this method.
        name.setText(mGoodsName.getText().toString());
        stock.setText("库存：" + mList.get(position).getStock() + "件");
        price.setText("¥" + mList.get(position).getSalePrice());

        //加载listview
        ListView mListView = (ListView) contentView.findViewById(R.id.popwin_shop_goods_details_list);
        // The adapter works on mSpcList itself. The onSuccess callback registered next turns its
        // selected flags into a variant choice.
        mAdapter = new ShopGoodsDetailsAdapter(this, mSpcList);
        mListView.setAdapter(mAdapter);

        //第一步：所有属性进行循环选择是否相等：如果不相等，修改属性及下面参数
        mAdapter.setClicklistener(new ShopGoodsDetailsAdapter.Success() {
            @Override
            public void onSuccess() {

                //循环获取属性中的true数据
                mStringlist = new ArrayList<>();
                //第二步：循环改列表，相同赋值，计算位置
                for (int i = 0; i < mSpcList.size(); i++) {
                    // Collects every value flagged true, in spec-type order. With one flagged
                    // value per type, mStringlist.get(j) is the choice for the j-th type.
                    for (int j = 0; j < mSpcList.get(i).getSpcValues().size(); j++) {
                        if (mSpcList.get(i).getSpcValues().get(j).getmBoolean()) {
                            mStringlist.add(mSpcList.get(i).getSpcValues().get(j).getVales());
                        }
                    }
                }

                // For each variant, counts how many of its values equal the selected value at the
                // same index. When the count reaches the number of selections, that variant
                // becomes position. With selections [L, Red] and variant 3 holding [L, Red], the
                // count hits 2 at j = 1 and position becomes 3. If several variants match, the
                // last one wins. If none match, position keeps its previous value.
                for (int i = 0; i < mList.size(); i++) {
                    int conut = 0;
                    for (int j = 0; j < mList.get(i).getSpcTypeValue().size(); j++) {

                        if ((mList.get(i).getSpcTypeValue().get(j).getValue()).equals(mStringlist.get(j))) {
                            conut++;
                        }
                        if (conut == mStringlist.size()) {
                            conut = 0;
                            position = i;
                        }
                    }
                }
                // Writes the chosen variant's stock and prices into both the page header and the
                // popup.
                mGoodsStock.setText("库存：" + mList.get(position).getStock() + "件");
                mGoodsSalePrice.setText("¥"+mList.get(position).getSalePrice());
                //3 商品原价
                mGoodsPrice.setText("¥" + mList.get(position).getPrice());
                stock.setText("库存：" + mList.get(position).getStock() + "件");
                price.setText("¥" + mList.get(position).getSalePrice());
                // Cancels the old timer so two countdowns do not tick at once. It then starts a
                // new one from the variant's end value minus GoneTime. With an end of 60000 and
                // GoneTime 15000, the new countdown starts at 45000.
                if (mList.get(position).getPromotionEndDtMs() != 0) {
                    mTimeView.setVisibility(View.VISIBLE);
                    if (myCount!= null) {

                        //取消，防止时间累加
                        myCount.cancel();
                    }
                    myCount = new MyCount(mList.get(position).getPromotionEndDtMs()-GoneTime, 1000);
                    myCount.start();
                }else {
                    mTimeView.setVisibility(View.GONE);
                }
                mSpecText.setText("已选择："+ mList.get(position).getSpcTypeValue().get(0).getValue()+","+mNumBer + "件");
                // Later add-to-cart and payment use the newly matched variant's id and stock.
                spcId = mList.get(position).getSpcId();
                mStock = mList.get(position).getStock();
            }
        });
        TextView jian = (TextView) contentView.findViewById(R.id.popwin_shop_goods_details_jian);
        TextView jia = (TextView) contentView.findViewById(R.id.popwin_shop_goods_details_jia);
        final TextView number = (TextView) contentView.findViewById(R.id.popwin_shop_goods_details_number);
        TextView ok = (TextView) contentView.findViewById(R.id.popwin_shop_goods_details_ok);
        number.setText("" + mNumBer);
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button never goes below 1.
                if (mNumBer >1) {
                    --mNumBer;
                    number.setText("" + mNumBer);
                }
            }
        });
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button never goes above the selected variant's stock. When mStock is 0,
                // it does nothing.
                if (mNumBer<mStock) {
                    ++mNumBer;
                    number.setText("" + mNumBer);
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm only refreshes the summary with the current quantity and closes the
                // popup; it sends nothing to the server.
                mSpecText.setText("已选择："+ mList.get(position).getSpcTypeValue().get(0).getValue()+","+mNumBer + "件");


                popupWindow.dismiss();
            }
        });
        //创建并显示popWindow
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // The transparent background drawable, together with focus and outside touch, lets a tap
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.update();

        // Every dismissal, whatever causes it, restores full window opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * 控制背景透明度改变
     */
    private void darkenBackground(Float bgcolor) {
        // Changes the alpha of the whole activity window: 0.7 dims it behind the popup and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 拨打电话
     */
    private void CallPhone() {
        // When the permission is missing and a rationale should be shown, as after an earlier
        // denial, it opens the app's settings page; otherwise it asks for the permission. Once the
        // permission is granted, it dials the shop's mobile number directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                // 提示授权并打开应用详情设置页
                ToastUtils.setToast(this,"请授权！");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
            startActivity(intentPhone);
            // Permission has already been granted
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only its own request code with a non-empty result. On a grant it calls CallPhone
        // again, which now places the call. On a denial with no rationale to show, as after the
        // user chose not to be asked again, it sends the user to the app's settings.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CallPhone();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                // 提示用户到设置中手动授予
                ToastUtils.setToast(this, "请授权！");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }
    }

    /**
     * 选择地图导航
     */
    public void show(Context mContext) {
        // Opens a bottom dialog offering two map apps. Each option closes the dialog, then either
        // launches that app with lat and lng as the destination, or opens its store page when
        // MapUtils.isAvilible does not report the package.
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom, null);
        //初始化控件
        mapBaidu = (TextView) inflate.findViewById(R.id.map_baidu);
        mapGaode = (TextView) inflate.findViewById(R.id.map_gaode);

        mapBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent();
                if (MapUtils.isAvilible(mContext, "com.baidu.BaiduMap")) {

                    try {
                        // Intent.getIntent parses an intent: URI that names the target package and
                        // asks for driving directions to lat,lng. A parse failure is only logged.
                        Intent intent1 = Intent.getIntent("intent://map/direction?" +
                                "destination=latlng:"+lat+","+lng+"|name:我的目的地" +        //终点
                                "&mode=driving&" +          //导航路线方式
                                "region=目的地&" +
                                "src=目的地#Intent;" +
                                "scheme=bdapp;package=com.baidu.BaiduMap;end");
                        mContext.startActivity(intent1); //启动调用

                    } catch (URISyntaxException e) {

                        Log.e("intent", e.getMessage());

                    }
                } else {
                    Toast.makeText(mContext, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                    // The market: URI opens the app's store listing so the user can install it.
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent1); //启动调用

                }
            }
        });
        mapGaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                if (MapUtils.isAvilible(mContext, "com.autonavi.minimap")) {
                    try {
                        // Builds a navigation URI with lat and lon as separate query parameters. A
                        // parse failure only prints the stack trace.
                        Intent intent1 = Intent.getIntent("androidamap://navi?" +
                                "sourceApplication=" + "当前" +
                                "&poiname=我的目的地&lat="
                                + lat + "&lon=" + lng + "&dev=0");
                        mContext.startActivity(intent1);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent1); //启动调用

                }
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Anchors the dialog at the bottom of the screen and lifts it by 20 pixels through lp.y.
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;  //设置Y轴偏移量
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    // 将毫秒转化成**天**小时**分钟**秒格式，可根据自己的需求更改
    public static String timeParse(long duration) {

        // Integer division truncates each unit. 90061000 ms gives 1 day, 1 hour, 1 minute and 1
        // second, shown as 1天1小时1分1秒.
        long days = duration / (1000 * 60 * 60 * 24);
        long hours = (duration % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);//小时
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);//分钟
        long seconds = (duration % (1000 * 60)) / 1000;//秒
        return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
    }
    /**
     * Inner class, so each tick writes straight into the activity's mTime and GoneTime fields.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // When the countdown reaches zero, the label switches to the "promotion ended" text.
            mTime.setText("活动结束");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //已经流逝了多少时间毫秒
            GoneTime = (int) (time - millisUntilFinished);
            Log.e("时间流逝","已经过去了"+GoneTime+"毫秒");
            // Shows the remaining time. With 3661000 ms left it reads 0天1小时1分1秒.
            mTime.setText(timeParse(millisUntilFinished));
        }
    }
}
