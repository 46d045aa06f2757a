/*
 * Shows the shop category screen: a banner pager on top, level-one categories in a left list and
 * the children of the selected category in a right list. onCreateView sets up the views and calls
 * getData, whose single request returns both the banners and the category tree. Selection is kept
 * as a flag on each ClassifyLevel1Data in mList. getData and onItemClick set exactly one flag to
 * true and then call mSelection, which rebuilds the right list from the flagged entry's
 * getChildCategory(). addView builds the banners, one image per entry, and setImage loads each
 * picture in the background.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

import android.app.Fragment;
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
import com.telrito.home.mvp.main.adapter.MainAdapter;
import com.telrito.home.mvp.main.adapter.shop.ShopClassifyLeftAdapter;
import com.telrito.home.mvp.main.adapter.shop.ShopClassifyRightAdapter;
import com.telrito.home.mvp.main.db.Shopdb.ClassifyBannerData;
import com.telrito.home.mvp.main.db.Shopdb.ClassifyLevel1Data;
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

public class ShopClassifyFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View mBack;                                                         //返回键
    private TextView mTitle;                                                    //标题
    private ViewPager mViewPage;                                                //广告栏
    private ListView mLeftMenu;                                                 //类目
    private ListView mRightList;                                                //二级类目

    private ShopClassifyLeftAdapter mLeftAdapter;                               //左边类目适配器
    private ShopClassifyRightAdapter mRightAdapter;                             //右边类目适配器
    /**
     * After a load or a tap exactly one entry has its flag set, and mSelection reads that flag to
     * choose what the right list shows.
     */
    private ArrayList<ClassifyLevel1Data> mList;                                //类目数据
    private ArrayList<ClassifyBannerData> mBannerList;                          //广告数据
    private Gson gson;
    private RequestProgressDialog progressDialog;
    /**
     * Never empty after addView, since a placeholder page is added when there are no banners.
     */
    private List<View> mViewList;                                               //轮播

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_shop_classify, null);
        init(view);
        // The request is sent after init so that the dialog and lists exist when its callbacks
        // run.
        getData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());
        mBack = view.findViewById(R.id.top_title_back);
        mTitle = (TextView) view.findViewById(R.id.top_title_text);
        mTitle.setText("分类");
        mBack.setOnClickListener(this);
        mViewPage = (ViewPager) view.findViewById(R.id.shop_classify_viewpager);
        mLeftMenu = (ListView) view.findViewById(R.id.shop_classify_left_menu);
        mRightList = (ListView) view.findViewById(R.id.shop_classify_right_menu);
        mLeftMenu.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back view closes the host activity.
        if (v == mBack) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The left list has no header, so position equals the index in mList. Example: with 4
        // categories, tapping position 2 leaves the flags false, false, true, false, and the right
        // list shows the children of entry 2.
        if (parent == mLeftMenu) {
            for (int i = 0; i < mList.size(); i++) {
                if (position == i) {
                    mList.get(i).setmBoolean(true);
                } else {
                    mList.get(i).setmBoolean(false);
                }
            }
            mSelection();
            // The left adapter is notified so each row redraws with its new flag.
            mLeftAdapter.notifyDataSetChanged();
        } else if (parent == mRightList) {

        }
    }

    /**
     * 从服务器获取数据
     */
    private void getData() {
        progressDialog.show();
        gson = new Gson();
        mList = new ArrayList<>();
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The response's data object carries both arrays: advertises for the banners
                    // and categories for the menus.
                    JSONObject JSON = response.getJSONObject("data");
                    JSONArray Banner = JSON.getJSONArray("advertises");
                    Type BannerType = new TypeToken<List<ClassifyBannerData>>() {
                    }.getType(); //获取类型
                    mBannerList = gson.fromJson(Banner.toString(), BannerType);
                    // Banners are shown before the categories are parsed. A response without a
                    // categories array therefore still leaves the banner pager filled before the
                    // exception is caught.
                    addView();
                    JSONArray Classify = JSON.getJSONArray("categories");
                    Type ClassifyType = new TypeToken<List<ClassifyLevel1Data>>() {
                    }.getType(); //获取类型
                    mList = gson.fromJson(Classify.toString(), ClassifyType);


                    // With no categories neither list gets an adapter and mSelection is not
                    // called. Otherwise the first category starts out selected.
                    if (mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (i == 0) {
                                mList.get(i).setmBoolean(true);
                            } else {
                                mList.get(i).setmBoolean(false);
                            }
                        }
                        mLeftAdapter = new ShopClassifyLeftAdapter(getActivity(), mList);
                        mLeftMenu.setAdapter(mLeftAdapter);
                        mSelection();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        });
        urlConnection.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                progressDialog.dismiss();
            }
        });
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpSPData("http://203.0.113.10:8099/shop_device/category/get_category_v2", map, getActivity());          //加载所有数据
    }

    /**
     * 右边显示二级类目
     */
    private void mSelection() {
        // A new right adapter is built for the flagged entry. The loop relies on one flag being
        // set, which both callers ensure before calling.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getmBoolean()) {
                mRightAdapter = new ShopClassifyRightAdapter(getActivity(), mList.get(i).getChildCategory());
                mRightList.setAdapter(mRightAdapter);
            }
        }
        mRightAdapter.notifyDataSetChanged();
    }

    private void addView() {
        //view的集合
        mViewList = new ArrayList<>();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each banner gets an ImageView whose id is its index in mBannerList and whose background
        // image shows until the download finishes.
        for (int i = 0; i < mBannerList.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.image_banner);
            iv.setLayoutParams(layoutParams);
            setImage(mBannerList.get(i).getImage(), iv);
            iv.setId(i);
            mViewList.add(iv);
        }
        // With no banners a single placeholder page with id 0 is added, so the pager always gets
        // at least one page.
        if (mBannerList.size() == 0) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(layoutParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundResource(R.mipmap.notice_banner1);
            iv.setId(0);
            mViewList.add(iv);
        }
        mViewPage.setAdapter(new MainAdapter(mViewList));
        // viewpage适配器的设置
        new MainAdapter(mViewList).notifyDataSetChanged();
    }

    private void setImage(final String path, final ImageView iv) {
        // Clearing the bitmap first lets the background resource show until the download ends.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils asyncImageLoaderUtils = new AsyncImageLoaderUtils(getActivity());
        // Downloaded images are also cached as files in the app's cache directory.
        asyncImageLoaderUtils.setCache2File(true);
        asyncImageLoaderUtils.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
        asyncImageLoaderUtils.downloadImage(path, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // When no bitmap comes back, the placeholder background stays in place.
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }


}
