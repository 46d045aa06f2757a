/*
 * Binds a list of stores to rows that show each store's logo, name, address, goods count and
 * distance, plus a strip of product images. The navigation button opens a bottom sheet offering
 * two map apps. Choosing one either starts navigation to the store's latitude and longitude
 * through a URI intent, or, when that app is missing, shows a toast and opens its market page.
 * Logos and product images load asynchronously through a shared loader that also caches to files.
 */
package com.telrito.home.mvp.main.adapter;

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
import com.telrito.home.mvp.main.db.BXJCStoreData;
import com.telrito.home.mvp.main.db.BXJCStoreImageData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.MapUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class BXJCStoreAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is stored by reference, so clear() and any outside changes act on the same
     * list.
     */
    private ArrayList<BXJCStoreData> mList;
    private AsyncImageLoaderUtils loader;  //加载图片

    public BXJCStoreAdapter(Context context, ArrayList<BXJCStoreData> list) {
        mContext = context;
        mList = list;

        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    public void clear(){
        // Empties the shared list and redraws, leaving the list with no rows.
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_store, null);
            holder = new ViewHolder();
            holder.mUser = (ImageView) convertView.findViewById(R.id.item_bxjc_store_image);  //图片
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_store_name);   //店铺名
            holder.mView = convertView.findViewById(R.id.item_bxjc_store_navigation);   //导航
            holder.mAddress = (TextView) convertView.findViewById(R.id.item_bxjc_store_address);   //地址
            holder.mNumber = (TextView) convertView.findViewById(R.id.item_bxjc_store_number);   //商品数量
            holder.mNext = (TextView) convertView.findViewById(R.id.item_bxjc_store_next);   //进入智能贩卖
            holder.mDistance = (TextView) convertView.findViewById(R.id.item_bxjc_stroe_distance);   //店铺距离
            holder.mLL = (LinearLayout) convertView.findViewById(R.id.item_bxjc_store_view);
            holder.mToast = (TextView) convertView.findViewById(R.id.item_bxjc_store_toast);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getShopName());
        holder.mAddress.setText(mList.get(position).getShopAddress());
        holder.mNumber.setText("共" + mList.get(position).getGoodsNum() + "件商品");

        // A store with no distance gets no navigation view, so navigation cannot be started for
        // it.
        if (mList.get(position).getDistance() == null) {
            holder.mView.setVisibility(View.GONE);
        } else {
            holder.mView.setVisibility(View.VISIBLE);
            holder.mDistance.setText(mList.get(position).getDistance());
        }

        // The URL is captured per bind so the callback below can tell whether this view still
        // belongs to the same store.
        final String logoUrl = mList.get(position).getLogoUrl();
        holder.mUser.setTag(logoUrl);
        holder.mUser.setImageResource(R.mipmap.ic_launcher);
        if (mList.get(position).getLogoUrl() != null) {
            if (holder.mUser.getTag() != null && holder.mUser.getTag().equals(mList.get(position).getLogoUrl())) {
                loader.downloadImage(mList.get(position).getLogoUrl(), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        // Recycled rows may be rebound to another store before the download ends.
                        // The tag check stops an old logo from landing on the new row.
                        if (bitmap != null && logoUrl.equals(holder.mUser.getTag())) {
                            holder.mUser.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        // When a store has goods, their images are shown. When it has none, the image strip is
        // replaced by the notice text.
        if (mList.get(position).getGoods().size() > 0) {
            holder.mLL.setVisibility(View.VISIBLE);
            holder.mToast.setVisibility(View.GONE);
            AddView(holder.mLL, mList.get(position).getGoods());
        } else {
            holder.mLL.setVisibility(View.GONE);
            holder.mToast.setVisibility(View.VISIBLE);
        }

        // The holder is passed on so show() can keep the dialog and its views on it. A new dialog
        // is built on every tap.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(mContext, holder ,position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView mUser;    //图片
        private TextView mName;      //店铺名
        private TextView mAddress;      //店铺地址
        private View mView;      //导航视图
        private TextView mNumber;      //商品数量
        private TextView mNext;      //进入智能贩卖
        private TextView mDistance;      //店铺距离
        private LinearLayout mLL; //中间布局
        private TextView mToast;      //无智能贩卖提示
        private Dialog dialog;
        private View inflate;
        private TextView mapBaidu;
        private TextView mapGaode;
    }

    private void AddView(LinearLayout mView, final ArrayList<BXJCStoreImageData> mList) {
        // The strip is cleared first because recycled rows still hold the previous store's images.
        mView.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_store_image, null);
            final ImageView Image = (ImageView) view.findViewById(R.id.item_bxjc_store_image);

            Image.setTag(mList.get(i).getGoodLogo());
            Image.setImageResource(R.mipmap.ic_launcher);
            if (mList.get(i).getGoodLogo() != null) {
                if (Image.getTag() != null && Image.getTag().equals(mList.get(i).getGoodLogo())) {
                    loader.downloadImage(mList.get(i).getGoodLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            if (bitmap != null) {
                                Image.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }


            // Equal weight of 1.0 splits the strip's width evenly among the images.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
            );
            view.setLayoutParams(lp);

            mView.addView(view);
        }
    }

    /**
     * Builds a bottom sheet with two map options. Each option dismisses the sheet first, then
     * checks whether its app is installed through MapUtils.isAvilible.
     */
    public void show(final Context mContext, ViewHolder holder , final int position) {
        holder.dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        final Dialog dialog = holder.dialog;
        holder.inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom, null);
        holder.mapBaidu = (TextView) holder.inflate.findViewById(R.id.map_baidu);
        holder.mapGaode = (TextView) holder.inflate.findViewById(R.id.map_gaode);
        holder.mapBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                if (MapUtils.isAvilible(mContext, "com.baidu.BaiduMap"))//传入指定应用包名
                {
                    try {
                        // The destination is the store's lat,lng in the first app's intent URI. A
                        // malformed URI is only logged, and nothing starts.
                        intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                                + mList.get(position).getLat() + ","
                                + mList.get(position).getLng() + "|name:我的目的地&mode=driving&region=目的地&src=目的地#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        mContext.startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        Log.e("intent", e.getMessage());
                    }
                } else {
                    // When the app is missing, the market details page for its package is opened
                    // instead.
                    Toast.makeText(mContext, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=" + "com.baidu.BaiduMap");
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent2);
                }
            }
        });
        holder.mapGaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                if (MapUtils.isAvilible(mContext, "com.autonavi.minimap"))//传入指定应用包名
                {
                    try {
                        // The second app receives lat and lon as separate query parameters. A
                        // parse failure only prints the stack trace.
                        intent = Intent.getIntent("androidamap://navi?sourceApplication=" + "当前"
                                + "&poiname=我的目的地&lat="
                                + mList.get(position).getLat() + "&lon="
                                + mList.get(position).getLng() + "&dev=0");
                        mContext.startActivity(intent); //启动调用
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse("market://details?id=" + "com.autonavi.minimap");
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent2);
                }
            }
        });
        holder.dialog.setContentView(holder.inflate);
        Window dialogWindow = holder.dialog.getWindow();
        // Bottom gravity anchors the sheet to the screen's bottom edge, and y = 20 lifts it 20
        // pixels above that edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        dialogWindow.setAttributes(lp);

        holder.dialog.show();
    }
}
