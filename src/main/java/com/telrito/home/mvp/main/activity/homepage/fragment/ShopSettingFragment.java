/*
 * Shows the user's shop center: nickname, avatar, collection count, and per-status order counts
 * drawn as badges on the order entries. getData runs on every onStart and on each pull-down
 * refresh. Its success callback fills the texts, loads the avatar through setImage, parses
 * orderStatusCount into mList and then calls ShowNumber, which reads mList to update the three
 * badges. Tapping an order entry opens ShopOrderListActivity with a status code in "SID", and the
 * address and collection entries open their own screens.
 */
package com.telrito.home.mvp.main.activity.homepage.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopAddressActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopCollectionActivity;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopOrderListActivity;
import com.telrito.home.mvp.main.db.Shopdb.ShopNumberData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.BadgeView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSettingFragment extends Fragment implements View.OnClickListener {
    // 标题
    private TextView mTitle;
    //返回
    private View mBack;
    //列表返回的数据
    private ArrayList<ShopNumberData> mList;
    //Gosn解析json
    private Gson gson;
    //请求个人信息
    private TextView mName, mCollection;
    /**
     * Shows the downloaded avatar as its bitmap, or the default avatar as its background when the
     * response has no avatar field.
     */
    private ImageView mImage;
    // 待付款
    private View mDaiFuKuan;
    //待发货
    private View mDaiFaHun;
    //已发货
    private View mYiFaHun;
    //待评价
    private View mDaiPingJia;
    //全部订单
    private View mQuanBu;
    //角标
    private BadgeView badgeViewDFK, badgeViewYFH, badgeViewDFH;
    //下拉刷新
    private PullToRefreshScrollView mPullRefreshScrollView;
    //添加进度条
    private RequestProgressDialog progressDialog;
    //地址和收藏
    private View mAddressView, mCollectionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_shop_setting, null);
        init(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requesting in onStart rather than in onCreateView reloads the name, counts and badges
        // each time the fragment becomes visible again, for example after returning from an order
        // list.
        getData();
    }

    private void init(View view) {
        progressDialog = new RequestProgressDialog(getActivity());
        mBack = view.findViewById(R.id.top_title_back);
        mTitle = (TextView) view.findViewById(R.id.top_title_text);

        //图片
        mImage = (ImageView) view.findViewById(R.id.shop_setting_image);
        mName = (TextView) view.findViewById(R.id.shop_setting_name);
        mCollection = (TextView) view.findViewById(R.id.shop_setting_collection);

        //订单
        mDaiFuKuan = view.findViewById(R.id.shop_shetting_daifukuan);
        mDaiFaHun = view.findViewById(R.id.shop_shetting_daifahuo);
        mYiFaHun = view.findViewById(R.id.shop_shetting_yifahuo);
        mDaiPingJia = view.findViewById(R.id.shop_shetting_daipingjia);
        mQuanBu = view.findViewById(R.id.shop_shetting_quanbu);

        //收藏、地址
        mAddressView = view.findViewById(R.id.shop_setting_view_address);
        mCollectionView = view.findViewById(R.id.shop_setting_view_collection);


        //设置角标
        badgeViewDFK = new BadgeView(getActivity(), mDaiFuKuan);
        badgeViewYFH = new BadgeView(getActivity(), mYiFaHun);
        badgeViewDFH = new BadgeView(getActivity(), mDaiFaHun);

        //监听
        mBack.setOnClickListener(this);
        mDaiFuKuan.setOnClickListener(this);
        mDaiFaHun.setOnClickListener(this);
        mYiFaHun.setOnClickListener(this);
        mDaiPingJia.setOnClickListener(this);
        mQuanBu.setOnClickListener(this);
        mAddressView.setOnClickListener(this);
        mCollectionView.setOnClickListener(this);

        //下拉刷新
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.shop_setting_scrollview);
        mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间");
        mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        mPullRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("松开即可刷新");
        // Only pull-down from the top is enabled, and the listener below re-requests all of the
        // center data rather than a page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //请求网络
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A single Intent is created up front; only the branch for the clicked view fills and
        // starts it, while mBack finishes the host activity instead.
        Intent intent = new Intent();
        if (v == mBack) {
            getActivity().finish();
        } else if (v == mDaiFuKuan) {
            // SID carries an order-status code: 1 to 4 for the four status entries in the order
            // they are declared, and 5 for the full list. Codes 1 to 3 are the same status values
            // ShowNumber uses for the badges on these entries.
            intent.putExtra("SID", 1);
            intent.setClass(getActivity(), ShopOrderListActivity.class);
            startActivity(intent);
        } else if (v == mDaiFaHun) {
            intent.putExtra("SID", 2);
            intent.setClass(getActivity(), ShopOrderListActivity.class);
            startActivity(intent);
        } else if (v == mYiFaHun) {
            intent.putExtra("SID", 3);
            intent.setClass(getActivity(), ShopOrderListActivity.class);
            startActivity(intent);
        } else if (v == mDaiPingJia) {
            intent.putExtra("SID", 4);
            intent.setClass(getActivity(), ShopOrderListActivity.class);
            startActivity(intent);
        } else if (v == mQuanBu) {
            intent.putExtra("SID", 5);
            intent.setClass(getActivity(), ShopOrderListActivity.class);
            startActivity(intent);
        } else if (v == mAddressView) {
            intent.setClass(getActivity(), ShopAddressActivity.class);
            // The address screen gets "ID" 3; the collection screen gets no extras.
            intent.putExtra("ID", 3);
            startActivity(intent);
        } else if (v == mCollectionView) {
            intent.setClass(getActivity(), ShopCollectionActivity.class);
            startActivity(intent);
        }
    }

    private void getData() {
        progressDialog.show();
        gson = new Gson();
        // mList is reset before the request, so it stays empty until a response has been parsed.
        mList = new ArrayList<>();
        HttpConnectionUtils mConnectionUtils = new HttpConnectionUtils();
        mConnectionUtils.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A missing data, nickName, attentionCount or orderStatusCount key throws
                    // JSONException. The remaining steps are then skipped and only the refresh
                    // state and dialog are cleared, while any text already set keeps its new
                    // value. avatar is the only optional key.
                    JSONObject json = jsonObject.getJSONObject("data");
                    //获取昵称、收藏
                    mName.setText(json.getString("nickName"));
                    //获取头像
                    if (json.has("avatar")) {
                        setImage(json.getString("avatar"), mImage);
                    } else {
                        mImage.setBackgroundResource(R.mipmap.user_avatar);
                    }
                    // getInt also accepts a numeric string, so an attentionCount of 7 or "7" both
                    // show as the label followed by 7.
                    mCollection.setText("收藏： " + json.getInt("attentionCount"));
                    JSONArray array = json.getJSONArray("orderStatusCount");
                    //解析
                    Type type = new TypeToken<List<ShopNumberData>>() {
                    }.getType();
                    // Each array element becomes a ShopNumberData whose status and count
                    // ShowNumber reads right after.
                    mList = gson.fromJson(array.toString(), type);
                    //让角标显示
                    ShowNumber();
                    //关闭刷新状态
                    mPullRefreshScrollView.onRefreshComplete();
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPullRefreshScrollView.onRefreshComplete();
                    progressDialog.dismiss();
                }
            }
        });
        mConnectionUtils.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {
            @Override
            public void onError() {
                mPullRefreshScrollView.onRefreshComplete();
                progressDialog.dismiss();
            }
        });
        Map<String,Object> map = new HashMap<>();
        // Sends an empty parameter map; results return through the two listeners set above.
        mConnectionUtils.setUpSPData("http://203.0.113.10:8099/shop_device/user/get_user_center_data_v2",map, getActivity());
    }

    //设置图片加载
    private void setImage(String url, final ImageView iv) {
        // Clearing first keeps an earlier bitmap from showing while the new one loads. The
        // callback applies only a non-null bitmap, so a failed download leaves the view empty.
        iv.setImageBitmap(null);
        AsyncImageLoaderUtils imgLoader = new AsyncImageLoaderUtils(getActivity());
        // Turns on the loader's file cache and points it at the app's cache directory.
        imgLoader.setCache2File(true);
        imgLoader.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
        imgLoader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }

            }
        });
    }

    //显示数量
    private void ShowNumber() {
        // Each entry is matched by status: 1 updates badgeViewDFK, 2 badgeViewDFH, and 3
        // badgeViewYFH, while other statuses are ignored. A status absent from the list leaves its
        // badge as it was, and if a status repeats, the last entry wins. Position, margin,
        // background, gravity and text size are reapplied on every pass.
        for (int i = 0; i < mList.size(); i++) {
            //判断
            if(mList.get(i).getStatus()==1){
                //设置显示位置,右上角
                badgeViewDFK.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                //设置边距
                badgeViewDFK.setBadgeMargin(20,10);
                //设置背景
                badgeViewDFK.setBackgroundResource(R.drawable.corner_red);
                //字体居中
                badgeViewDFK.setGravity(Gravity.CENTER);
                //徽章大小
                badgeViewDFK.setTextSize(10);
                //等于0的时候,隐藏
                if (mList.get(i).getStatusCount() == 0) {
                    // A count of 0 hides the badge, but the text below is still set, to "0".
                    Log.e("角标","1");
                    badgeViewDFK.hide();
                }else{
                    badgeViewDFK.show();
                }
                //数量大于99时
                if (mList.get(i).getStatusCount() > 99) {
                    // Counts are capped for display: 150 shows as "99", while 42 shows as "42"
                    // through string concatenation.
                    badgeViewDFK.setText("99");
                } else {
                    badgeViewDFK.setText(mList.get(i).getStatusCount()+"");
                }
            }
            else if(mList.get(i).getStatus()==2) {
                //待发货
                //设置显示位置,右上角
                badgeViewDFH.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                //设置边距
                badgeViewDFH.setBadgeMargin(20,10);
                //设置背景
                badgeViewDFH.setBackgroundResource(R.drawable.corner_red);
                //字体居中
                badgeViewDFH.setGravity(Gravity.CENTER);
                //徽章大小
                badgeViewDFH.setTextSize(10);
                //等于0的时候,隐藏
                if (mList.get(i).getStatusCount() == 0) {
                    // Same rules as for status 1, applied to the badge on mDaiFaHun.
                    Log.e("角标","2");
                    badgeViewDFH.hide();
                }else{
                    badgeViewDFH.show();
                }
                //数量大于99时
                if (mList.get(i).getStatusCount() > 99) {
                    badgeViewDFH.setText("99");
                } else {
                    badgeViewDFH.setText(mList.get(i).getStatusCount()+"");
                }
            }
            else if(mList.get(i).getStatus()==3) {
                //已发货
                //设置显示位置,右上角
                badgeViewYFH.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                //设置边距
                badgeViewYFH.setBadgeMargin(20,10);
                //设置背景
                badgeViewYFH.setBackgroundResource(R.drawable.corner_red);
                //字体居中
                badgeViewYFH.setGravity(Gravity.CENTER);
                //徽章大小
                badgeViewYFH.setTextSize(10);
                //等于0的时候,隐藏
                if (mList.get(i).getStatusCount() == 0) {
                    // Same rules again, for the badge on mYiFaHun.
                    Log.e("角标","3");
                    badgeViewYFH.hide();
                }else{
                    badgeViewYFH.show();
                }
                //数量大于99时
                if (mList.get(i).getStatusCount() > 99) {
                    badgeViewYFH.setText("99");
                } else {
                    badgeViewYFH.setText(mList.get(i).getStatusCount()+"");
                }
            }
        }
    }
}
