/*
 * Shows one goods item that is bought with points. onStart fetches the item's details using the id
 * passed in the launching intent. The reply fills the image pager, name, points, price, rating and
 * latest comment, and loads a description page into the web view. The quantity buttons never go
 * below 1 or past the fetched stock, and the buy button checks the user's points against the total
 * cost before opening the payment screen. A touch listener on the scroll view fades in the top
 * menu and recolours the back and message icons and their round backgrounds, reusing the same
 * drawables with colour filters.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.adapter.shop.ShopCommentGridAdapter;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;
import com.telrito.home.mvp.view.MyGridView;
import com.telrito.home.mvp.view.NoScrollWebView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXJCIntegralGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView mScrollview;
    /**
     * Points the user holds, read from the server reply; onClick compares it with goodsIntegral
     * times the quantity before allowing payment.
     */
    private int userIntegral;
    private int goodsIntegral;
    /**
     * Goods id returned by the server and passed on to the payment screen; SID is the id received
     * from the intent and sent in the request.
     */
    private String igId;
    private ViewPager mViewPage;
    private LinearLayout LLPoint;
    private ImageView mUserImage;
    private TextView mGoodsName;
    private TextView mGoodsIntegral;
    private TextView mGoodsSalePrice;
    private TextView mNumber;
    private ImageView mJian;
    private ImageView mJia;
    private View mCommentView;
    private View mCommentAllView;
    private View mCSCommentView;
    private TextView mCSCommentContent;
    private TextView mCommentNumber;
    private TextView mCommentPraise;
    private TextView mUserName;
    private TextView mUserLv;
    private TextView mCommentTime;
    private TextView mCommentContent;
    private MyGridView mCommentGird;
    private NoScrollWebView mWeb;
    private TextView mButton;
    private ArrayList<String> mGoodsImageList;
    private ArrayList<String> mCommentImageList;
    private List<View> mViewList;
    private ShopCommentGridAdapter mAdapter;
    private String SID;
    /**
     * Stock from the server and upper bound for the quantity; it stays 0 until a reply arrives, so
     * the plus button does nothing before then.
     */
    private int mStock;
    /**
     * Chosen quantity, starting at 1; it is not reset when onStart fetches the data again, and
     * each reply writes it back into mNumber.
     */
    private int number = 1;
    /**
     * Intent extra key under which the launching screen passes the goods id read in onCreate.
     */
    public static final String POSITION = "SID";
    private Gson gson;
    /**
     * Public static and written on every successful load, so they hold the score and good-comment
     * ratio of whichever goods was loaded last.
     */
    public static float gsScore;
    public static String goodCommentRatio;
    //滑动
    private View mMenu,mBack,mMsg;
    private ImageView mBackImage,mMsgImage;
    /**
     * The touch listener tints these same drawable objects and sets them back on the views; each
     * message drawable is tinted along with its back counterpart.
     */
    private Drawable backIcon,backView,msgIcon,msgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bxjc_integral_goods_details);
        init();
        // SID is read in onCreate, which runs before onStart, so getData always has it.
        SID = getIntent().getStringExtra(POSITION);
    }
    @Override
    public void onStart() {
        super.onStart();
        // If the static flag in the supermarket screen is set, this screen closes instead of
        // loading; otherwise details are fetched on every start, including a return from the
        // payment screen.
        if (BXJCSupermarketActivity.mBoolean){
            finish();
        }else {
            getData();
        }
    }
    private void init(){
        gson = new Gson();
        mScrollview = (ScrollView)findViewById(R.id.bxjc_integral_goods_details_scrollview);
        backIcon = ContextCompat.getDrawable(this, R.mipmap.bxjc_button_back_white);
        backView = ContextCompat.getDrawable(this, R.drawable.round_bxjc);
        msgIcon = ContextCompat.getDrawable(this, R.mipmap.picture_msg_white);
        msgView = ContextCompat.getDrawable(this, R.drawable.round_bxjc);
        mMenu = findViewById(R.id.bxjc_integral_goods_details_menu);
        // The menu background starts fully transparent; the scroll listener raises its alpha.
        mMenu.getBackground().mutate().setAlpha(0);
        mBack = findViewById(R.id.bxjc_back);
        mMsg = findViewById(R.id.bxjc_msg);
        mBackImage = (ImageView)findViewById(R.id.bxjc_back_image);
        mMsgImage = (ImageView)findViewById(R.id.bxjc_msg_image);
        mBackImage.setImageDrawable(backIcon);
        mMsgImage.setImageDrawable(msgIcon);
        mBack.setBackground(backView);
        mMsg.setBackground(msgView);
        // The round button backgrounds start faint (alpha 50 of 255) over the top image.
        mBack.getBackground().mutate().setAlpha(50);
        mMsg.getBackground().mutate().setAlpha(50);
        mViewPage = (ViewPager)findViewById(R.id.bxjc_integral_goods_details_viewpager);
        LLPoint = (LinearLayout)findViewById(R.id.bxjc_integral_goods_details_llpoint);
        mGoodsName = (TextView)findViewById(R.id.bxjc_integral_goods_details_name);
        mGoodsIntegral = (TextView)findViewById(R.id.bxjc_integral_goods_details_integral);
        mGoodsSalePrice = (TextView)findViewById(R.id.bxjc_integral_goods_details_price);
        mNumber = (TextView)findViewById(R.id.bxjc_integral_goods_details_num);
        mJian = (ImageView)findViewById(R.id.bxjc_integral_goods_details_jian);
        mJia = (ImageView)findViewById(R.id.bxjc_integral_goods_details_jia);
        mCommentView = findViewById(R.id.bxjc_integral_goods_details_comment_view);
        mCommentNumber = (TextView)findViewById(R.id.bxjc_integral_goods_details_comment_number);
        mCommentPraise = (TextView)findViewById(R.id.bxjc_integral_goods_details_praise);
        mUserImage = (ImageView)findViewById(R.id.bxjc_integral_goods_details_user_image);
        mUserName = (TextView)findViewById(R.id.bxjc_integral_goods_details_user_name);
        mUserLv = (TextView)findViewById(R.id.bxjc_integral_goods_details_user_lv);
        mCommentTime = (TextView)findViewById(R.id.bxjc_integral_goods_details_user_time);
        mCommentContent = (TextView)findViewById(R.id.bxjc_integral_goods_details_user_content);
        mCommentAllView = findViewById(R.id.bxjc_integral_goods_details_comment_all);
        mCSCommentView = findViewById(R.id.bxjc_integral_goods_details_cs_view);
        mCSCommentContent = (TextView)findViewById(R.id.bxjc_integral_goods_details_cs_content);
        mCommentGird = (MyGridView)findViewById(R.id.bxjc_integral_goods_details_user_gridView);
        mWeb = (NoScrollWebView)findViewById(R.id.bxjc_integral_goods_details_web);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mButton = (TextView)findViewById(R.id.bxjc_integral_goods_details_button);

        mBack.setOnClickListener(this);
        mJia.setOnClickListener(this);
        mJian.setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mMsg.setOnClickListener(this);

        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only move events update the look. Alpha is 0 up to 50 px of scroll, 255 beyond
                // 150, and linear in between: a scrollY of 100 gives (100-50)*255/100 = 127 with
                // integer division.
                if (event.getAction() == MotionEvent.ACTION_MOVE){
                    if (v.getScrollY() <= 50) {
                        mAlpha = 0;
                    }else if (v.getScrollY() > 150){
                        mAlpha = 255;
                    } else {
                        mAlpha = (v.getScrollY() - 50) * 255/100;
                    }
                    // At full transparency the icons are tinted white over dark round backgrounds;
                    // at full opacity they are tinted grey over white backgrounds.
                    if (mAlpha <= 0){
                        setViewBackgroundAlpha(mMenu, 0);
                        iconColorFilter(getResources().getColor(R.color.white));
                        ViewColorFilter(getResources().getColor(R.color.balck_101010));
                        mBackImage.setImageDrawable(backIcon);
                        mBack.setBackground(backView);
                        mMsgImage.setImageDrawable(msgIcon);
                        mMsg.setBackground(msgView);
                    }else if(mAlpha >= 255){
                        setViewBackgroundAlpha(mMenu, 255);
                        iconColorFilter(Color.parseColor("#898989"));
                        ViewColorFilter(getResources().getColor(R.color.white));
                        mBackImage.setImageDrawable(backIcon);
                        mBack.setBackground(backView);
                        mMsgImage.setImageDrawable(msgIcon);
                        mMsg.setBackground(msgView);
                    }else {
                        setViewBackgroundAlpha(mMenu,mAlpha);
                        // In between, the icon tint runs from white to dark and the backgrounds
                        // from black toward white: at alpha 127 the icons get grey 128 with alpha
                        // 137, and the backgrounds get grey 127.
                        iconColorFilter(Color.argb(137,255 - mAlpha, 255 - mAlpha, 255 - mAlpha));
                        ViewColorFilter(Color.argb(255,mAlpha,mAlpha,mAlpha));
                        mBackImage.setImageDrawable(backIcon);
                        mBack.setBackground(backView);
                        mMsgImage.setImageDrawable(msgIcon);
                        mMsg.setBackground(msgView);
                    }

                }
                // Returning false leaves the event to the ScrollView, so the page still scrolls.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack){
            finish();
        }
        else if (v == mJia){
            // Plus stops at mStock; with a stock of 3 the count can reach 1, 2 and 3, and with a
            // stock of 0 or 1 it stays at 1.
            if (number < mStock) {
                number++;
                mNumber.setText("" + number);
            }
        }else if (v == mJian){
            // Minus never takes the count below 1.
            if (number > 1){
                number--;
                mNumber.setText(""+number);
            }
        }
        else if (v == mButton){
            // Total cost is points per unit times quantity: a user with 500 points buying a
            // 200-point item passes with 2 (400) but gets the shortage toast with 3 (600).
            if (userIntegral >= goodsIntegral * number) {
                // The payment screen gets the server's igId rather than the intent's SID, together
                // with the chosen quantity.
                intent.putExtra("SID", igId);
                intent.putExtra("NUMBER",number);
                intent.setClass(this, BXJCIntegralPayActivity.class);
                startActivity(intent);
            }else {
                ToastUtils.setToast(BXJCIntegralGoodsDetailsActivity.this,"账户剩余积分不足");
            }
        }
        else if (v == mCommentView){
            // getData makes the comment block visible only when the reply had a lastComment, so
            // this visibility check tells whether any comment exists.
            if (mCommentAllView.getVisibility() == View.VISIBLE){
                intent.putExtra("SID",SID);
                intent.setClass(this, BXJCIntegralCommentActivity.class);
                startActivity(intent);
            }else {
                ToastUtils.setToast(BXJCIntegralGoodsDetailsActivity.this,"暂无评论");
            }

        }else if (v == mMsg){
            intent.setClass(this, BXJCMsgActivity.class);
            startActivity(intent);
        }
    }
    private void getData(){
        progressDialog.show();
        // The image lists are replaced with new empty ones before each request.
        mGoodsImageList = new ArrayList<String>();

        mCommentImageList = new ArrayList<String>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Any missing required key throws JSONException and skips the remaining
                    // updates; the dismiss after the catch still closes the dialog.
                    JSONObject json = jsonObject.getJSONObject("data");
                    Log.e("fff",json.toString());
                    igId = json.getString("igId");
                    userIntegral = json.getInt("userIntegral");
                    JSONArray GoodsArray = json.getJSONArray("imgs");
                    Type GoodsType = new TypeToken<List<String>>() {}.getType();
                    mGoodsImageList = gson.fromJson(GoodsArray.toString(), GoodsType);
                    // The pager is rebuilt as soon as the image list is parsed, before the text
                    // fields are filled.
                    addView();
                    mStock = json.getInt("stock");
                    mGoodsName.setText(json.getString("igName"));
                    goodsIntegral = json.getInt("integral");
                    mGoodsIntegral.setText(goodsIntegral+"积分");
                    mGoodsSalePrice.setText("¥"+json.getString("price"));
                    mNumber.setText(""+number);
                    mCommentNumber.setText("用户评论"+"("+json.getInt("cmtCount")+")");
                    goodCommentRatio = ""+json.getInt("goodRatio");
                    // The score arrives as a string and is parsed into a float; the ratio is kept
                    // as text for the static field.
                    gsScore = Float.parseFloat(json.getString("multipleScore"));
                    mCommentPraise.setText(json.getInt("goodRatio")+"％好评率");
                    // Without lastComment the whole comment block is hidden; inside it, optString
                    // leaves a field's text empty when that key is absent.
                    if (json.has("lastComment")){
                        mCommentAllView.setVisibility(View.VISIBLE);
                        JSONObject CommentJson = json.getJSONObject("lastComment");
                        if (CommentJson.has("usrAvatar")){
                            setImage(CommentJson.getString("usrAvatar"),mUserImage);
                        }
                        mUserName.setText(CommentJson.optString("usrNickname"));
                        mUserLv.setText(CommentJson.optString("usrLevel"));
                        mCommentTime.setText(CommentJson.optString("createDt"));
                        mCommentContent.setText(CommentJson.optString("content"));
                        // A reply code of 2 shows the service reply; any other value, including a
                        // missing key (optInt gives 0), hides it.
                        if (CommentJson.optInt("reply") == 2){
                            mCSCommentView.setVisibility(View.VISIBLE);
                            mCSCommentContent.setText(CommentJson.optString("replyContent"));
                        }else {
                            mCSCommentView.setVisibility(View.GONE);
                        }
                        if (CommentJson.has("cmtImgs")){
                            JSONArray CommentImageArray = CommentJson.getJSONArray("cmtImgs");
                            Type CommentImageType = new TypeToken<List<String>>() {}.getType();
                            mCommentImageList = gson.fromJson(CommentImageArray.toString(), CommentImageType);
                            Log.e("333",""+mCommentImageList.size());
                            // The grid adapter is created only when the comment carries at least
                            // one image URL.
                            if (mCommentImageList.size()>0) {
                                mAdapter = new ShopCommentGridAdapter(BXJCIntegralGoodsDetailsActivity.this, mCommentImageList);
                                mCommentGird.setAdapter(mAdapter);
                            }
                        }
                    }else {
                        mCommentAllView.setVisibility(View.GONE);
                    }
                    // The description page loads only if every earlier key was read without an
                    // exception.
                    mWeb.loadUrl(json.getString("textUrl"));
                    progressDialog.dismiss();

                }catch (JSONException e) {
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
        // The request sends the intent's id under the key igId, after both the success and the
        // error listener have been registered.
        Map<String, Object> map = new HashMap<>();
        map.put("igId", SID);
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/integral/get_integral_goods_view_v2", map, BXJCIntegralGoodsDetailsActivity.this);
    }
    /**
     * Builds one full-size ImageView per image URL, each with a placeholder background and its
     * list index as view id; an empty list gets a single fallback banner instead, so the pager
     * always has at least one page.
     */
    private void addView() {
        mViewList = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < mGoodsImageList.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.image_goods);
            iv.setLayoutParams(params);
            setImage(mGoodsImageList.get(i), iv);
            iv.setId(i);
            mViewList.add(iv);
        }
        if (mGoodsImageList.size() == 0){
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.notice_banner1);
            iv.setId(0);
            mViewList.add(iv);
        }
        // The pager gets a new adapter over the rebuilt view list on every load.
        mViewPage.setAdapter(new MainAdapter(mViewList));
        MainAdapter adapter = new MainAdapter(mViewList);
        adapter.notifyDataSetChanged();
    }
    /**
     * Clears the previous bitmap, then downloads the image asynchronously; the result is set only
     * when the bitmap is non-null, so a failed load leaves the background placeholder showing.
     */
    private void setImage(String mUrl,final ImageView iv){
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils asyncImageLoader = new AsyncImageLoaderUtils(this);
        // 设置缓存文件路径
        asyncImageLoader.setCache2File(false);
        asyncImageLoader.setCachedDir(this.getCacheDir().getAbsolutePath());
        asyncImageLoader.downloadImage(
                mUrl, false,
                new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(
                            Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
    }
    //滑动
    int mAlpha = 0;
    /**
     * mutate gives the view's background its own drawable state, so changing its alpha does not
     * change other views that share the same drawable resource.
     */
    public void setViewBackgroundAlpha(View view, int alpha){
        if(view != null){
            Drawable b = view.getBackground();
            if(view != null){
                b.mutate().setAlpha(alpha);
            }
        }
    }
    /**
     * SRC_ATOP paints the colour only over the drawable's opaque pixels, so each icon keeps its
     * shape and only changes colour; one filter object is shared by both icons.
     */
    private void iconColorFilter(int color){
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        backIcon.setColorFilter(colorFilter);
        msgIcon.setColorFilter(colorFilter);
    }
    /**
     * Applies the same kind of SRC_ATOP tint to the two round backgrounds, so they change colour
     * while keeping their shape.
     */
    private void ViewColorFilter(int color){
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        backView.setColorFilter(colorFilter);
        msgView.setColorFilter(colorFilter);
    }
}
