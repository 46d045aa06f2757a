/*
 * Builds the shop home screen. onCreateView inflates the layout, init binds the widgets and click
 * handlers, and getData fetches one JSON payload. Its sections fill a top banner pager with dots,
 * four area slots, a goods grid, a bottom banner pager, a horizontal recommended-shop list and a
 * horizontal promotion list. Each pull-to-refresh runs getData again and replaces every list field
 * and adapter from the new payload, and click handlers read those list fields at click time. The
 * top banner auto-advances through a Handler runnable every 5 seconds; count and TF are shared
 * between that timer, the page listener and onDestroyView.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopAllGoodsListActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopAreaActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopDetailsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopGoodsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopGoodsDetailsActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopListActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopPromotionActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopPromtionDeatilsActivity;
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.adapter.shop.BusinessAdapter;
import com.telrito.home.mvp.main.adapter.shop.GalleryAdapter;
import com.telrito.home.mvp.main.adapter.shop.ShopActivityAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ActivityData;
import com.telrito.home.mvp.main.db.Shopdb.AreaData;
import com.telrito.home.mvp.main.db.Shopdb.BannerData;
import com.telrito.home.mvp.main.db.Shopdb.BottomBannerData;
import com.telrito.home.mvp.main.db.Shopdb.BusinessData;
import com.telrito.home.mvp.main.db.Shopdb.RecommendData;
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
 * Serves as the click listener for the fixed buttons and the item listener for the goods grid;
 * each handler starts another activity and passes ids through the "SID" extra or through static
 * fields on the target class.
 */
public class ShopMainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ViewPager mViewPage;
    private List<View> mList;
    private LinearLayout LLPoint;
    private RequestProgressDialog progressDialog;
    private Gson gson;
    private ArrayList<BannerData> mBannerList;
    /**
     * Index of the top banner page being shown; the timer advances it and onPageSelected
     * overwrites it after a manual swipe.
     */
    private int count = 0;
    /**
     * Number of timer ticks since the view was created; getData starts the timer only while this
     * is still 0, and onDestroyView resets it.
     */
    private int TF = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructed the fragment, so
     * the banner runnable runs there.
     */
    Handler handler = new Handler();
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ArrayList<AreaData> mAreaList;
    private EditText mSearchEdit;
    private ArrayList<ActivityData> mActivityList;
    private ArrayList<RecommendData> mRecommedList;

    private ArrayList<BusinessData> mBusinessList;
    private ViewPager mBottomViewPage;
    private List<View> mBViewList;
    private ArrayList<BottomBannerData> mBottomList;
    private GridView mGridView;
    private BusinessAdapter mBusinessAdapter;
    private RecyclerView mGallery;
    private GalleryAdapter mGalleryAdapter;
    private RecyclerView mActivityGallery;
    private ShopActivityAdapter mActivityAdapter;
    private View mGoodsALLView;
    private View mMsg, mBack, mShopList, mShopSpecial, mHotMore, mShopMore, mRecommendMore
            , mAreaView1, mAreaView2, mAreaView3, mAreaView4, mActivityMore, mBusinessMore;
    private TextView mAreaText1, mAreaText2, mAreaText3, mAreaText4;
    private ImageView mAreaImage1, mAreaImage2, mAreaImage3, mAreaImage4;
    /**
     * Moves the top banner one page forward on each tick and wraps to the first page; it reads
     * mList, which addView sets before getData first posts this runnable.
     */
    Runnable runnable = new Runnable() {//定时器 在5秒后执行
        @Override
        public void run() {
            count++;
            TF++;
            // Example with three banners: count goes 1, then 2, then 3 exceeds the last index 2
            // and resets to 0.
            if (count > (mList.size() - 1)) {
                count = 0;
            }
            mViewPage.setCurrentItem(count);
            // Reposting keeps the loop going for as long as the handler holds it. It is removed
            // when the view is destroyed.
            handler.postDelayed(this, 5000);//再次发送消息，5秒后再执行
        }
    };

    /**
     * The view is built fresh on each call, but the list fields live on the fragment instance, so
     * a recreated view starts from the previously loaded lists until getData replies.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means layout params on the XML root are not resolved
        // against the container.
        View view = View.inflate(getActivity(), R.layout.fragment_shop_main, null);
        init(view);
        // getData must follow init because its callbacks use progressDialog, gson and the bound
        // views.
        getData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending tick stops the runnable from moving a pager that no longer belongs
        // to a live view; resetting TF lets the next successful load restart the timer.
        handler.removeCallbacks(runnable);
        TF = 0;
    }

    /**
     * Binds every widget once per created view; it must run before getData, since the response
     * handlers write into these fields.
     */
    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());
        gson = new Gson();
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.shop_scrollview);
        // These labels plus PULL_FROM_START make the scroll view refresh only when pulled down
        // from the top.
        mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间");
        mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        mPullRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("松开即可刷新");
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A refresh repeats the whole load, so every section is rebuilt from the new
                // response.
                getData();
            }
        });

        mBack = view.findViewById(R.id.shop_back);
        mViewPage = (ViewPager) view.findViewById(R.id.shop_viewpager);
        LLPoint = (LinearLayout) view.findViewById(R.id.shop_llpoint);
        //底部广告
        mBottomViewPage = (ViewPager) view.findViewById(R.id.shop_bottom_viewpager);
        //搜索
        mSearchEdit = (EditText) view.findViewById(R.id.shop_search);
        //消息
        mMsg = view.findViewById(R.id.shop_msg);
        //商店
        mShopList = view.findViewById(R.id.shop_list_view);
        //特惠
        mShopSpecial = view.findViewById(R.id.shop_special_view);
        //营养品
        mShopMore = view.findViewById(R.id.shop_more_view);
        //推荐
        mRecommendMore = view.findViewById(R.id.shop_recommend_view);
        //热门分类
        mHotMore = view.findViewById(R.id.shop_hot_view);
        //特惠
        mActivityMore = view.findViewById(R.id.shop_activity_view);
        //商品分区域
        mBusinessMore = view.findViewById(R.id.shop_business_view);
        //商圈分类
        mAreaText1 = (TextView) view.findViewById(R.id.shop_hot_text_1);
        // Four fixed area slots: getArea fills them in order from the area list, and the click
        // handlers map them to indexes 0 to 3.
        mAreaText2 = (TextView) view.findViewById(R.id.shop_hot_text_2);
        mAreaText3 = (TextView) view.findViewById(R.id.shop_hot_text_3);
        mAreaText4 = (TextView) view.findViewById(R.id.shop_hot_text_4);
        //商圈图片
        mAreaImage1 = (ImageView) view.findViewById(R.id.shop_hot_image_1);
        mAreaImage2 = (ImageView) view.findViewById(R.id.shop_hot_image_2);
        mAreaImage3 = (ImageView) view.findViewById(R.id.shop_hot_image_3);
        mAreaImage4 = (ImageView) view.findViewById(R.id.shop_hot_image_4);
        //商圈点击
        mAreaView1 = view.findViewById(R.id.shop_hot_view_1);
        mAreaView2 = view.findViewById(R.id.shop_hot_view_2);
        mAreaView3 = view.findViewById(R.id.shop_hot_view_3);
        mAreaView4 = view.findViewById(R.id.shop_hot_view_4);
        //特惠区域
        mActivityGallery = (RecyclerView) view.findViewById(R.id.shop_activity);
        //商品区域
        mGridView = (GridView) view.findViewById(R.id.shop_girdview);
        //推荐商品全部
        mGoodsALLView = view.findViewById(R.id.shop_recommend_Allview);
        //推荐商家
        mGallery = (RecyclerView) view.findViewById(R.id.shop_gallery);
        //点击事件
        mBack.setOnClickListener(this);
        mMsg.setOnClickListener(this);
        mShopList.setOnClickListener(this);
        mShopSpecial.setOnClickListener(this);
        mShopMore.setOnClickListener(this);
        mHotMore.setOnClickListener(this);
        mActivityMore.setOnClickListener(this);
        mRecommendMore.setOnClickListener(this);
        mAreaView1.setOnClickListener(this);
        mAreaView2.setOnClickListener(this);
        mAreaView3.setOnClickListener(this);
        mAreaView4.setOnClickListener(this);
        mBusinessMore.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        // Enter in the search box opens the goods list; the query is handed over through a static
        // field on the target activity, not through the intent.
        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter acts, so one press opens the list once;
                // returning true consumes it, while other keys return false and reach the EditText
                // normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_DOWN) {
                    ShopAllGoodsListActivity.CONTENT = mSearchEdit
                            .getText().toString();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShopAllGoodsListActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBack) {
            // Back closes the hosting activity, not just this fragment.
            getActivity().finish();
        } else if (v == mMsg) {

        } else if (v == mShopList) {
            intent.setClass(getActivity(), ShopListActivity.class);
            startActivity(intent);
        } else if (v == mShopSpecial) {
            intent.setClass(getActivity(), ShopPromotionActivity.class);
            startActivity(intent);
        } else if (v == mShopMore) {
            intent.setClass(getActivity(), ShopGoodsActivity.class);
            startActivity(intent);
        } else if (v == mHotMore) {
            intent.setClass(getActivity(), ShopAreaActivity.class);
            startActivity(intent);
        } else if (v == mRecommendMore) {
            intent.setClass(getActivity(), ShopGoodsActivity.class);
            startActivity(intent);
        } else if (v == mActivityMore) {
            intent.setClass(getActivity(), ShopPromotionActivity.class);
            startActivity(intent);
        } else if (v == mBusinessMore) {
            intent.setClass(getActivity(), ShopListActivity.class);
            startActivity(intent);
        } else if (v == mAreaView1) {
            // The area screen reads CurrentItem as a static field, so it must be set before
            // startActivity; slots 1 to 4 map to indexes 0 to 3.
            ShopAreaActivity.CurrentItem = 0;
            intent.setClass(getActivity(), ShopAreaActivity.class);
            startActivity(intent);
        } else if (v == mAreaView2) {
            ShopAreaActivity.CurrentItem = 1;
            intent.setClass(getActivity(), ShopAreaActivity.class);
            startActivity(intent);
        } else if (v == mAreaView3) {
            ShopAreaActivity.CurrentItem = 2;
            intent.setClass(getActivity(), ShopAreaActivity.class);
            startActivity(intent);
        } else if (v == mAreaView4) {
            ShopAreaActivity.CurrentItem = 3;
            intent.setClass(getActivity(), ShopAreaActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if (parent == mGridView) {
            // Passes the goods id under "SID"; the same key carries shop and promotion ids
            // elsewhere in this fragment.
            intent.putExtra("SID", mBusinessList.get(position).getGsId());
            intent.setClass(getActivity(), ShopGoodsDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the progress dialog, registers success and error callbacks on a new
     * HttpConnectionUtils, then sends an empty parameter map to the home-data address; both
     * callbacks close the dialog and the refresh header.
     */
    private void getData() {
        progressDialog.show();
        // Each list starts as an empty one if it has not been loaded yet. Click handlers
        // read these fields at click time.
        if (mBannerList == null) mBannerList = new ArrayList<BannerData>();
        if (mAreaList == null) mAreaList = new ArrayList<AreaData>();
        if (mActivityList == null) mActivityList = new ArrayList<ActivityData>();
        if (mBusinessList == null) mBusinessList = new ArrayList<BusinessData>();
        if (mBottomList == null) mBottomList = new ArrayList<BottomBannerData>();
        if (mRecommedList == null) mRecommedList = new ArrayList<RecommendData>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection
                .setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        //请求成功
                        try {
                            //获取data数据
                            JSONObject json = object.getJSONObject("data");
                            //获取banner图
                            JSONArray Banner = json.getJSONArray("topAdvertise");
                            // The anonymous TypeToken subclass keeps the generic element type,
                            // letting Gson build a List of BannerData from the array's JSON text.
                            Type BannerType = new TypeToken<List<BannerData>>() {
                            }.getType();
                            mBannerList = gson.fromJson(Banner.toString(), BannerType);
                            // The pager, its dots and the timer are rebuilt only when banners
                            // arrived; an empty array leaves the earlier pager pages in place
                            // while mBannerList becomes empty.
                            if (mBannerList.size() > 0) {
                                // Order matters: addView sets mList, which the runnable reads, and
                                // addPoint creates the dots that monitorPoint indexes.
                                initoper();
                                addView();
                                addPoint();
                                // Runs only while no tick has happened since the view was created,
                                // and removing first keeps a single pending post. Example: a
                                // refresh 3 seconds after creation finds TF still 0 and restarts
                                // the 5-second wait, while a refresh after the first tick leaves
                                // the running loop alone.
                                if (TF == 0) {
                                    handler.removeCallbacks(runnable);
                                    handler.postDelayed(runnable, 5000);
                                }
                            }
                            //获取商圈列表
                            JSONArray Area = json.getJSONArray("topPrefecture");
                            Type AreaType = new TypeToken<List<AreaData>>() {
                            }.getType();
                            mAreaList = gson.fromJson(Area.toString(), AreaType);
                            // getArea fills only as many slots as there are entries, up to four.
                            getArea(mAreaList);
                            //获取商品列表
                            JSONArray Business = json.getJSONArray("topGoods");
                            Type BusinessType = new TypeToken<List<BusinessData>>() {
                            }.getType();
                            mBusinessList = gson.fromJson(Business.toString(), BusinessType);
                            // A new adapter is built on every load over the newly parsed list, so
                            // the grid and onItemClick see the same list.
                            mBusinessAdapter = new BusinessAdapter(getActivity(), mBusinessList);
                            mGridView.setAdapter(mBusinessAdapter);
                            //获取底部轮播图
                            JSONArray BottomBanner = json.getJSONArray("bottomAdvertise");
                            Type BottomBannerType = new TypeToken<List<BottomBannerData>>() {
                            }.getType();
                            mBottomList = gson.fromJson(BottomBanner.toString(), BottomBannerType);
                            // The bottom pager is hidden when its section is empty and otherwise
                            // rebuilt; it has no dots and no timer.
                            if (mBottomList.size() > 0) {
                                mBottomViewPage.setVisibility(View.VISIBLE);
                                addBottomView();
                            } else {
                                mBottomViewPage.setVisibility(View.GONE);
                            }
                            //获取推荐商家
                            JSONArray Recommend = json.getJSONArray("topShop");
                            Type RecommendType = new TypeToken<List<RecommendData>>() {
                            }.getType();
                            mRecommedList = gson.fromJson(Recommend.toString(), RecommendType);
                            // The all-goods view follows the size of the goods list parsed above,
                            // not the shop list parsed just before.
                            if (mBusinessList.size() == 0) {
                                mGoodsALLView.setVisibility(View.GONE);
                            } else {
                                mGoodsALLView.setVisibility(View.VISIBLE);
                            }
                            // Each RecyclerView gets its own horizontal layout manager, because a
                            // layout manager can be attached to only one RecyclerView at a time.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            mGallery.setLayoutManager(linearLayoutManager);
                            mGalleryAdapter = new GalleryAdapter(getActivity(), mRecommedList);
                            mGalleryAdapter.setItemClickListener(new GalleryAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent();
                                    // Reads mRecommedList at click time; it is the same list given
                                    // to GalleryAdapter in this load, so position lines up with
                                    // the tapped shop.
                                    intent.putExtra("SID", mRecommedList.get(position).getShopId());
                                    intent.setClass(getActivity(), ShopDetailsActivity.class);
                                    startActivity(intent);
                                }
                            });
                            mGallery.setAdapter(mGalleryAdapter);
                            //获取特惠活动
                            JSONArray Activity = json.getJSONArray("topPromotion");
                            Type ActivityType = new TypeToken<List<ActivityData>>() {
                            }.getType();
                            mActivityList = gson.fromJson(Activity.toString(), ActivityType);
                            LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getActivity());
                            linearLayoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
                            mActivityGallery.setLayoutManager(linearLayoutManagers);
                            mActivityAdapter = new ShopActivityAdapter(getActivity(), mActivityList);
                            mActivityAdapter.setItemClickListener(new ShopActivityAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent();
                                    // The promotion id travels under the same "SID" key as the
                                    // other ids.
                                    intent.putExtra("SID", mActivityList.get(position).getPmId());
                                    intent.setClass(getActivity(), ShopPromtionDeatilsActivity.class);
                                    startActivity(intent);
                                }
                            });
                            mActivityGallery.setAdapter(mActivityAdapter);
                            // The pull-to-refresh header is released only when every section has
                            // parsed. A network error reaches onError, which also calls
                            // this.
                            mPullRefreshScrollView.onRefreshComplete();
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        // Runs after the try and catch, so the dialog closes whether parsing
                        // finished or a section threw.
                        progressDialog.dismiss();
                    }
                });
        urlConnection
                .setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {

                    @Override
                    public void onError() {
                        // On a network error the lists keep their previous contents.
                        // The views keep whatever adapters they already had.
                        mPullRefreshScrollView.onRefreshComplete();
                        progressDialog.dismiss();
                    }
                });
        Map<String, Object> map = new HashMap<String, Object>();
        // The parameter map is empty, so the request carries no fields of its own.
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/home/get_home_data_v2", map, getActivity());
    }

    /**
     * Attaches a page listener that keeps the dots and count in step with the page showing,
     * whether a swipe or the timer selected it.
     */
    private void initoper() {
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                monitorPoint(position);
                // Syncing count makes the next tick continue from the page the user swiped to
                // instead of jumping back.
                count = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Marks the dot at position as selected and every other dot as normal; it expects LLPoint to
     * hold one child per banner, as addPoint builds it.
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

    /**
     * Builds one ImageView page per top banner, each showing the placeholder background until its
     * bitmap loads, and installs the pages in the top pager through a new MainAdapter.
     */
    private void addView() {
        mList = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < mBannerList.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.image_banner);

            iv.setLayoutParams(params);
            // setImage draws the bitmap over the background, so a failed download leaves the
            // placeholder visible.
            setImage(mBannerList.get(i).getImage(), iv);
            // Copies the loop index into a final local so the click listener can capture it.
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Picks the action by content type: 2 opens goods details and 3 opens shop
                    // details, both with getParams() as "SID"; 1 and any other value do nothing.
                    // The list is read at click time, so the index must still be within the
                    // current mBannerList.
                    if (mBannerList.get(finalI).getContentType() != 1) {
                        if (mBannerList.get(finalI).getContentType() == 2) {
                            Intent intent = new Intent();
                            intent.putExtra("SID", mBannerList.get(finalI).getParams());
                            intent.setClass(getActivity(), ShopGoodsDetailsActivity.class);
                            startActivity(intent);
                        } else if (mBannerList.get(finalI).getContentType() == 3) {
                            Intent intent = new Intent();
                            intent.putExtra("SID", mBannerList.get(finalI).getParams());
                            intent.setClass(getActivity(), ShopDetailsActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            // Page ids are the banner indexes 0, 1, 2 and so on.
            iv.setId(i);
            mList.add(iv);
        }
        // With no banners a single placeholder page is used, so the pager is never empty.
        if (mBannerList.size() == 0) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.image_banner);
            iv.setId(0);
            mList.add(iv);
        }
        mViewPage.setAdapter(new MainAdapter(mList));
        MainAdapter mainAdapter = new MainAdapter(mList);
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the dot row from scratch: one normal dot per banner, or one dot when the list is
     * empty, then marks the first as selected to match page 0.
     */
    private void addPoint() {
        LLPoint.removeAllViews();
        if (mBannerList.size() == 0) {
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so each dot gets 10 px left, right and bottom regardless of
            // screen density.
            pointParams.setMargins(10, 0, 10, 10);
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(pointParams);
            iv.setBackgroundResource(R.mipmap.point_normal);
            LLPoint.addView(iv);
        } else {
            for (int i = 0; i < mBannerList.size(); i++) {
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i < 1) {
                    pointParams.setMargins(10, 0, 10, 10);
                } else {
                    pointParams.setMargins(10, 0, 10, 10);
                }
                ImageView iv = new ImageView(getActivity());
                iv.setLayoutParams(pointParams);
                iv.setBackgroundResource(R.mipmap.point_normal);
                LLPoint.addView(iv);
            }
        }
        // Child 0 always exists here, since both branches add at least one dot.
        LLPoint.getChildAt(0).setBackgroundResource(R.mipmap.point_select);
    }

    /**
     * Clears the view's bitmap, then asks a new AsyncImageLoaderUtils to fetch url and set the
     * bitmap in its callback; a null bitmap leaves the view empty, so its background shows.
     */
    private void setImage(String url, final ImageView iv) {
        // Clearing first keeps a reused view from showing an older image while the new one loads.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils asyncImageLoader = new AsyncImageLoaderUtils(getActivity());
        asyncImageLoader.setCache2File(true);
        // The loader is given the app's cache directory path for its file cache.
        asyncImageLoader.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
        asyncImageLoader.downloadImage(url, false,
                new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap,
                                              String imageUrl) {
                        if (bitmap != null) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * Fills the area slots in order: 1 entry fills slot 1, 3 entries fill slots 1 to 3, and 4 or
     * more fill all four and ignore the rest. With 0 entries no branch runs and the slots keep
     * what they showed before. The parameter shadows the field of the same name, which is what
     * getData passes.
     */
    private void getArea(ArrayList<AreaData> mAreaList) {
        if (mAreaList.size() == 1) {

            mAreaText1.setText(mAreaList.get(0).getName());
            setImage(mAreaList.get(0).getImage(), mAreaImage1);
        } else if (mAreaList.size() == 2) {

            mAreaText1.setText(mAreaList.get(0).getName());
            setImage(mAreaList.get(0).getImage(), mAreaImage1);
            mAreaText2.setText(mAreaList.get(1).getName());
            setImage(mAreaList.get(1).getImage(), mAreaImage2);
        } else if (mAreaList.size() == 3) {

            mAreaText1.setText(mAreaList.get(0).getName());
            setImage(mAreaList.get(0).getImage(), mAreaImage1);
            mAreaText2.setText(mAreaList.get(1).getName());
            setImage(mAreaList.get(1).getImage(), mAreaImage2);
            mAreaText3.setText(mAreaList.get(2).getName());
            setImage(mAreaList.get(2).getImage(), mAreaImage3);
        } else if (mAreaList.size() >= 4) {

            mAreaText1.setText(mAreaList.get(0).getName());
            setImage(mAreaList.get(0).getImage(), mAreaImage1);
            mAreaText2.setText(mAreaList.get(1).getName());
            setImage(mAreaList.get(1).getImage(), mAreaImage2);
            mAreaText3.setText(mAreaList.get(2).getName());
            setImage(mAreaList.get(2).getImage(), mAreaImage3);
            mAreaText4.setText(mAreaList.get(3).getName());
            setImage(mAreaList.get(3).getImage(), mAreaImage4);
        }
    }

    /**
     * Works like addView for the bottom pager: one page per entry over the second placeholder
     * background, the same content-type click rules, and a single placeholder page when the list
     * is empty.
     */
    private void addBottomView() {
        mBViewList = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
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
                    // Type 2 opens goods details and type 3 opens shop details, with getParams()
                    // as "SID"; other types do nothing.
                    if (mBottomList.get(finalI).getContentType() != 1) {
                        if (mBottomList.get(finalI).getContentType() == 2) {
                            Intent intent = new Intent();
                            intent.putExtra("SID", mBottomList.get(finalI).getParams());
                            intent.setClass(getActivity(), ShopGoodsDetailsActivity.class);
                            startActivity(intent);
                        } else if (mBottomList.get(finalI).getContentType() == 3) {
                            Intent intent = new Intent();
                            intent.putExtra("SID", mBottomList.get(finalI).getParams());
                            intent.setClass(getActivity(), ShopDetailsActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            iv.setId(i);
            mBViewList.add(iv);
        }
        if (mBottomList.size() == 0) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.notice_banner1);
            iv.setId(0);
            mBViewList.add(iv);
        }
        // No timer drives the bottom pager, so it moves only when swiped.
        mBottomViewPage.setAdapter(new MainAdapter(mBViewList));
        MainAdapter mainAdapter = new MainAdapter(mBViewList);
        mainAdapter.notifyDataSetChanged();
    }
}
