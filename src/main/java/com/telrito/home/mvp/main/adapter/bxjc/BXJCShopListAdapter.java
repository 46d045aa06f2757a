/*
 * Binds a caller-supplied list of shop records to list rows, reusing each inflated row through a
 * ViewHolder kept in its tag. getView fills the shop name, address, promotion flags, service icons
 * and distance, then loads the logo through one AsyncImageLoaderUtils per adapter that caches
 * files under the app cache directory. Each bind attaches three click paths. The triangle toggles
 * the shop's promotion list and writes that state back onto the record. The enter button opens
 * BXJCShopDetailsActivity with the shop id. The map area, for offline shops only, calls show to
 * open a bottom dialog that starts Baidu or Gaode navigation to the shop's coordinates.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCShopDetailsActivity;
import com.telrito.home.mvp.main.db.bxjc.BXJCShopListData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.MapUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class BXJCShopListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so getCount, every bind and every click listener read the
     * caller's list. The expanded flags set by the triangle listener also live on these records.
     */
    private ArrayList<BXJCShopListData> mList;
    private AsyncImageLoaderUtils loader;

    public BXJCShopListAdapter(Context mContext, ArrayList<BXJCShopListData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        loader = new AsyncImageLoaderUtils(mContext);
        // File caching is configured here, before any getView call can start a download, so every
        // logo fetch uses the cache directory.
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the shop record, so callers needing data
        // must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list is reordered or items are
        // inserted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the row's root layout parameters from XML are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_list, null);
            viewHolder = new ViewHolder();
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.item_bxjc_list_image);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_list_name);
            viewHolder.mButton = (TextView) convertView.findViewById(R.id.item_bxjc_list_button);
            viewHolder.Dispatching = (ImageView) convertView.findViewById(R.id.item_bxjc_dispatching);
            viewHolder.Hour = (ImageView) convertView.findViewById(R.id.item_bxjc_hour);
            viewHolder.Express = (ImageView) convertView.findViewById(R.id.item_bxjc_express);
            viewHolder.Store = (ImageView) convertView.findViewById(R.id.item_bxjc_store);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.item_bxjc_list_address);
            viewHolder.mDistance = (TextView) convertView.findViewById(R.id.item_bxjc_list_distance);
            viewHolder.mFlagView1 = convertView.findViewById(R.id.item_bxjc_flag_view);
            viewHolder.TextFlag1 = (TextView) convertView.findViewById(R.id.item_bxjc_text_1);
            viewHolder.ImageFlag1 = (ImageView) convertView.findViewById(R.id.item_bxjc_flag_1);
            viewHolder.mNumber = (TextView) convertView.findViewById(R.id.item_bxjc_list_activity_text);
            viewHolder.mTriangle = (ImageView) convertView.findViewById(R.id.item_bxjc_list_activity_image);
            viewHolder.mTriangleView = convertView.findViewById(R.id.item_bxjc_list_activity_view);
            viewHolder.mMapView = convertView.findViewById(R.id.item_bxjc_map_view);
            viewHolder.mList = (LinearLayout) convertView.findViewById(R.id.item_bxjc_list_activity_list);
            // Storing the holder in the tag lets the else branch skip every findViewById lookup
            // when a row is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            // Promotion views are rebuilt on every bind, after the previous item's extra views are
            // removed. The first promotion fills the fixed first-line flag, and each
            // further one is inflated into mList. With 3 promotions, one goes to TextFlag1 and two
            // are appended.
            viewHolder.mList.removeAllViews();
            // With an empty promotion list the loop is skipped entirely and the whole first-line
            // flag view is hidden.
            if (mList.get(position).getPromotions().size() > 0) {//设置活动
                viewHolder.mFlagView1.setVisibility(View.VISIBLE);
                for (int i = 0; i < mList.get(position).getPromotions().size(); i++) {
                    if (i == 0) {
                        viewHolder.TextFlag1.setText(mList.get(position).getPromotions().get(i).getTitle());
                        // pmMode values 1 to 7 each select one flag image. Any other value sets no
                        // background here, leaving ImageFlag1 as it was.
                        if (mList.get(position).getPromotions().get(i).getPmMode() == 1) {
                            viewHolder.ImageFlag1.setBackgroundResource(R.mipmap.flag_jiang);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 2) {
                            viewHolder.ImageFlag1.setBackgroundResource(R.mipmap.flag_zhe);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 3) {
                            viewHolder.ImageFlag1.setBackgroundResource(R.mipmap.flag_hui);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 4) {
                            viewHolder.ImageFlag1.setBackgroundResource(R.mipmap.flag_jian);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 5) {
                            viewHolder.ImageFlag1.setBackgroundResource(R.mipmap.flag_tuan);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 6) {
                            viewHolder.ImageFlag1.setBackgroundResource(R.mipmap.flag_miao);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 7) {
                            viewHolder.ImageFlag1.setBackgroundResource(R.mipmap.flag_pi);
                        }
                    } else {
                        // A fresh view is inflated for each extra promotion on every bind. These
                        // views are never recycled, only cleared by removeAllViews at the next
                        // bind.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_list_activity, null);
                        ImageView ImageFlag = (ImageView) view.findViewById(R.id.item_shop_flag);
                        TextView TextFlag = (TextView) view.findViewById(R.id.item_shop_text);
                        TextFlag.setText(mList.get(position).getPromotions().get(i).getTitle());
                        if (mList.get(position).getPromotions().get(i).getPmMode() == 1) {
                            ImageFlag.setBackgroundResource(R.mipmap.flag_jiang);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 2) {
                            ImageFlag.setBackgroundResource(R.mipmap.flag_zhe);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 3) {
                            ImageFlag.setBackgroundResource(R.mipmap.flag_hui);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 4) {
                            ImageFlag.setBackgroundResource(R.mipmap.flag_jian);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 5) {
                            ImageFlag.setBackgroundResource(R.mipmap.flag_tuan);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 6) {
                            ImageFlag.setBackgroundResource(R.mipmap.flag_miao);
                        } else if (mList.get(position).getPromotions().get(i).getPmMode() == 7) {
                            ImageFlag.setBackgroundResource(R.mipmap.flag_pi);
                        }
                        // Views are appended in promotion order, so the second promotion is the
                        // first row of the expandable list.
                        viewHolder.mList.addView(view);
                    }
                }
            } else {
                viewHolder.mFlagView1.setVisibility(View.GONE);
            }

        viewHolder.mName.setText(mList.get(position).getShopName());//设置店名
        viewHolder.mAddress.setText(mList.get(position).getAddress());//设置店地址位置
        // The count text comes from getPromotionCount, read independently of the size of the
        // promotions list shown above.
        viewHolder.mNumber.setText(mList.get(position).getPromotionCount() + "个活动");//设置店活动个数
        // Each service icon is shown only when its flag is on (2 for delivery, 1 for the others).
        // Every other value hides it, so a reused row never keeps an old icon.
        if (mList.get(position).getSendByShop() == 2) {//设置外卖配送
            viewHolder.Dispatching.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Dispatching.setVisibility(View.GONE);
        }
        if (mList.get(position).getAllDayOn() == 1) { //设置24小时营业
            viewHolder.Hour.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Hour.setVisibility(View.GONE);
        }
        if (mList.get(position).getExpressOn() == 1) {//设置物流配送
            viewHolder.Express.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Express.setVisibility(View.GONE);
        }
        if (mList.get(position).getOffLine() == 1) {//设置线下门店
            viewHolder.Store.setVisibility(View.VISIBLE);
            // Distance is shown only for shops with an offline store; all other shops show the
            // fixed placeholder text instead.
            viewHolder.mDistance.setText(mList.get(position).getDistance());
        } else {
            viewHolder.Store.setVisibility(View.GONE);
            viewHolder.mDistance.setText("无");
        }
        // Expansion is read from the record rather than the view, so a recycled row shows the
        // state of the shop it now displays, not the one it held before.
        if (mList.get(position).getmBoolean()) {
            viewHolder.mTriangle.setBackgroundResource(R.mipmap.triangle_selected);
            viewHolder.mList.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTriangle.setBackgroundResource(R.mipmap.triangle_normal);
            viewHolder.mList.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on every bind, capturing this bind's position and
        // holder. The toggle changes the views at once and also flips the record, so the next bind
        // of this shop matches.
        viewHolder.mTriangleView.setOnClickListener(new View.OnClickListener() {//点击三角形
            @Override
            public void onClick(View v) {
                if (mList.get(position).getmBoolean()) {
                    viewHolder.mTriangle.setBackgroundResource(R.mipmap.triangle_normal);
                    viewHolder.mList.setVisibility(View.GONE);
                    mList.get(position).setmBoolean(false);
                } else {
                    viewHolder.mTriangle.setBackgroundResource(R.mipmap.triangle_selected);
                    viewHolder.mList.setVisibility(View.VISIBLE);
                    mList.get(position).setmBoolean(true);
                }
            }
        });
        viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//进入店
                Intent intent = new Intent();
                // The shop id travels under the extra key "SID".
                intent.putExtra("SID", mList.get(position).getShopId());
                intent.setClass(mContext, BXJCShopDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });

        viewHolder.mMapView.setOnClickListener(new View.OnClickListener() {//点击地图
            @Override
            public void onClick(View v) {
                // Clicks on the map area do nothing unless the shop has an offline store (offLine
                // == 1), the same test that shows the store icon and the distance.
                if (mList.get(position).getOffLine() == 1) {
                    show(mContext, viewHolder, position);
                }
            }
        });
        // The logo URL is stored as the image tag before loading starts. A null logo skips
        // loading. A null bitmap leaves the image cleared.
        viewHolder.mImage.setImageDrawable(null);
        viewHolder.mImage.setTag(mList.get(position).getLogo());
        // The tag was set just above to this same logo, so once the logo is non-null the tag
        // checks always pass and a download starts.
        if (mList.get(position).getLogo() != null && viewHolder.mImage.getTag() != null && viewHolder.mImage.getTag().equals(mList.get(position).getLogo())) {
            loader.downloadImage(mList.get(position).getLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String url) {
                    // The tag is re-checked when the download finishes. If the row was rebound to
                    // another shop meanwhile, its tag holds the other logo and this bitmap is
                    // dropped instead of overwriting the newer image.
                    if (bitmap != null && mList.get(position).getLogo().equals(viewHolder.mImage.getTag())) {
                        Log.e("下载完毕", mList.get(position).getLogo());
                        viewHolder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Builds a new dialog on each call and stores it and its views in the holder, replacing any
     * earlier ones; both click handlers close it through viewHolder.dialog before launching
     * anything.
     */
    public void show(final Context mContext, final ViewHolder viewHolder, final int position) {
        // 开启Dialog
        viewHolder.dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        // 这里把actionSheet的视图引入到View中
        viewHolder.inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom, null);
        viewHolder.mapBaidu = (TextView) viewHolder.inflate.findViewById(R.id.map_baidu);
        viewHolder.mapGaode = (TextView) viewHolder.inflate.findViewById(R.id.map_gaode);
        viewHolder.mapBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.dialog.dismiss();
                Intent intent = new Intent();
                // Checks by package name whether the map app is installed. If it is, a navigation
                // intent is built; if not, a toast is shown and the store page for that package is
                // opened instead.
                boolean isAvilible1 = MapUtils.isAvilible(mContext, "com.baidu.BaiduMap");
                if (isAvilible1) {
                    try {
                        // Intent.getIntent parses the intent: URI, and its
                        // #Intent;scheme=...;package=...;end suffix sets the scheme and target
                        // package. The destination is the shop's latitude and longitude, for
                        // example latlng:39.9,116.4, with driving mode.
                        intent = Intent.getIntent("intent://map/direction?" +
                                "destination=latlng:" + mList.get(position).getLat() + "," + mList.get(position).getLng() + "|name:我的目的地" +        //终点
                                "&mode=driving&"          //导航路线方式
                                + "region=" +
                                "目的地" + "&src=" +
                                "目的地" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        mContext.startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        // On a malformed URI the error is only logged, the dialog is already
                        // closed and no app is opened.
                        Log.e("intent", e.getMessage());
                    }
                } else {//未安装
                    //market为路径，id为包名
                    //显示手机上所有的market商店
                    Toast.makeText(mContext, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                    // A market: URI with the package id lets any installed app store show that
                    // package's page.
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent2);
                }
            }
        });
        viewHolder.mapGaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.dialog.dismiss();
                Intent intent = new Intent();
                boolean isAvilible2 = MapUtils.isAvilible(mContext, "com.autonavi.minimap");
                if (isAvilible2) {
                    try {
                        // The Gaode URI passes the shop's coordinates as lat and lon and sets
                        // dev=0.
                        intent = Intent.getIntent("androidamap://navi?sourceApplication=当前&" +
                                "poiname=我的目的地&lat=" + mList.get(position).getLat() + "&lon=" + mList.get(position).getLng() + "&dev=0");
                        mContext.startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        // As with Baidu, a parse failure is only printed and nothing further
                        // happens.
                        e.printStackTrace();
                    }

                } else {//未安装

                    //market为路径，id为包名
                    //显示手机上所有的market商店
                    Toast.makeText(mContext, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent2);

                }
            }
        });
        // The content view is set before the window is adjusted, so the bottom gravity and offset
        // apply to the dialog that is shown.
        viewHolder.dialog.setContentView(viewHolder.inflate);
        Window dialogWindow = viewHolder.dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        // With bottom gravity, y is an offset in pixels upward from the bottom edge, so the sheet
        // sits 20 pixels above it.
        lp.y = 20;   // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        viewHolder.dialog.show();// 显示对话框
    }

    /**
     * One holder exists per inflated row. Besides the row's views, it carries the dialog fields
     * that show fills in, so the dialog belongs to whichever row last opened it.
     */
    private class ViewHolder {
        private ImageView mImage;//图片
        private TextView mName;//店名
        private TextView TextFlag1;//活动标
        private ImageView ImageFlag1;//活动图片
        private TextView mNumber;//活动数量
        private TextView mButton;//进入按钮
        private TextView mAddress;//地址
        private TextView mDistance;//距离
        private ImageView mTriangle;//三角形
        private View mTriangleView;
        private View mMapView;  //地图图标父布局
        /**
         * Container for the second and later promotions; its visibility follows the shop's
         * expanded flag.
         */
        private LinearLayout mList;
        private View mFlagView1;//首行活动view
        private ImageView Dispatching;
        private ImageView Hour;
        private ImageView Express;
        private ImageView Store;
        /**
         * dialog, mapBaidu, mapGaode and inflate are null until show runs for this row, and each
         * later call replaces them.
         */
        private Dialog dialog;
        private TextView mapBaidu;
        private TextView mapGaode;
        private View inflate;

    }
}
