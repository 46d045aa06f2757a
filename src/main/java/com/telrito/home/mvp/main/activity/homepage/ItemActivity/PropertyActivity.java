/*
 * Shows property bills for the user's bound resources: a header with the selected resource's name,
 * number and avatar, a dropdown of every bound resource, and a three-page ViewPager with tab
 * labels and a sliding underline. Each onStart fetches the bound resources and clamps the static
 * RoomID into range. getShowUser then fills the header, publishes the selection through static
 * fields (prid here; RoomName, RoomNumber and RoomHead on PaymentActivity) and rebuilds the pager
 * through initData. AddTitleView fills the dropdown, whose rows repeat that path for the tapped
 * index. An empty resource list shows a toast and closes the screen.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.fragment.NotYetFragment;
import com.telrito.home.mvp.main.activity.homepage.fragment.RecordFragment;
import com.telrito.home.mvp.main.activity.homepage.fragment.StayPaymentFragment;
import com.telrito.home.mvp.main.activity.payment.PaymentActivity;
import com.telrito.home.mvp.main.adapter.ViewPagerAdapter;
import com.telrito.home.mvp.main.db.BasicData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyActivity extends FragmentActivity implements View.OnClickListener {


    /**
     * Set only in getShowUser; PrepaymentDetailsActivity sends it as romId.
     */
    public static int prid; //当前房间ID
    /**
     * Static, so the chosen index survives this activity being recreated; getUserinfo resets it to
     * 0 when it falls outside the fetched list.
     */
    public static int RoomID = 0; //当前房间选中位置
    /**
     * While true, initData opens page 1 and PrepaymentDetailsActivity finishes as soon as it
     * starts.
     */
    public static Boolean mPayBoolean = false;

    private View mBack, mTop, mCover, mUser;
    private LinearLayout mMenu;
    private TextView mTitle, mNotYet, mRecord, mStay;

    private TextView mRoomName, mRoomNumber;
    private ImageView mHead, mRoomArrow;
    private ViewPager mViewpager;
    private ImageView mLine;
    private ArrayList<BasicData> mDataList;
    private ArrayList<Fragment> mList;
    /**
     * One third of the display width in pixels; it is both the underline's width and the distance
     * the underline moves per page.
     */
    private int width = 0;
    /**
     * Page last reported by onPageSelected; it drives the underline maths and is the page initData
     * reopens.
     */
    private int currentPage = 0;
    /**
     * x offset where the last underline animation ended, used as the start of the next one.
     */
    private int beforePosition = 0;
    /**
     * Whether the dropdown mUser is showing; mTop and mCover both toggle it.
     */
    private Boolean mDerail = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getUserinfo();
    }

    //对象初始化
    private void init() {

        mBack = findViewById(R.id.top_title_back);
        mTitle = (TextView) findViewById(R.id.top_title_text);
        mHead = (ImageView) findViewById(R.id.property_avatar);
        mRoomName = (TextView) findViewById(R.id.property_area_name);
        mRoomNumber = (TextView) findViewById(R.id.proerty_area_number);
        mRoomArrow = (ImageView) findViewById(R.id.proerty_down_arrow);
        mNotYet = (TextView) findViewById(R.id.proerty_not_yet);
        mRecord = (TextView) findViewById(R.id.proerty_record);
        mStay = (TextView) findViewById(R.id.proerty_stay);
        mViewpager = (ViewPager) findViewById(R.id.proerty_viewPager);
        mLine = (ImageView) findViewById(R.id.proerty_line);
        mMenu = (LinearLayout) findViewById(R.id.proerty_menu);
        mCover = findViewById(R.id.proerty_cover);
        // Alpha 150 out of 255 makes the cover's background partly see-through.
        mCover.getBackground().setAlpha(150);
        mUser = findViewById(R.id.proerty_user);
        mTop = findViewById(R.id.proerty_view);
        //设置标题
        mTitle.setText(R.string.title_property);
        //监听事件
        mBack.setOnClickListener(this);
        mRoomArrow.setOnClickListener(this);
        mNotYet.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        mStay.setOnClickListener(this);
        mTop.setOnClickListener(this);
        mCover.setOnClickListener(this);

        initMethod();
    }

    //初始化动画
    private void initMethod() {
        //设置监听页面
        ViewPager.OnPageChangeListener listener = new OnPageChangeListener_mark();
        mViewpager.setOnPageChangeListener(listener);
        //获得手机宽度
        WindowManager wm = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        // Example: a 1080 px wide display gives a 360 px underline.
        width = wm.getDefaultDisplay().getWidth() / 3;

        ViewGroup.LayoutParams layoutParams = mLine.getLayoutParams();
        layoutParams.width = width;//你想要的宽度，单位像素（px）
        mLine.setLayoutParams(layoutParams);
    }

    //初始化数据
    private void initData() {
        //添加数据
        mList = new ArrayList<>();
        NotYetFragment mNotYetfragment = new NotYetFragment();
        RecordFragment mRecordfragment = new RecordFragment();
        StayPaymentFragment mStayPaymentfragment = new StayPaymentFragment();
        // Without the flag, currentPage keeps its last value, which is 0 before any page is
        // selected.
        if (mPayBoolean) {
            currentPage = 1;
        }
        mList.add(mRecordfragment);
        mList.add(mStayPaymentfragment);
        mList.add(mNotYetfragment);

        // New fragment instances and a new adapter are built each time getShowUser runs, both on
        // start and after a dropdown tap.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), mList);
        mViewpager.setAdapter(adapter);
        mViewpager.setCurrentItem(currentPage);
        // Called after setCurrentItem so the label colours match the page just shown.
        OnHide();
    }

    //监听点击事件
    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mNotYet) {
            mViewpager.setCurrentItem(0);
            OnHide();
        } else if (v == mStay) {
            mViewpager.setCurrentItem(1);
            OnHide();
        } else if (v == mRecord) {
            mViewpager.setCurrentItem(2);
            OnHide();
        } else if (v == mTop) {
            if (!mDerail) {
                mUser.setVisibility(View.VISIBLE);
                mDerail = true;
            } else {
                mUser.setVisibility(View.GONE);
                mDerail = false;
            }
        } else if (v == mCover) {
            if (!mDerail) {
                mUser.setVisibility(View.VISIBLE);
                mDerail = true;
            } else {
                mUser.setVisibility(View.GONE);
                mDerail = false;
            }
        }
    }

    //根据当前页面设置标签颜色
    private void OnHide() {
        // Page 0 highlights mNotYet, page 1 mStay and page 2 mRecord, matching the indices onClick
        // jumps to.
        if (mViewpager.getCurrentItem() == 0) {
            mRecord.setTextColor(getResources().getColor(R.color.main_66));
            mNotYet.setTextColor(getResources().getColor(R.color.main_orange));
            mStay.setTextColor(getResources().getColor(R.color.main_66));
        } else if (mViewpager.getCurrentItem() == 1) {
            mRecord.setTextColor(getResources().getColor(R.color.main_66));
            mNotYet.setTextColor(getResources().getColor(R.color.main_66));
            mStay.setTextColor(getResources().getColor(R.color.main_orange));
        } else if (mViewpager.getCurrentItem() == 2) {
            mRecord.setTextColor(getResources().getColor(R.color.main_orange));
            mNotYet.setTextColor(getResources().getColor(R.color.main_66));
            mStay.setTextColor(getResources().getColor(R.color.main_66));
        }
    }

    //获得用户房产信息
    private void getUserinfo() {
        // A fresh list on each call, so refetching on start replaces the earlier data instead of
        // appending to it.
        mDataList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = (JSONObject) array.opt(i);
                        BasicData data = new BasicData();
                        data.setPrId(jsonObject.getInt("prId"));
                        data.setHouseNo(jsonObject.getString("houseNo"));
                        data.setResType(jsonObject.getInt("resType"));
                        data.setCName(jsonObject.getString("cName"));
                        // userAvatar is optional; getShowUser shows the default avatar when the
                        // getter returns null.
                        if (jsonObject.has("userAvatar")) {
                            data.setUserAvatar(jsonObject.getString("userAvatar"));
                        }
                        // Because i counts up from 0, inserting at index i is the same as
                        // appending.
                        mDataList.add(i, data);
                    }
                    if (mDataList.size() == 0) {
                        ToastUtils.setToast(PropertyActivity.this, "未绑定房屋");
                        finish();
                    } else {
                        // Example: RoomID 3 was stored but only 2 resources come back, so it
                        // resets to 0 before being used as an index.
                        if (RoomID >= mDataList.size()) {
                            RoomID = 0;
                        }
                        // The header is filled and the pager rebuilt before the dropdown rows are
                        // created.
                        getShowUser(RoomID);
                        AddTitleView(mMenu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        urlConnection.setUpData("http://www.property.example:8080/device/bills/get-user-bind-resource", map, this);
    }

    private void getShowUser(int i) {
        mRoomName.setText(mDataList.get(i).getCName());
        // resType 1, 2 and 3 label the number as a room, a parking space or a shop; any other
        // value leaves the previous text in place.
        if (mDataList.get(i).getResType() == 1) {
            mRoomNumber.setText("房间:" + mDataList.get(i).getHouseNo());
        } else if (mDataList.get(i).getResType() == 2) {
            mRoomNumber.setText("车位:" + mDataList.get(i).getHouseNo());
        } else if (mDataList.get(i).getResType() == 3) {
            mRoomNumber.setText("商铺:" + mDataList.get(i).getHouseNo());
        }
        AsyncImageLoaderUtils asyncImageLoaderUtils = new AsyncImageLoaderUtils(PropertyActivity.this);
        //设置支持SD卡

        asyncImageLoaderUtils.setCache2File(true);
        //设置缓存目录
        asyncImageLoaderUtils.setCachedDir(PropertyActivity.this.getCacheDir().getAbsolutePath());
        // A null avatar falls back to the default image as background; a null bitmap from the
        // loader leaves the current image unchanged.
        if (mDataList.get(i).getUserAvatar() != null) {
            asyncImageLoaderUtils.downloadImage(mDataList.get(i).getUserAvatar(), true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        mHead.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            mHead.setBackgroundResource(R.mipmap.user_avatar);
        }
        // Publishes the selection for other screens; RoomNumber copies the label text, prefix
        // included, so it must be read after the text above is set.
        prid = mDataList.get(i).getPrId();
        PaymentActivity.RoomName = mDataList.get(i).getCName();
        PaymentActivity.RoomNumber = mRoomNumber.getText().toString();
        PaymentActivity.RoomHead = mDataList.get(i).getUserAvatar();
        // The pager is rebuilt on every selection so its pages belong to the new prid.
        initData();
    }

    //动态添加view
    private void AddTitleView(LinearLayout mView) {
        // Clears the old rows so repeated starts do not duplicate them.
        mView.removeAllViews();
        for (int i = 0; i < mDataList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_property, null);
            TextView name = (TextView) view.findViewById(R.id.item_property_name);
            TextView type = (TextView) view.findViewById(R.id.item_property_type);
            TextView number = (TextView) view.findViewById(R.id.item_property_number);
            name.setText(mDataList.get(i).getCName());
            if (mDataList.get(i).getResType() == 1) {
                type.setText("房间:");
            } else if (mDataList.get(i).getResType() == 2) {
                type.setText("车位:");
            } else if (mDataList.get(i).getResType() == 3) {
                type.setText("商铺:");
            }
            number.setText(mDataList.get(i).getHouseNo());
            // The listener needs a final copy of the loop index.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the choice so the next start reselects it, refreshes the header and
                    // pager, and hides the dropdown.
                    RoomID = finalI;
                    Log.e("000", "" + RoomID);
                    getShowUser(finalI);
                    mUser.setVisibility(View.GONE);
                }
            });
            mView.addView(view);
        }
    }

    /**
     * Moves the underline in step with page scrolling and refreshes the label colours on every
     * scroll callback.
     */
    class OnPageChangeListener_mark implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * position :当前页面，及你点击滑动的页面
         * offset:当前页面偏移的百分比
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // The first branch covers dragging forward from currentPage and the second dragging
            // back to the previous page. Example, with width 360: from page 0 at offset 0.5 the
            // target is 180 px, and from page 1 back to position 0 at offset 0.25 the target is 90
            // px.
            if (position == currentPage) {
                // 开启一个平移动画
                TranslateAnimation anima = new TranslateAnimation(beforePosition,
                        currentPage * width + positionOffset * width, 0, 0);
                // Updated after the animation is built, so that animation starts from the previous
                // end and the next one starts from this target.
                beforePosition = (int) (currentPage * width + positionOffset * width);
                // 动画是否执行完毕后不再回到原位置
                anima.setFillAfter(true);
                // 动画执行的实践
                anima.setDuration(500);
                // 开启动画
                mLine.startAnimation(anima);
            } else if (position + 1 == currentPage) {
                // 开启一个平移动画
                TranslateAnimation anima = new TranslateAnimation(beforePosition,
                        position * width + positionOffset * width, 0, 0);
                beforePosition = (int) (position * width + positionOffset * width);
                // 动画是否执行完毕后不再回到原位置
                anima.setFillAfter(true);
                // 动画执行的实践
                anima.setDuration(500);
                // 开启动画
                mLine.startAnimation(anima);
            }
            // Keeps the label colours in line with getCurrentItem while the user swipes.
            OnHide();
        }


        @Override
        public void onPageSelected(int position) {
            // The only place currentPage changes after initData, so the underline maths uses the
            // last selected page until this fires again.
            currentPage = position; // 定位到当前页面
        }

    }

}
