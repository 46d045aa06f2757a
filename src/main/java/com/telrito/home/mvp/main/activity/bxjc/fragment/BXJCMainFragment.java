/*
 * Builds a shop home screen from a single home-data request. onCreateView runs init to find views
 * and attach listeners, then getData, whose success callback parses the "data" object into top
 * banners, area images, promotions, bottom banners and goods, and renders each into its own view.
 * A Handler-posted runnable advances the top banner pager every 5 seconds; it is started after the
 * first load or in onStart and removed in onStop, and count tracks the current page. A touch
 * listener maps the scroll offset to an alpha that fades in the header and retints shared icon
 * drawables. Pull-to-refresh calls getData again, and clicks open other activities, sometimes
 * after setting a static field on the target.
 */
package com.telrito.home.mvp.main.activity.bxjc.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCAllGoodsListActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCGoodsActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCGoodsDetailsActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCImageActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCIntegralGoodsListActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCMsgActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCPromotionActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCPromtionDeatilsActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCShopAreaActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCShopDetailsActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCShopListActivity;
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCActivityAdapter;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCSupermarketAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCActivityData;
import com.telrito.home.mvp.main.db.bxjc.BXJCAreaData;
import com.telrito.home.mvp.main.db.bxjc.BXJCBannerData;
import com.telrito.home.mvp.main.db.bxjc.BXJCBottomBannerData;
import com.telrito.home.mvp.main.db.bxjc.BXJCGoodsData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every header, menu and area view, and as the item listener for
 * the goods grid; both handlers pick their action by comparing the source against the stored
 * fields.
 */
public class BXJCMainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText mSearchEdit;
    /**
     * mViewPage holds the auto-advancing top banners; mBottomViewPage holds the bottom banners,
     * which have no timer and no dots.
     */
    private ViewPager mViewPage, mBottomViewPage;
    /**
     * mMenu is the header bar whose background alpha follows the scroll, and mActivityALLView is
     * the promotion section that is shown or hidden by the response.
     */
    private View mMenu, mBack, mMsg, mMainJiFen, mMainList, mMainHot, mMainSpecial, mHotMore, mActivityMore, mRecommendMore, mAreaView1, mAreaView2, mAreaView3, mAreaView4, mActivityALLView;
    /**
     * The four area slots are filled in order by getArea, and onClick maps the matching views to
     * indexes 0 to 3.
     */
    private ImageView mAreaImage1, mAreaImage2, mAreaImage3, mAreaImage4, mBackImage, mMsgImage;
    private GridView mGridView;

    /**
     * Pages of the top pager; this stays null until a load returns at least one banner, and
     * onStart checks for that before starting the timer.
     */
    private List<View> mList;
    private List<View> mBViewList;
    /**
     * Indicator dots with one child per top banner page, indexed the same way as the pages.
     */
    private LinearLayout LLPoint;

    private ArrayList<BXJCBannerData> mBannerList;
    private ArrayList<BXJCAreaData> mAreaList;
    private ArrayList<BXJCActivityData> mActivityList;
    private ArrayList<BXJCBottomBannerData> mBottomList;

    /**
     * Backs the goods grid, so a grid position in onItemClick is an index into this list.
     */
    private ArrayList<BXJCGoodsData> mBusinessList;
    private BXJCSupermarketAdapter mGoodsAdapter;
    private Gson gson;

    /**
     * Kept as fields so the color filters set from the touch listener change the same instances
     * the image views display.
     */
    private Drawable backIcon, msgIcon;
    /**
     * Both are loaded from the same round background resource and get their own state through
     * mutate before their alpha is changed.
     */
    private Drawable backView, msgView;

    private RequestProgressDialog progressDialog;

    private PullToRefreshScrollView mPullRefreshScrollView;

    private RecyclerView mActivityGallery;
    private BXJCActivityAdapter mActivityAdapter;

    /**
     * count is the index of the current top page; TF counts timer ticks and stays 0 until the
     * first tick, which getData uses to decide whether to start the timer.
     */
    private int count = 0, TF = 0;
    /**
     * Header opacity from 0 to 255, recomputed on every move event by the scroll touch listener.
     */
    int mAlpha = 0;


    /**
     * A Handler created without arguments binds to the looper of the thread that constructs the
     * fragment, so the runnable runs there.
     */
    Handler handler = new Handler();
    /**
     * Each run moves to the next page, wraps to the first one and posts itself again, so a single
     * removeCallbacks stops the whole chain.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count++;
            TF++;
            // Wraps past the last page; with 3 pages, count goes 1, 2, then 3, which exceeds 2 and
            // is reset to 0.
            if (count > mList.size() - 1) {
                count = 0;
            }
            // Selecting the page also fires onPageSelected, which writes the same value back into
            // count and moves the selected dot.
            mViewPage.setCurrentItem(count);
            handler.postDelayed(this, 5000);//this是runnable这个对象
        }
    };


    /**
     * init has to run before getData because getData uses the dialog, the Gson instance and the
     * views that init creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_bxjc_main, null);
        init(view);
        getData();
        return view;
    }

    /**
     * Restarts the timer only when pages exist; removing pending posts first stops a second chain
     * from running beside one that getData started.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mList != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * Stops the timer so the pager is not advanced while the fragment is stopped.
     */
    @Override
    public void onStop() {
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    /**
     * Creates the dialog and Gson used by getData, loads the header drawables, finds views and
     * attaches all listeners; it runs once per onCreateView.
     */
    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());
        gson = new Gson();
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.bxjc_main_scrollview);
        // Sets the texts the pull-to-refresh loading header shows while it is pulled and released.
        mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间");
        mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        mPullRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("松开即可刷新");
        // Only a pull from the top starts a refresh, and a refresh reloads every section through
        // getData.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
        });
        mPullRefreshScrollView.scrollTo(0, 0);
        // The back and message icons and their two circles are separate drawable objects, so the
        // filters applied to them later do not mix.
        backIcon = ContextCompat.getDrawable(getActivity(), R.mipmap.bxjc_button_back_white);
        backView = ContextCompat.getDrawable(getActivity(), R.drawable.round_bxjc);
        msgIcon = ContextCompat.getDrawable(getActivity(), R.mipmap.picture_msg_white);
        msgView = ContextCompat.getDrawable(getActivity(), R.drawable.round_bxjc);

        mMenu = view.findViewById(R.id.bxjc_main_menu);
        // mutate gives the header background its own state, so setting alpha 0 does not change
        // other views that use the same resource; the header starts fully transparent.
        mMenu.getBackground().mutate().setAlpha(0);
        mBack = view.findViewById(R.id.bxjc_main_back);
        mBackImage = (ImageView) view.findViewById(R.id.bxjc_main_back_image);
        mSearchEdit = (EditText) view.findViewById(R.id.bxjc_main_search);
        mMsg = view.findViewById(R.id.bxjc_main_msg);
        mMsgImage = (ImageView) view.findViewById(R.id.bxjc_main_msg_image);

        mBackImage.setImageDrawable(backIcon);
        mMsgImage.setImageDrawable(msgIcon);
        mBack.setBackground(backView);
        mMsg.setBackground(msgView);
        // Alpha 50 of 255 leaves the circles behind the back and message icons mostly transparent.
        mBack.getBackground().mutate().setAlpha(50);
        mMsg.getBackground().mutate().setAlpha(50);

        mViewPage = (ViewPager) view.findViewById(R.id.bxjc_main_viewpager);
        LLPoint = (LinearLayout) view.findViewById(R.id.bxjc_main_llpoint);
        mBottomViewPage = (ViewPager) view.findViewById(R.id.bxjc_main_bottom_viewpager);
        mMainJiFen = view.findViewById(R.id.bxjc_main_jifen);
        mMainList = view.findViewById(R.id.bxjc_main_list);
        mMainHot = view.findViewById(R.id.bxjc_main_hot);
        mMainSpecial = view.findViewById(R.id.bxjc_main_activity);
        mHotMore = view.findViewById(R.id.bxjc_main_hot_view);
        mActivityMore = view.findViewById(R.id.bxjc_main_activity_view);
        mRecommendMore = view.findViewById(R.id.bxjc_main_recommend_view);
        mActivityALLView = view.findViewById(R.id.bxjc_main_activity_all_view);

        mAreaImage1 = (ImageView) view.findViewById(R.id.bxjc_main_hot_image_1);
        mAreaImage2 = (ImageView) view.findViewById(R.id.bxjc_main_hot_image_2);
        mAreaImage3 = (ImageView) view.findViewById(R.id.bxjc_main_hot_image_3);
        mAreaImage4 = (ImageView) view.findViewById(R.id.bxjc_main_hot_image_4);
        mAreaView1 = view.findViewById(R.id.bxjc_main_hot_view_1);
        mAreaView2 = view.findViewById(R.id.bxjc_main_hot_view_2);
        mAreaView3 = view.findViewById(R.id.bxjc_main_hot_view_3);
        mAreaView4 = view.findViewById(R.id.bxjc_main_hot_view_4);

        mActivityGallery = (RecyclerView) view.findViewById(R.id.bxjc_main_activity_list);
        mGridView = (GridView) view.findViewById(R.id.bxjc_main_girdview);

        // Each view registered here is handled by onClick, which matches it by identity.
        mBack.setOnClickListener(this);
        mMsg.setOnClickListener(this);
        mMainJiFen.setOnClickListener(this);
        mMainList.setOnClickListener(this);
        mMainHot.setOnClickListener(this);
        mMainSpecial.setOnClickListener(this);
        mHotMore.setOnClickListener(this);
        mActivityMore.setOnClickListener(this);
        mRecommendMore.setOnClickListener(this);
        mAreaView1.setOnClickListener(this);
        mAreaView2.setOnClickListener(this);
        mAreaView3.setOnClickListener(this);
        mAreaView4.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);

        // On Enter, puts the search text into the static CONTENT field of the goods list activity,
        // then starts that activity.
        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isPress = false;
                // Reacting only to ACTION_DOWN keeps the key up event from starting a second
                // activity; returning true consumes just that event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    BXJCAllGoodsListActivity.CONTENT = mSearchEdit.getText().toString();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BXJCAllGoodsListActivity.class);
                    startActivity(intent);
                    isPress = true;
                }
                return isPress;
            }
        });

        // Attached to the inner ScrollView so getScrollY reads the real content offset on each
        // move event.
        mPullRefreshScrollView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    // Offsets up to 50 give alpha 0 and offsets above 150 give 255; between them
                    // alpha rises linearly over 100 pixels, so scrollY 100 gives (100-50)*255/100
                    // = 127 and scrollY 150 gives 255.
                    int minHeight = 50;
                    int maxHeight = 150;

                    if (v.getScrollY() <= minHeight) {
                        mAlpha = 0;
                    } else if (v.getScrollY() > maxHeight) {
                        mAlpha = 255;
                    } else {
                        mAlpha = (v.getScrollY() - minHeight) * 255 / 100;
                    }

                    // Fully transparent header: white icons over the darker circle tint.
                    if (mAlpha <= 0) {
                        setViewBackgroundAlpha(mMenu, 0);
                        iconColorFilter(getResources().getColor(R.color.white));
                        ViewColorFilter(getResources().getColor(R.color.balck_101010));
                        mBackImage.setImageDrawable(backIcon);
                        mBack.setBackground(backView);
                        mMsgImage.setImageDrawable(msgIcon);
                        mMsg.setBackground(msgView);
                    } else if (mAlpha >= 255) {
                        setViewBackgroundAlpha(mMenu, 255);
                        iconColorFilter(Color.parseColor("#898989"));
                        ViewColorFilter(getResources().getColor(R.color.white));
                        mBackImage.setImageDrawable(backIcon);
                        mBack.setBackground(backView);
                        mMsgImage.setImageDrawable(msgIcon);
                        mMsg.setBackground(msgView);
                    } else {
                        setViewBackgroundAlpha(mMenu, mAlpha);
                        iconColorFilter(Color.argb(137, 255 - mAlpha, 255 - mAlpha, 255 - mAlpha));
                        ViewColorFilter(Color.argb(255, mAlpha, mAlpha, mAlpha));

                        mBackImage.setImageDrawable(backIcon);
                        mBack.setBackground(backView);
                        mMsgImage.setImageDrawable(msgIcon);
                        mMsg.setBackground(msgView);

                    }
                }
                // Returning false leaves the event with the ScrollView, so scrolling and
                // pull-to-refresh keep working.
                return false;
            }
        });
    }

    /**
     * One fresh Intent is used by whichever branch matches; the back view finishes the host
     * activity instead of starting one.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack) {
            getActivity().finish();
        } else if (v == mMsg) {
            intent.setClass(getActivity(), BXJCMsgActivity.class);
            startActivity(intent);
        } else if (v == mMainList) {
            intent.setClass(getActivity(), BXJCShopListActivity.class);
            startActivity(intent);
        } else if (v == mMainHot) {
            intent.setClass(getActivity(), BXJCShopAreaActivity.class);
            startActivity(intent);
        } else if (v == mHotMore) {
            intent.setClass(getActivity(), BXJCShopAreaActivity.class);
            startActivity(intent);
        } else if (v == mMainSpecial) {
            intent.setClass(getActivity(), BXJCPromotionActivity.class);
            startActivity(intent);
        } else if (v == mActivityMore) {
            intent.setClass(getActivity(), BXJCPromotionActivity.class);
            startActivity(intent);
        } else if (v == mRecommendMore) {
            intent.setClass(getActivity(), BXJCGoodsActivity.class);
            startActivity(intent);
        } else if (v == mMainJiFen) {
            intent.setClass(getActivity(), BXJCIntegralGoodsListActivity.class);
            startActivity(intent);
        } else if (v == mAreaView1) {
            // Puts the tapped slot index into a static field on the area activity before starting
            // it; indexes 0 to 3 match the order in which getArea fills the images.
            BXJCShopAreaActivity.CurrentItem = 0;
            intent.setClass(getActivity(), BXJCShopAreaActivity.class);
            startActivity(intent);
        } else if (v == mAreaView2) {
            BXJCShopAreaActivity.CurrentItem = 1;
            intent.setClass(getActivity(), BXJCShopAreaActivity.class);
            startActivity(intent);
        } else if (v == mAreaView3) {
            BXJCShopAreaActivity.CurrentItem = 2;
            intent.setClass(getActivity(), BXJCShopAreaActivity.class);
            startActivity(intent);
        } else if (v == mAreaView4) {
            BXJCShopAreaActivity.CurrentItem = 3;
            intent.setClass(getActivity(), BXJCShopAreaActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Passes the tapped goods item's gsId as "SID" and its spcId as "SPCID"; position is valid
     * only while mBusinessList is the list the current grid adapter was built from.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if (parent == mGridView) {
            intent.putExtra("SID", mBusinessList.get(position).getGsId());
            intent.putExtra("SPCID", mBusinessList.get(position).getSpcId());
            intent.setClass(getActivity(), BXJCGoodsDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the dialog, resets the banner list, registers the success and error callbacks and
     * sends the request; both callbacks end the refresh and dismiss the dialog.
     */
    private void getData() {
        progressDialog.show();
        mBannerList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {

                try {
                    // Every section is read from the "data" object. A missing key throws
                    // JSONException, which is only logged, so sections parsed before it show new
                    // data and later sections keep their previous content.
                    JSONObject json = object.getJSONObject("data");

                    JSONArray Banner = json.getJSONArray("topAdvertise");
                    Type BannerType = new TypeToken<List<BXJCBannerData>>() {
                    }.getType();
                    // The TypeToken carries the full List element type, which Gson needs because a
                    // plain List.class loses the element type to erasure.
                    mBannerList = gson.fromJson(Banner.toString(), BannerType);
                    // The top banners are rebuilt only when the response has at least one; an
                    // empty list leaves the previous pages and dots on screen.
                    if (mBannerList.size() > 0) {
                        // The page listener, the pages and the dots are set up in this order, and
                        // addPoint marks dot 0 to match the new adapter's first page.
                        initoper();
                        addView();
                        addPoint();
                        // TF still 0 means the timer has never ticked, so it is started here; once
                        // it has ticked the chain is already posting and is left running.
                        if (TF == 0) {
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 5000);
                        }
                    }

                    JSONArray Area = json.getJSONArray("topPrefecture");
                    Type AreaType = new TypeToken<List<BXJCAreaData>>() {
                    }.getType();
                    mAreaList = gson.fromJson(Area.toString(), AreaType);
                    // Fills at most four area images, in list order.
                    getArea(mAreaList);

                    // The promotion section is shown only when the key is present and its array is
                    // non-empty.
                    if (json.has("topPromotion")) {

                        mActivityALLView.setVisibility(View.VISIBLE);

                        JSONArray Activity = json.getJSONArray("topPromotion");
                        Type ActivityType = new TypeToken<List<BXJCActivityData>>() {
                        }.getType();
                        mActivityList = gson.fromJson(Activity.toString(), ActivityType);
                        if (mActivityList.size() > 0) {

                            // A horizontal LinearLayoutManager makes the promotions a
                            // sideways-scrolling strip.
                            LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getActivity());
                            linearLayoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
                            mActivityGallery.setLayoutManager(linearLayoutManagers);
                            mActivityAdapter = new BXJCActivityAdapter(getActivity(), mActivityList);
                            mActivityAdapter.setItemClickListener(new BXJCActivityAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent();
                                    // Sends the tapped promotion's pmId as "SID"; the position
                                    // indexes mActivityList.
                                    intent.putExtra("SID", mActivityList.get(position).getPmId());
                                    intent.setClass(getActivity(), BXJCPromtionDeatilsActivity.class);
                                    startActivity(intent);
                                }
                            });
                            mActivityGallery.setAdapter(mActivityAdapter);
                        } else {
                            mActivityALLView.setVisibility(View.GONE);
                        }
                    } else {
                        mActivityALLView.setVisibility(View.GONE);
                    }

                    JSONArray BottomBanner = json.getJSONArray("bottomAdvertise");
                    Type BottomBannerType = new TypeToken<List<BXJCBottomBannerData>>() {
                    }.getType();
                    mBottomList = gson.fromJson(BottomBanner.toString(), BottomBannerType);
                    // An empty bottom list hides the pager, so addBottomView's placeholder branch
                    // is never reached from this call.
                    if (mBottomList.size() > 0) {
                        mBottomViewPage.setVisibility(View.VISIBLE);
                        addBottomView();
                    } else {
                        mBottomViewPage.setVisibility(View.GONE);
                    }

                    JSONArray Business = json.getJSONArray("topGoods");
                    Type BusinessType = new TypeToken<List<BXJCGoodsData>>() {
                    }.getType();
                    mBusinessList = gson.fromJson(Business.toString(), BusinessType);
                    // A new adapter is built on each load, which replaces the whole grid.
                    mGoodsAdapter = new BXJCSupermarketAdapter(getActivity(), mBusinessList);
                    mGridView.setAdapter(mGoodsAdapter);

                    mPullRefreshScrollView.onRefreshComplete();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }
        });
        // On a failed request the sections keep whatever they last showed; only the refresh header
        // and the dialog are cleared.
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mPullRefreshScrollView.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        // The home request carries no parameters.
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpSPData("http://203.0.113.57:8098/bxjc_market_device/home/get_home_data_v2", map, getActivity());

    }

    /**
     * Keeps count equal to the page the user swiped to, so the next tick advances from there, and
     * moves the selected dot.
     */
    private void initoper() {
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                monitorPoint(position);
                count = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Marks the dot at position as selected and every other dot as normal; with 3 banners and
     * position 1, dots 0 and 2 are normal and dot 1 is selected.
     */
    private void monitorPoint(int position) {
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

    /************************************************************************
     * 添加View到ViewPag集合中
     ***********************************************************************/
    private void addView() {
        // Builds one full-size ImageView per banner, with image_banner as background until the
        // downloaded bitmap is set; each view's id is its index.
        mList = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 动态添加View
        for (int i = 0; i < mBannerList.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.image_banner);
            iv.setLayoutParams(params);
            setImage(mBannerList.get(i).getImage(), iv);
            // The loop index is copied into a final local so the anonymous listener can read the
            // matching banner when it is clicked.
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Content type 1 opens the image activity with the link URL under "web_type",
                    // type 2 opens goods details and type 3 opens shop details, both with
                    // getParams as "SID"; any other type does nothing.
                    if (mBannerList.get(finalI).getContentType() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("web_type", mBannerList.get(finalI).getLinkUrl());
                        intent.setClass(getActivity(), BXJCImageActivity.class);
                        startActivity(intent);
                    } else if (mBannerList.get(finalI).getContentType() == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("SID", mBannerList.get(finalI).getParams());
                        intent.setClass(getActivity(), BXJCGoodsDetailsActivity.class);
                        startActivity(intent);
                    } else if (mBannerList.get(finalI).getContentType() == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("SID", mBannerList.get(finalI).getParams());
                        intent.setClass(getActivity(), BXJCShopDetailsActivity.class);
                        startActivity(intent);
                    }
                }
            });
            iv.setId(i);
            mList.add(iv);
        }
        // With no banners, a single placeholder page keeps the pager from being empty.
        if (mBannerList.size() == 0) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.image_banner);
            iv.setId(0);
            mList.add(iv);
        }
        // A new adapter replaces the previous pages and shows the first page.
        mViewPage.setAdapter(new MainAdapter(mList));
        new MainAdapter(mList).notifyDataSetChanged();
    }

    /***
     * 添加点
     */
    private void addPoint() {
        // Clearing first keeps repeated loads from piling up dots; with no banners a single normal
        // dot is added instead.
        LLPoint.removeAllViews();
        LinearLayout.LayoutParams params;
        if (mBannerList.size() == 0) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 10);
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(params);
            iv.setBackgroundResource(R.mipmap.point_normal);
            LLPoint.addView(iv);
        } else {
            for (int i = 0; i < mBannerList.size(); i++) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Both branches set the same margins of 10 on the left, right and bottom.
                if (i < 1) {
                    params.setMargins(10, 0, 10, 10);
                } else {
                    params.setMargins(10, 0, 10, 10);
                }
                ImageView iv = new ImageView(getActivity());
                iv.setLayoutParams(params);
                iv.setBackgroundResource(R.mipmap.point_normal);
                LLPoint.addView(iv);
            }
        }
        // Selects the first dot, which matches the first page the new adapter shows.
        LLPoint.getChildAt(0).setBackgroundResource(R.mipmap.point_select);
    }

    /**
     * 加载图片
     *
     * @param url
     * @param iv
     */
    private void setImage(String url, ImageView iv) {
        // Clears the old bitmap so a recycled view does not show a stale image while the new one
        // downloads; the background placeholder shows through until then.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(getActivity());
        // Downloads are also cached as files under the app cache directory.
        loader.setCache2File(true);
        loader.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
        // 异步方式加载ImageView资源
        loader.downloadImage(url, false,
                new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        // A null bitmap, which the loader may pass when a download fails, leaves
                        // the placeholder in place.
                        if (bitmap != null) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * Fills the first min(size, 4) slots in order; entries past the fourth are ignored, an empty
     * list fills none, and unfilled slots keep their earlier image.
     */
    private void getArea(ArrayList<BXJCAreaData> mAreaList) {

        if (mAreaList.size() == 1) {
            setImage(mAreaList.get(0).getImage(), mAreaImage1);
        } else if (mAreaList.size() == 2) {
            setImage(mAreaList.get(0).getImage(), mAreaImage1);
            setImage(mAreaList.get(1).getImage(), mAreaImage2);
        } else if (mAreaList.size() == 3) {
            setImage(mAreaList.get(0).getImage(), mAreaImage1);
            setImage(mAreaList.get(1).getImage(), mAreaImage2);
            setImage(mAreaList.get(2).getImage(), mAreaImage3);
        } else if (mAreaList.size() >= 4) {
            setImage(mAreaList.get(0).getImage(), mAreaImage1);
            setImage(mAreaList.get(1).getImage(), mAreaImage2);
            setImage(mAreaList.get(2).getImage(), mAreaImage3);
            setImage(mAreaList.get(3).getImage(), mAreaImage4);
        }
    }

    /************************************************************************
     * 添加底部View到ViewPag集合中
     ***********************************************************************/
    private void addBottomView() {
        // Builds the bottom banner pages the same way as addView, with image_banner2 as
        // placeholder, but adds no dots and no timer.
        mBViewList = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 动态添加View
        for (int i = 0; i < mBottomList.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.image_banner2);
            iv.setLayoutParams(params);
            setImage(mBottomList.get(i).getImage(), iv);
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBottomList.get(finalI).getContentType() == 1) {
                        Intent intent = new Intent();
                        // Type 1 passes getLinkUrl() under "web_type", while types 2 and 3 pass
                        // getParams() as "SID"; other types do nothing.
                        intent.putExtra("web_type", mBottomList.get(finalI).getLinkUrl());
                        intent.setClass(getActivity(), BXJCImageActivity.class);
                        startActivity(intent);
                    } else if (mBottomList.get(finalI).getContentType() == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("SID", mBottomList.get(finalI).getParams());
                        intent.setClass(getActivity(), BXJCGoodsDetailsActivity.class);
                        startActivity(intent);
                    } else if (mBottomList.get(finalI).getContentType() == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("SID", mBottomList.get(finalI).getParams());
                        intent.setClass(getActivity(), BXJCShopDetailsActivity.class);
                        startActivity(intent);
                    }
                }
            });
            iv.setId(i);
            mBViewList.add(iv);
        }
        // Placeholder for an empty list, using notice_banner1 as background.
        if (mBottomList.size() == 0) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.notice_banner1);
            iv.setId(0);
            mBViewList.add(iv);
        }
        // A new adapter replaces the previous bottom pages.
        mBottomViewPage.setAdapter(new MainAdapter(mBViewList));
        new MainAdapter(mBViewList).notifyDataSetChanged();
    }

    /**
     * Sets the alpha of the view's mutated background, from 0 (transparent) to 255 (opaque); a
     * null view is ignored.
     */
    public void setViewBackgroundAlpha(View view, int alpha) {
        if (view != null) {
            Drawable drawable = view.getBackground();

            if (view != null) {
                Drawable mDrawable = drawable;
                mDrawable.mutate().setAlpha(alpha);
            }
        }
    }

    /**
     * SRC_ATOP paints the color only over the icon's opaque pixels, so the icons keep their shape
     * and just change color; one filter is shared by both icons.
     */
    private void iconColorFilter(int color) {
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        backIcon.setColorFilter(colorFilter);
        msgIcon.setColorFilter(colorFilter);
    }

    /**
     * Tints the two round backgrounds the same way, again with one shared filter.
     */
    private void ViewColorFilter(int color) {
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        backView.setColorFilter(colorFilter);
        msgView.setColorFilter(colorFilter);
    }
}
