/*
 * Shows one product's detail page: it loads goods, shop and spec data from the server, fills the
 * page, the banner pager and a spec-selection popup, and lets the user add to cart, buy, follow,
 * call the shop or open map navigation. The response flows from getData to addView for the banners
 * and then to getGoods, which picks the entry flagged checked as the current spec before
 * showPopwindow builds the popup. Spec changes made in the popup come back through the adapter
 * callback and update position, spcId, mStock and the page texts, which the cart and pay buttons
 * then read. Following or unfollowing reloads everything through getData, sending the current
 * spcId. A scroll listener fades the top bar in over 50 to 150 px of scroll, and a CountDownTimer
 * shows the time left on a promotion.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCGoodsDetailsAdapter;
import com.telrito.home.mvp.main.db.BXJCGoodsDetailsData;
import com.telrito.home.mvp.main.db.Shopdb.SpcTypeValuesGridData;
import com.telrito.home.mvp.main.db.Shopdb.SpcTypeValuesListData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.MapUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.ListViewForScrollView;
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
 * 商品详情页
 */

public class BXJCGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate: POSITION carries the goods id, later sent as gsId, and
     * POSITION_S carries an optional spec id, later sent as spcId with the detail request.
     */
    public static final String POSITION = "SID";
    public static final String POSITION_S = "SPCID";
    /**
     * The four drawables are loaded once in init and tinted in place by iconColorFilter and
     * ViewColorFilter; the scroll listener reassigns them to their views after each tint.
     */
    private Drawable backIcon, msgIcon, backView, msgView;
    private View mMenu, mBack, mMsg, mCommentView, mSpecView, mMenuCar, mMenuLove, mMenuAdd, mMenuPay, mTimeView, mJiFenView;
    /**
     * Current top-bar opacity, 0 to 255, recomputed on every move event of the scroll view.
     */
    int mAlpha = 0;
    /**
     * SID is the goods id sent with every server call; SPCID is the spec id sent with the detail
     * request, null on first open unless the caller supplied one, and set to spcId before a
     * reload.
     */
    private String SID, SPCID;
    private List<View> mViewList;
    private ViewPager mViewPage;
    private LinearLayout LLPoint;
    private TextView mCommentNumber, mGoodsName, mGoodsPrice, mGoodsSalePrice, mGoodsStock; // 商品详情
    //规格
    private TextView mSpecText;
    /**
     * Index into mList of the spec currently shown; set by getGoods and by the popup's selection
     * callback, and read by the popup header and its OK button.
     */
    private int position;
    /**
     * mNumBer is the purchase quantity, starting at 1 and kept between 1 and mStock by the popup's
     * minus and plus buttons; mStock is the stock of the current spec and gates adding to cart and
     * paying.
     */
    private int mNumBer = 1, mStock;
    private BXJCGoodsDetailsAdapter mAdapter;
    private PopupWindow popupWindow;
    private View contentView;
    private ArrayList<BXJCGoodsDetailsData> mList;
    /**
     * mStringlist holds the selected value of each spec type, in the same order as mSpcList.
     */
    private ArrayList<String> mBannerList, mStringlist;
    /**
     * One entry per spec type with its possible values; each value carries a flag marking whether
     * it is selected, which the popup adapter reads and changes.
     */
    private ArrayList<SpcTypeValuesListData> mSpcList;
    //商家信息
    private ImageView mImageView, mFlag;
    private TextView mDistance, mShopName, mService1, mService2, mService3, mService4, mService5;
    /**
     * Static, so the rating from the last loaded product can be read without a reference to this
     * instance.
     */
    public static String goodCommentRatio;
    public static int gsScore;
    private String gsLogo;
    private ImageView mPhone, mLoveImage, mMsgImage, mBackImage;
    /**
     * lat and lng stay null unless the shop reports a physical store, and the map dialog opens
     * only once lat is set.
     */
    private String mobile, lat, lng;

    private Gson gson;
    /**
     * Null until the first detail response arrives, so the follow button does nothing before then.
     */
    private Boolean mCollectionBoolean;

    /**
     * spcId is the id of the spec currently chosen and is used for the cart, payment and reload
     * requests; shopid opens the shop page.
     */
    private String spcId, shopid;

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private ScrollView mScrollview;
    /**
     * Shop service flags from the response; each is compared with 1 to pick the text of one
     * service line.
     */
    private int expressOn, sendByShop, pickOn;
    private View inflate;
    private Dialog dialog;
    private TextView mapBaidu, mapGaode;
    private TextView mTime, mJiFen;
    /**
     * Milliseconds elapsed in the current countdown, updated on each tick; when the user switches
     * spec it is subtracted from the new promotion length, so the new timer continues from the
     * same elapsed point.
     */
    private int GoneTime;
    /**
     * Promotion length of the checked spec as read in getGoods; MyCount.onTick subtracts the
     * remaining time from it to get GoneTime.
     */
    private long time;
    private MyCount myCount;
    private NoScrollWebView mWeb;
    //旧版规格适配器(adapter/BXJCGoodsDetailsAdapter)写入的控件与数据
    public static TextView mItemcode, mSaleprice, mTag, mStockText, mNum;
    public static int Stock, Number;
    public static String spcID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_goods_details);
        // Views must be bound before getData runs, because its response handler writes to them.
        init();
        //获取数据
        Intent intent = getIntent();
        SID = intent.getStringExtra(POSITION);
        SPCID = intent.getStringExtra(POSITION_S);
        // getData sends SID and SPCID, so the extras have to be read first.
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The static flag on the shop page is checked on every start; when it is set it is cleared
        // and this page closes, so the flag acts as a one-shot close request.
        if (BXJCShopDetailsActivity.mKG) {
            BXJCShopDetailsActivity.mKG = false;
            finish();
        }
    }

    /**
     * 倒计时销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks write to mTime after the page is gone.
        if (myCount != null) {
            myCount.cancel();
        }
    }

    /**
     * Binds all views, loads the top-bar drawables, sets the starting look of the bar, registers
     * click handling and installs the scroll listener that fades the bar.
     */
    private void init() {
        mScrollview = (ScrollView) findViewById(R.id.bxjc_goods_details_scrollview);
        backIcon = ContextCompat.getDrawable(this, R.mipmap.bxjc_button_back_white);
        backView = ContextCompat.getDrawable(this, R.drawable.round_bxjc);
        msgIcon = ContextCompat.getDrawable(this, R.mipmap.picture_msg_white);
        msgView = ContextCompat.getDrawable(this, R.drawable.round_bxjc);

        gson = new Gson();
        //菜单栏
        mMenu = findViewById(R.id.bxjc_goods_details_menu);
        // mutate gives this background its own state, so the alpha set here does not change other
        // views that use the same drawable resource; the bar starts fully transparent.
        mMenu.getBackground().mutate().setAlpha(0);
        mBack = findViewById(R.id.bxjc_back);
        mMsg = findViewById(R.id.bxjc_msg);
        mBackImage = (ImageView) findViewById(R.id.bxjc_back_image);
        mMsgImage = (ImageView) findViewById(R.id.bxjc_msg_image);
        mBackImage.setImageDrawable(backIcon);
        mMsgImage.setImageDrawable(msgIcon);

        mBack.setBackground(backView);
        mMsg.setBackground(msgView);
        // The round back and message backgrounds start at alpha 50 of 255, a faint circle behind
        // the white icons.
        mBack.getBackground().mutate().setAlpha(50);
        mMsg.getBackground().mutate().setAlpha(50);
        //滚轮广告
        mViewPage = (ViewPager) findViewById(R.id.bxjc_goodsdetails_viewpager);
        LLPoint = (LinearLayout) findViewById(R.id.bxjc_goodsdetails_llpoint);
        //商品详情
        mCommentView = findViewById(R.id.bxjc_goodsdetails_comment_view);
        mCommentNumber = (TextView) findViewById(R.id.bxjc_goodsdetails_comment_number);
        mGoodsName = (TextView) findViewById(R.id.bxjc_goodsdetails_name);
        mGoodsStock = (TextView) findViewById(R.id.bxjc_goodsdetails_stock);
        mGoodsSalePrice = (TextView) findViewById(R.id.bxjc_goodsdetails_saleprice);
        mGoodsPrice = (TextView) findViewById(R.id.bxjc_goodsdetails_price);
        //规格与商家
        mSpecView = findViewById(R.id.bxjc_goodsdetails_spec_view);
        mSpecText = (TextView) findViewById(R.id.bxjc_goodsdetails_spec);
        mImageView = (ImageView) findViewById(R.id.bxjc_goodsdetails_image);
        mShopName = (TextView) findViewById(R.id.bxjc_goodsdetails_shopname);
        mFlag = (ImageView) findViewById(R.id.bxjc_goodsdetails_flag);
        mDistance = (TextView) findViewById(R.id.bxjc_goodsdetails_distance);
        mPhone = (ImageView) findViewById(R.id.bxjc_goodsdetails_phone);
        mService1 = (TextView) findViewById(R.id.bxjc_goodsdetails_service1);
        mService2 = (TextView) findViewById(R.id.bxjc_goodsdetails_service2);
        mService3 = (TextView) findViewById(R.id.bxjc_goodsdetails_service3);
        mService4 = (TextView) findViewById(R.id.bxjc_goodsdetails_service4);
        mService5 = (TextView) findViewById(R.id.bxjc_goodsdetails_service5);
        //底部菜单
        mLoveImage = (ImageView) findViewById(R.id.bxjc_goodsdetails_menu_love_image);
        mMenuCar = findViewById(R.id.bxjc_goodsdetails_menu_shopcar);
        mMenuLove = findViewById(R.id.bxjc_goodsdetails_menu_love);
        mMenuAdd = findViewById(R.id.bxjc_goodsdetails_menu_addshopcar);
        mMenuPay = findViewById(R.id.bxjc_goodsdetails_menu_pay);
        //限时活动
        mTime = (TextView) findViewById(R.id.bxjc_goodsdetails_time);
        mTimeView = findViewById(R.id.bxjc_goodsdetails_time_view);
        //积分
        mJiFen = (TextView) findViewById(R.id.bxjc_goodsdetails_jifen);
        mJiFenView = findViewById(R.id.bxjc_goodsdetails_jifen_view);
        //详情图文
        mWeb = (NoScrollWebView) findViewById(R.id.bxjc_goodsdetails_web);
        //删除线
        mGoodsPrice.setPaintFlags(mGoodsPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //监听
        mBack.setOnClickListener(this);
        mMsg.setOnClickListener(this);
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
        // The listener reacts only to ACTION_MOVE and returns false, so the scroll view still
        // handles the touch and scrolls normally.
        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    final int mini = 50;
                    final int max = 150;
                    if (v.getScrollY() <= mini) {//判断滑动距离，给菜单栏设置透明度渐变
                        mAlpha = 0;
                    } else if (v.getScrollY() > max) {
                        mAlpha = 0xFF;
                    } else {
                        // Between 50 and 150 px the alpha grows linearly over the 100 px span: at
                        // scrollY 100 it is (100 - 50) * 255 / 100 = 127, and at 150 it reaches
                        // 255.
                        mAlpha = ((v.getScrollY() - mini) * 255 / 100);  //按滑动区间换算透明度
                    }
                    // At the top of the page the icons are white on a dark, faint circle.
                    if (mAlpha <= 0) {
                        setViewBackgroundAlpha(mMenu, 0);
                        iconColorFilter(getResources().getColor(R.color.white));
                        ViewColorFilter(getResources().getColor(R.color.balck_101010));
                        mBackImage.setImageDrawable(backIcon);
                        mBack.setBackground(backView);
                        mMsgImage.setImageDrawable(msgIcon);
                        mMsg.setBackground(msgView);

                    } else if (mAlpha >= 0xFF) {
                        setViewBackgroundAlpha(mMenu, 255);
                        iconColorFilter(Color.parseColor("#898989"));
                        ViewColorFilter(getResources().getColor(R.color.white));
                        mBackImage.setImageDrawable(backIcon);
                        mBack.setBackground(backView);
                        mMsgImage.setImageDrawable(msgIcon);
                        mMsg.setBackground(msgView);

                    } else {
                        setViewBackgroundAlpha(mMenu, mAlpha);

                        // In between, the icons darken and the circles lighten as mAlpha grows: at
                        // 127 the icon tint is argb(137, 128, 128, 128) and the circle tint is
                        // argb(255, 127, 127, 127).
                        iconColorFilter(Color.argb(137, 255 - mAlpha, 255 - mAlpha, 255 - mAlpha));
                        ViewColorFilter(Color.argb(255, mAlpha, mAlpha, mAlpha));
                        // Reassigning the drawables after tinting makes the views pick up the new
                        // color filter.
                        mBackImage.setImageDrawable(backIcon);
                        mBack.setBackground(backView);
                        mMsgImage.setImageDrawable(msgIcon);
                        mMsg.setBackground(msgView);

                    }

                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack) {
            finish();
        } else if (v == mCommentView) {
            // Opens the comment list only when the count text set by getData is a positive number;
            // otherwise it shows a no-comments toast.
            if (mCommentNumber.length() > 0 && Integer.parseInt(mCommentNumber.getText().toString()) > 0) {
                intent.putExtra("SID", SID);
                intent.setClass(this, BXJCCommentActivity.class);
                startActivity(intent);

            } else {
                ToastUtils.setToast(this, "当前商品无评论");
            }
        } else if (v == mSpecView && popupWindow != null) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            // Dims the page behind the popup; the popup's dismiss listener restores full opacity.
            darkenBackground(0.7f);
        } else if (v == mPhone) {
            CallPhone();
        } else if (v == mMenuCar) {
            intent.putExtra("SID", shopid);
            intent.setClass(this, BXJCShopDetailsActivity.class);
            startActivity(intent);
        } else if (v == mMenuLove && mCollectionBoolean != null) {
            if (mCollectionBoolean) {
                setCancelData();
            } else {
                setConfirmData();
            }
        } else if (v == mMenuAdd) {
            // Adds the current spec with the chosen quantity; a stock of zero blocks the call.
            if (mStock == 0) {
                ToastUtils.setToast(this, "当前库存不足");
            } else {
                setData(spcId, mNumBer);
            }
        } else if (v == mMenuPay) {
            if (mStock > 0) {
                // Builds by hand the order list passed to the payment page: with mNumBer 2 and
                // spcId "a1" the extra is [{"count":2,"spcId":"a1"},].
                StringBuffer buffer = new StringBuffer();
                buffer.append("[");
                buffer.append("{\"count\":");
                buffer.append(mNumBer + ",");
                buffer.append("\"spcId\":\"");
                buffer.append(spcId + "\"},");
                buffer.append("]");
                intent.putExtra("ID", buffer.toString());
                intent.setClass(this, BXJCPaymentActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.setToast(this, "当前库存不足");
            }
        } else if (v == mDistance) {
            // Both the distance text and the store flag open the map chooser, and only when the
            // shop reported coordinates.
            if (lat != null) {
                show(this);
            }
        } else if (v == mFlag) {
            if (lat != null) {
                show(this);
            }
        } else if (v == mImageView) {
            intent.putExtra("SID", shopid);
            intent.setClass(this, BXJCShopDetailsActivity.class);
            startActivity(intent);
        } else if (v == mMsg) {
            intent.setClass(this, BXJCMsgActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 初始数据
     */
    private void getData() {
        // Loads the product detail and fills the whole page; it runs from onCreate and again after
        // a follow or unfollow.
        progressDialog.show();
        // The lists are replaced on each call, so a reload does not append to the previous banner
        // and spec data.
        mList = new ArrayList<>();
        mBannerList = new ArrayList<>();
        mSpcList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONObject json = object.getJSONObject("data");
                    Log.e("213123", json.toString());

                    //商品列表
                    JSONArray GoodsArray = json.getJSONArray("goodsSpcs");
                    Type GoodsType = new TypeToken<List<BXJCGoodsDetailsData>>() {
                    }.getType();
                    // Gson maps the spec entries onto BXJCGoodsDetailsData; getGoods later picks
                    // the one whose checked flag is true.
                    mList = gson.fromJson(GoodsArray.toString(), GoodsType);
                    //商品信息
                    JSONObject GoodsJson = json.getJSONObject("goods");
                    mGoodsName.setText(GoodsJson.getString("gsName"));
                    mCommentNumber.setText(GoodsJson.getInt("gsCommentCount") + "");
                    mCollectionBoolean = GoodsJson.getBoolean("goodsAttention");
                    if (mCollectionBoolean) {
                        mLoveImage.setBackgroundResource(R.mipmap.love_bxjc_selected);
                    } else {
                        mLoveImage.setBackgroundResource(R.mipmap.love_bxjc_normal);
                    }
                    mWeb.loadUrl(GoodsJson.getString("textUrl"));
                    goodCommentRatio = GoodsJson.getString("goodCommentRatio");
                    gsScore = GoodsJson.getInt("gsScore");
                    gsLogo = GoodsJson.getString("gsLogo");
                    // The points line is shown only when the product awards a nonzero number of
                    // points.
                    if (GoodsJson.getInt("integral") != 0) {
                        mJiFenView.setVisibility(View.VISIBLE);
                        mJiFen.setText("购买可获得" + GoodsJson.getInt("integral") + "积分");
                    } else {
                        mJiFenView.setVisibility(View.GONE);
                    }
                    //BannerUrl
                    JSONArray BannerArray = GoodsJson.getJSONArray("gsImgs");
                    for (int i = 0; i < BannerArray.length(); i++) {
                        mBannerList.add(BannerArray.get(i).toString());
                    }
                    // Banner views are built as soon as the image list is complete, before the
                    // shop section is parsed.
                    addView();

                    //商家信息
                    JSONObject ShopJson = json.getJSONObject("shop");
                    // Coordinates are taken only for shops with a physical store; otherwise lat
                    // and lng keep their earlier values, which are null on the first load.
                    if (ShopJson.getInt("offLine") == 1) {
                        lat = ShopJson.getString("lat");
                        lng = ShopJson.getString("lng");
                    }

                    setImage(ShopJson.getString("logo"), mImageView);
                    shopid = ShopJson.getString("shopId");
                    mShopName.setText(ShopJson.getString("shopName"));
                    mDistance.setText(ShopJson.getString("distance"));
                    expressOn = ShopJson.getInt("expressOn");
                    sendByShop = ShopJson.getInt("sendByShop");
                    pickOn = ShopJson.getInt("pickOn");
                    mobile = ShopJson.getString("mobile");
                    if (expressOn == 1) {
                        mService1.setText("･ 支持快递");
                    } else {
                        mService1.setText("･ 不支持快递");
                    }
                    if (sendByShop == 1) {
                        mService2.setText("･ 不支持店铺配送");
                    } else {
                        mService2.setText("･ 支持店铺配送");
                    }
                    if (pickOn == 1) {
                        mService3.setText("･ 支持自提");
                    } else {
                        mService3.setText("･ 不支持自提");
                    }
                    if (ShopJson.getInt("offLine") == 1) {
                        mService4.setText("･ 有实体店");
                    } else {
                        mService4.setText("･ 无实体店");
                    }
                    if (ShopJson.getInt("allDayOn") == 1) {
                        mService5.setText("･ 24小时营业");
                    } else {
                        mService5.setText("･ 非24小时营业");
                    }

                    //规格列表
                    JSONArray TypeValesArray = json.getJSONArray("spcTypeValues");
                    // Each spec type becomes one list row with its values as grid items, added by
                    // index in response order; getGoods relies on this order when it matches spec
                    // values by the same index.
                    for (int i = 0; i < TypeValesArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) TypeValesArray.opt(i);
                        SpcTypeValuesListData ListData = new SpcTypeValuesListData();
                        ListData.setSpcType(jsonObject.getString("spcType"));
                        JSONArray vales = jsonObject.getJSONArray("spcValues");
                        ArrayList<SpcTypeValuesGridData> gridList = new ArrayList<>();
                        for (int j = 0; j < vales.length(); j++) {
                            SpcTypeValuesGridData GridData = new SpcTypeValuesGridData();
                            GridData.setVales(vales.get(j).toString());
                            gridList.add(j, GridData);
                        }
                        ListData.setSpcValues(gridList);
                        mSpcList.add(i, ListData);
                    }

                    // getGoods runs last because it needs both mList and mSpcList filled.
                    getGoods(mList);
                    progressDialog.dismiss();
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
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gsId", SID);
        // The spec id is sent only when it is known; without it the request carries the goods id
        // alone.
        if (SPCID != null) {
            map.put("spcId", SPCID);
        }
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/goods/get_goods_detail_v2", map, this);
    }

    /**
     * 加入购物车
     */
    private void setData(String spcId, int buyCount) {
        // Posts the chosen spec and quantity to the cart endpoint and shows a success toast; the
        // progress dialog is closed on both success and error.
        progressDialog.show();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                Toast.makeText(BXJCGoodsDetailsActivity.this, "成功加入购物车", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("spcId", spcId);
        map.put("buyCount", buyCount);
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/cart/add_cart_goods_v2", map, this);
    }

    /**
     * 点击关注
     */
    private void setConfirmData() {
        // Follows the product, then on success reloads the page with SPCID set to the current
        // spec, so the reload request carries the user's selection; getData shows the progress
        // dialog.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                SPCID = spcId;
                getData();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gsId", SID);
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/goods/do_goods_spc_attention_v2", map,
                this);
    }

    /**
     * 取消关注
     */
    private void setCancelData() {
        // Same flow as setConfirmData, against the unfollow endpoint.
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                SPCID = spcId;
                getData();
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gsId", SID);
        urlConnection.setUpSPData("http://203.0.113.1:8098/bxjc_market_device/goods/do_goods_spc_attention_del_v2",
                map, this);
    }

    /**
     * 进入默认界面
     *
     * @param mGoodsList
     */
    private void getGoods(ArrayList<BXJCGoodsDetailsData> mGoodsList) {
        // Walks the spec entries and, for the one flagged checked, fills the price, stock, spec
        // summary and promotion timer, stores its index, spcId and stock, and marks the matching
        // values in mSpcList as selected; it then rebuilds the popup.
        mStringlist = new ArrayList<>();
        for (int i = 0; i < mGoodsList.size(); i++) {
            if (mGoodsList.get(i).getChecked()) {
                if (mGoodsList.get(i).getPromotionEndDtMs() != 0) {
                    mTimeView.setVisibility(View.VISIBLE);
                    // The timer is created only once; on a reload the running countdown keeps
                    // going and only time is updated.
                    if (myCount == null) {
                        myCount = new MyCount(mGoodsList.get(i).getPromotionEndDtMs(), 1000);
                        myCount.start();
                    }
                    time = mGoodsList.get(i).getPromotionEndDtMs();
                } else {
                    mTimeView.setVisibility(View.GONE);
                }
                mGoodsStock.setText("库存：" + mGoodsList.get(i).getStock() + "件");
                mGoodsSalePrice.setText("¥" + mGoodsList.get(i).getSalePrice());
                mGoodsPrice.setText("¥" + mGoodsList.get(i).getPrice());
                // The summary line shows only the first spec type's value plus the quantity.
                mSpecText.setText("已选择：" + mGoodsList.get(i).getSpcTypeValue().get(0).getValue() + "," + mNumBer + "件");
                spcId = mGoodsList.get(i).getSpcId();
                position = i;
                mStock = mGoodsList.get(i).getStock();
                // Spec type j of the entry is compared with row j of mSpcList, so both lists must
                // list their types in the same order; in each row only values equal to the entry's
                // value are flagged, and all others are cleared.
                for (int j = 0; j < mGoodsList.get(i).getSpcTypeValue().size(); j++) {
                    mStringlist.add(j, mGoodsList.get(i).getSpcTypeValue().get(j).getValue());
                    for (int k = 0; k < mSpcList.get(j).getSpcValues().size(); k++) {
                        if (mGoodsList.get(i).getSpcTypeValue().get(j).getValue().equals(mSpcList.get(j).getSpcValues().get(k).getVales())) {
                            mSpcList.get(j).getSpcValues().get(k).setmBoolean(true);
                        } else {
                            mSpcList.get(j).getSpcValues().get(k).setmBoolean(false);
                        }
                    }
                }
            }
        }
        // The popup is rebuilt after every load so it reflects the new data.
        showPopwindow();
    }

    /**
     * 便捷获取图片
     *
     * @param url
     * @param iv
     */
    private void setImage(String url, final ImageView iv) {
        // Clears the view first so an old image does not stay visible while the new one downloads;
        // a null bitmap leaves the view empty, and for banners the placeholder background stays
        // visible.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
        loader.setCache2File(false);
        loader.setCachedDir(getCacheDir().getAbsolutePath());
        loader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 添加图片
     */
    private void addView() {
        // Builds one full-size image view per banner URL, each with a placeholder background under
        // the downloaded bitmap, and hands the list to the pager.
        mViewList = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < mBannerList.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.image_goods);
            iv.setLayoutParams(params);
            Log.e("banner图片", mBannerList.get(i));
            setImage(mBannerList.get(i), iv);
            // View ids are the banner indices, counting up from 0.
            iv.setId(i);
            mViewList.add(iv);
        }
        // With no banner images, a single default picture keeps the pager from being empty.
        if (mBannerList.size() == 0) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.notice_banner1);
            iv.setId(0);
            mViewList.add(iv);
        }

        mViewPage.setAdapter(new MainAdapter(mViewList));
        new MainAdapter(mViewList).notifyDataSetChanged();
    }

    /**
     * 选择规格
     */
    private void showPopwindow() {
        // Inflates a new popup layout on each call: a header with the logo, name, stock and price
        // of the spec at position, rows from BXJCGoodsDetailsAdapter over mSpcList, quantity
        // controls and an OK button.
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_bxjc_goods_details, null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.popwin_bxjc_goods_details_image);
        TextView name = (TextView) contentView.findViewById(R.id.popwin_bxjc_goods_details_name);
        final TextView stock = (TextView) contentView.findViewById(R.id.popwin_bxjc_goods_details_stock);
        final TextView price = (TextView) contentView.findViewById(R.id.popwin_bxjc_goods_details_price);
        if (gsLogo != null) {
            setImage(gsLogo, imageView);
        }
        name.setText(mGoodsName.getText().toString());
        stock.setText("库存：" + mList.get(position).getStock() + "件");
        price.setText("¥" + mList.get(position).getSalePrice());
        ListViewForScrollView mListView = (ListViewForScrollView) contentView.findViewById(R.id.popwin_bxjc_goods_details_list);
        // The adapter works on mSpcList itself, so the selection flags it changes are visible to
        // the callback below.
        mAdapter = new BXJCGoodsDetailsAdapter(this, mSpcList);
        mListView.setAdapter(mAdapter);
        mAdapter.setClicklistener(new BXJCGoodsDetailsAdapter.Success() {
            @Override
            public void onSuccess() {
                // Runs after the adapter changes a selection: it collects the selected values,
                // finds the matching spec entry and updates both the page and the popup.
                mStringlist = new ArrayList<>();
                // Values are collected row by row, so mStringlist holds one value per spec type in
                // type order when each row has one selected value.
                for (int i = 0; i < mSpcList.size(); i++) {
                    for (int j = 0; j < mSpcList.get(i).getSpcValues().size(); j++) {
                        if (mSpcList.get(i).getSpcValues().get(j).getmBoolean()) {
                            mStringlist.add(mSpcList.get(i).getSpcValues().get(j).getVales());
                        }
                    }
                }
                // An entry matches when its value at each index equals the selected value at that
                // index, and position is set once the running count reaches the number of
                // selections: for selections ["red","L"] and an entry with ["red","L"], the count
                // hits 2 at index 1 and position becomes that k. If no entry matches, position
                // keeps its previous value.
                for (int k = 0; k < mList.size(); k++) {
                    int conut = 0;
                    for (int i = 0; i < mList.get(k).getSpcTypeValue().size(); i++) {
                        if (mList.get(k).getSpcTypeValue().get(i).getValue().equals(mStringlist.get(i))) {
                            conut++;
                        }
                        if (conut == mStringlist.size()) {
                            conut = 0;
                            position = k;
                        }
                    }
                }
                mGoodsStock.setText("库存：" + mList.get(position).getStock() + "件");
                mGoodsSalePrice.setText("¥" + mList.get(position).getSalePrice());
                mGoodsPrice.setText("¥" + mList.get(position).getPrice());
                stock.setText("库存：" + mList.get(position).getStock() + "件");
                price.setText("¥" + mList.get(position).getSalePrice());
                if (mList.get(position).getPromotionEndDtMs() != 0) {
                    mTimeView.setVisibility(View.VISIBLE);
                    if (myCount != null) {
                        myCount.cancel();
                    }
                    // The new timer starts from the new spec's promotion length minus the time
                    // already elapsed: with GoneTime 3000 and a length of 20000, it counts down
                    // from 17000.
                    myCount = new MyCount(mList.get(position).getPromotionEndDtMs() - GoneTime, 1000);
                    myCount.start();
                } else {
                    mTimeView.setVisibility(View.GONE);
                }
                mSpecText.setText("已选择：" + mList.get(position).getSpcTypeValue().get(0).getValue() + "," + mNumBer + "件");
                spcId = mList.get(position).getSpcId();
                // mStock now bounds the plus button and the cart and pay checks for the new spec.
                mStock = mList.get(position).getStock();
            }
        });
        TextView jian = (TextView) contentView.findViewById(R.id.popwin_bxjc_goods_details_jian);
        TextView jia = (TextView) contentView.findViewById(R.id.popwin_bxjc_goods_details_jia);
        final TextView number = (TextView) contentView.findViewById(R.id.popwin_bxjc_goods_details_number);
        TextView ok = (TextView) contentView.findViewById(R.id.popwin_bxjc_goods_details_ok);
        number.setText(mNumBer + "");
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never drops below 1.
                if (mNumBer > 1) {
                    mNumBer--;
                    number.setText(mNumBer + "");
                }
            }
        });
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never rises above the current stock.
                if (mNumBer < mStock) {
                    mNumBer++;
                    number.setText(mNumBer + "");
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only refreshes the summary line, because the quantity and spec are already
                // stored in the fields.
                mSpecText.setText("已选择：" + mList.get(position).getSpcTypeValue().get(0).getValue() + "," + mNumBer + "件");
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置PopupWindow获取焦点
        popupWindow.setFocusable(true);
        // Color 0 is fully transparent, so only the popup's own layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.update();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity whenever the popup closes, however it was closed.
                darkenBackground(1f);
            }
        });
    }

    /**
     * 添加黑色半透明背景
     *
     * @param bgcolor
     */
    private void darkenBackground(Float bgcolor) {
        // Sets the whole window's alpha: 0.7 while the spec popup shows, and 1 to restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 拨打电话
     */
    private void CallPhone() {

        //检查权限

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Dials the shop number when CALL_PHONE is granted. Otherwise, if the system says a
            // rationale should be shown, it sends the user to this app's settings page; if not, it
            // asks for the permission and onRequestPermissionsResult continues the call.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ToastUtils.setToast(this, "请授权！");
                //这里开启系统 设置
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            //已有权限，直接拨号
            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
            // ACTION_CALL places the call directly without a dialer step, which is why it needs
            // the CALL_PHONE permission.
            startActivity(intentPhone);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and empty results; an empty result can occur when the
        // request is interrupted.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once the permission is granted, CallPhone runs again and now takes the dial
                // branch.
                CallPhone();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                // 提示用户到设置中手动授予
                ToastUtils.setToast(this, "请授权！");
                // When the permission is denied and no rationale is to be shown, as after the user
                // chose not to be asked again, the settings page is the only place left to grant
                // it.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        }
    }

    /**
     * 地图弹窗
     *
     * @param mContext
     */
    public void show(final Context mContext) {
        // Shows a bottom dialog with two map app choices. Each choice closes the dialog, then
        // starts navigation to the shop's lat and lng if that app is installed, or opens the app's
        // store listing otherwise.
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom,
                null);
        mapBaidu = (TextView) inflate.findViewById(R.id.map_baidu);
        mapGaode = (TextView) inflate.findViewById(R.id.map_gaode);
        mapBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                if (MapUtils.isAvilible(mContext, "com.baidu.BaiduMap")) {//传入指定应用包名
                    try {
                        // Intent.getIntent parses the URI string into an intent aimed at the map
                        // app's package; a URISyntaxException is only logged and nothing opens.
                        intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                                + lat + "," + lng + "|name:我的目的地&mode=driving&region=目的地&src=目的地#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        mContext.startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        Log.e("intent", e.getMessage());
                    }

                } else {//未安装
                    //market为路径，id为包名
                    //显示手机上所有的market商店
                    Toast.makeText(mContext, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                    // A market: URI opens the store listing for the package in whichever store app
                    // handles it.
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            }
        });

        mapGaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                if (MapUtils.isAvilible(mContext, "com.autonavi.minimap")) {//传入指定应用包名
                    try {
                        intent = Intent.getIntent("androidamap://navi?sourceApplication=当前&poiname=我的目的地&lat="
                                + lat + "&lon=" + lng + "&dev=0");
                        mContext.startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else {//未安装
                    //market为路径，id为包名
                    //显示手机上所有的market商店
                    Toast.makeText(mContext, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);

                }
            }
        });


        dialog.setContentView(inflate);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // With bottom gravity, y moves the dialog 20 px up from the bottom edge.
        lp.y = 20; // 新位置Y坐标

        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * Sets a view's background alpha through a mutated drawable, so other views sharing that
     * drawable resource keep their own alpha; null views are ignored.
     */
    public void setViewBackgroundAlpha(View view, int alpha) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (view != null) {
                drawable.mutate().setAlpha(alpha);
            }
        }
    }

    /**
     * 动态修改图标颜色
     *
     * @param color
     */
    private void iconColorFilter(int color) {
        // SRC_ATOP paints the color only over the drawable's opaque pixels, tinting the icon
        // shapes while keeping their transparency; both icons share one filter.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        backIcon.setColorFilter(filter);
        msgIcon.setColorFilter(filter);
    }

    private void ViewColorFilter(int color) {
        // Applies the same kind of tint to the round backgrounds behind the icons.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        backView.setColorFilter(filter);
        msgView.setColorFilter(filter);
    }

    /**
     * 转换时间
     *
     * @param duration
     * @return
     */
    public static String timeParse(long duration) {
        // Splits a millisecond duration into days, hours, minutes and seconds, each taken from the
        // remainder of the next larger unit: 90061000 ms gives 1天1小时1分1秒. Fractions of a second
        // are dropped.
        String time = "";
        long days = duration / (1000 * 60 * 60 * 24);
        long hours = (duration % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (duration % (1000 * 60)) / (1000);

        time = days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
        return time;

    }

    /*
    * 定义一个倒计时的内部类
    */
    class MyCount extends CountDownTimer {
        /**
         * Counts down the promotion in 1000 ms ticks: each tick writes the remaining time to mTime
         * and records the elapsed time in GoneTime, and the finish shows the ended text. The
         * constructor passes its arguments straight to CountDownTimer.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTime.setText("活动结束");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is time minus the remaining milliseconds: with time 10000 and 7000
            // left, GoneTime is 3000.
            GoneTime = (int) (time - millisUntilFinished);
            Log.e("时间流逝", "已经过去了" + GoneTime + "毫秒");
            mTime.setText(timeParse(millisUntilFinished));

        }
    }
}
