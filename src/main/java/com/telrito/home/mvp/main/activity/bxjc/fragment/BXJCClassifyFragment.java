/*
 * Shows the category screen, where one request returns both banner ads and a two-level category
 * tree. Banners become image pages in a ViewPager; each page opens a web, goods or shop screen
 * depending on its content type, and a placeholder page is used when there are none. Top-level
 * categories fill the left list, and the one whose flag is set through setmBoolean decides which
 * child categories the right list shows. Tapping a left item moves the flag to that row and
 * rebuilds the right list. Data is fetched once per view creation, from onCreateView.
 */
package com.telrito.home.mvp.main.activity.bxjc.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCGoodsDetailsActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCImageActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCShopDetailsActivity;
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCClassifyLeftAdapter;
import com.telrito.home.mvp.main.adapter.bxjc.BXJCClassifyRightAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ClassifyBannerData;
import com.telrito.home.mvp.main.db.bxjc.BXJCClassifyLevel1Data;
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

public class BXJCClassifyFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mLeftMenu;
    private ListView mRightMenu;

    private BXJCClassifyLeftAdapter mLeftAdapter;
    private BXJCClassifyRightAdapter mRightAdapter;
    private ViewPager mViewPage;
    private List<View> mViewList;
    private TextView mTitle;
    private View mBack;
    private Gson gson;
    /**
     * Top-level categories; after loading or a left tap exactly one has its flag set, and that
     * flag is the only record of the current selection.
     */
    private ArrayList<BXJCClassifyLevel1Data> mList;
    /**
     * Banner entries parsed from "advertises"; each index matches the id and position of its page
     * in mViewList.
     */
    private ArrayList<ClassifyBannerData> mBannerList;
    private RequestProgressDialog progressDialog;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_bxjc_classify, null);
        init(view);
        // Called after init because the callbacks use the list views, pager and progress dialog
        // that init binds.
        getData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());

        mTitle = (TextView) view.findViewById(R.id.top_title_text);
        mTitle.setText("分类");
        mBack = view.findViewById(R.id.top_title_back);

        mLeftMenu = (ListView) view.findViewById(R.id.bxjc_classify_left_menu);
        mRightMenu = (ListView) view.findViewById(R.id.bxjc_classify_right_menu);
        mViewPage = (ViewPager) view.findViewById(R.id.bxjc_classify_viewpager);

        mLeftMenu.setOnItemClickListener(this);

        mBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == mBack) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView == mLeftMenu) {
            // Sets only the tapped row's flag; for example, tapping row 2 of 4 leaves the flags
            // false, false, true, false.
            for (int w = 0; w < mList.size(); w++) {
                if (i == w) {
                    mList.get(w).setmBoolean(true);
                } else {
                    mList.get(w).setmBoolean(false);
                }
            }
            // The right list is rebuilt from the newly flagged row, then the left adapter redraws
            // so the highlight follows the flag.
            mSelection();
            mLeftAdapter.notifyDataSetChanged();
        }
    }

    // 获取分类网络数据
    private void getData() {
        progressDialog.show();
        // Both lists are reset here, and the success callback later replaces them with the parsed
        // lists.
        gson = new Gson();
        mList = new ArrayList<>();
        mBannerList = new ArrayList<>();
        // 实例化请求类
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        // 链接成功后调用此方法
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // data json 对象
                    JSONObject JSON = jsonObject.getJSONObject("data");
                    // 轮播图
                    JSONArray Banner = JSON.getJSONArray("advertises");
                    Type BannerType = new TypeToken<List<ClassifyBannerData>>() {
                    }.getType();
                    // Banners are parsed and their pages built before the categories, so if
                    // "categories" is missing the banner still shows and the catch only dismisses
                    // the dialog.
                    mBannerList = gson.fromJson(Banner.toString(), BannerType);
                    addView();
                    // 分类数据
                    JSONArray Classify = JSON.getJSONArray("categories");
                    Type ClassifyType = new TypeToken<List<BXJCClassifyLevel1Data>>() {
                    }.getType();
                    mList = gson.fromJson(Classify.toString(), ClassifyType);
                    // With zero categories no left adapter is set and mSelection is not called.
                    if (mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            // The first category is selected by default, so the right list starts
                            // with its children.
                            if (i == 0) {
                                mList.get(i).setmBoolean(true);
                            } else {
                                mList.get(i).setmBoolean(false);
                            }
                        }
                        mLeftAdapter = new BXJCClassifyLeftAdapter(getActivity(), mList);
                        mLeftMenu.setAdapter(mLeftAdapter);
                        mSelection();
                    }
                    progressDialog.dismiss();
                } catch (JSONException E) {
                    E.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });

        // 链接失败后调用此方法
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpSPData("http://203.0.113.10:8098/bxjc_market_device/category/get_category_v2", map,
                getActivity());
    }

    private void mSelection() {
        // Builds a new right adapter from getChildCategory of each flagged row; with one flag set,
        // exactly one adapter is built and kept.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getmBoolean()) {
                mRightAdapter = new BXJCClassifyRightAdapter(getActivity(), mList.get(i).getChildCategory());
                mRightMenu.setAdapter(mRightAdapter);
            }
        }
        mRightAdapter.notifyDataSetChanged();
    }

    private void addView() {
        mViewList = new ArrayList<>();
        //循环创建View并加入到集合中
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // One page per banner, with the page id set to the banner index.
        for (int i = 0; i < mBannerList.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder background stays visible until setImage delivers a bitmap.
            iv.setBackgroundResource(R.mipmap.image_banner);
            iv.setLayoutParams(params);
            setImage(mBannerList.get(i).getImage(), iv);
            iv.setId(i);
            // A final copy of the index lets the listener look up its own banner after the loop
            // moves on.
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 opens BXJCImageActivity with the link URL under "web_type"; types 2
                    // and 3 pass the banner params under "SID" to the goods or shop details
                    // screen; any other value does nothing.
                    if (mBannerList.get(finalI).getContentType() == 1) {                    // 1 网页
                        Intent intent = new Intent();
                        intent.putExtra("web_type", mBannerList.get(finalI).getLinkUrl());
                        intent.setClass(getActivity(), BXJCImageActivity.class);
                        startActivity(intent);
                    } else if (mBannerList.get(finalI).getContentType() == 2) {             // 2 商品
                        Intent intent = new Intent();
                        intent.putExtra("SID", mBannerList.get(finalI).getParams());
                        intent.setClass(getActivity(), BXJCGoodsDetailsActivity.class);
                        startActivity(intent);
                    } else if (mBannerList.get(finalI).getContentType() == 3) {             // 3 店铺
                        Intent intent = new Intent();
                        intent.putExtra("SID", mBannerList.get(finalI).getParams());
                        intent.setClass(getActivity(), BXJCShopDetailsActivity.class);
                        startActivity(intent);
                    }
                }
            });

            mViewList.add(iv);
        }
        // With no banners, a single static page with no click handler keeps the pager from being
        // empty.
        if (mBannerList.size() == 0) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.notice_banner1);
            iv.setId(0);
            mViewList.add(iv);
        }

        // MainAdapter pages through the views built above, in banner order.
        mViewPage.setAdapter(new MainAdapter(mViewList));
        new MainAdapter(mViewList).notifyDataSetChanged();
    }

    private void setImage(String mUrl, ImageView iv) {
        //异步加载图片
        iv.setImageBitmap(null);
        // Same loading as the activity version, but the context and cache directory come from the
        // host activity.
        AsyncImageLoaderUtils asyncImageLoaderUtils = new AsyncImageLoaderUtils(getActivity());
        //是否需要缓存到文件系统
        asyncImageLoaderUtils.setCache2File(true);
        //缓存路径
        asyncImageLoaderUtils.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
        asyncImageLoaderUtils.downloadImage(mUrl, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }
}
