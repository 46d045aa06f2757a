/*
 * Binds a list of ShopAreaData into rows showing name, spec names, sale price, a struck-through
 * original price, a promotion badge and a logo downloaded in the background. Each row view is
 * inflated once per position and kept in viewMap. Later calls for that position return the same
 * view instead of reusing the view argument, so a download callback writes into the view of the
 * row that asked for it. The constructor sets up one image loader for all rows, which caches to
 * files in the app cache directory.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.Shopdb.ShopAreaData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商家区域适配器
 */
public class ShopAreaAdapter extends BaseAdapter {

    /**
     * Held by reference, so getCount and getView read the caller's list as it is at the moment
     * they run.
     */
    private ArrayList<ShopAreaData> mList;
    private Context                 mContext;
    /** 图片加载工具类 */
    private AsyncImageLoaderUtils   loader;
    /** 保存View对象 */
    private HashMap<Integer, View>  viewMap;

    private class ViewHolder {
        private ImageView mImage;
        private TextView  mName;
        private TextView  mSpec;
        private TextView  mSaleprice;
        private TextView  mPrice;
        private ImageView mFlag;
    }

    public ShopAreaAdapter(Context context, ArrayList<ShopAreaData> list) {
        this.mContext = context;
        this.mList = list;

        // 实例化图片加载工具类
        loader = new AsyncImageLoaderUtils(context);
        // 是否开启缓存
        loader.setCache2File(true);
        // 缓存路径
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());

        // Keyed by position and only ever added to, so it ends up holding one view for each
        // position that has been displayed.
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ShopAreaData at that position; callers that
        // want the data must read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // 判断当前这个view是否已经存在
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            view = viewMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // 创建View对象
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_area, null);

            // 赋值给ViewHolder的对象，第一步
            viewHolder = new ViewHolder();

            // 初始化ItemView中的各个按键
            viewHolder.mImage = (ImageView) view.findViewById(R.id.item_shop_area_image);
            viewHolder.mName = (TextView) view.findViewById(R.id.item_shop_area_name);
            viewHolder.mFlag = (ImageView) view.findViewById(R.id.item_shop_area_flag);
            viewHolder.mSpec = (TextView) view.findViewById(R.id.item_shop_area_spec);
            viewHolder.mSaleprice = (TextView) view.findViewById(R.id.item_shop_area_saleprice);
            viewHolder.mPrice = (TextView) view.findViewById(R.id.item_shop_area_price);

            // 当前position作为key，方便更新指定view
            viewMap.put(position, view);
            // View对象和ViewHolder对象绑定，一起存储到集合里，第二步
            view.setTag(viewHolder);
        }

        // 数据赋值给ItemView中的各个按键
        viewHolder.mName.setText(mList.get(position).getName());
        viewHolder.mSpec.setText(mList.get(position).getSpcNames());
        // Prices get a yuan sign in front, e.g. a sale price of 9.9 is shown as "¥9.9".
        viewHolder.mSaleprice.setText("¥" + mList.get(position).getSalePrice());
        viewHolder.mPrice.setText("¥" + mList.get(position).getPrice());
        // OR-ing the strike-through flag into the current flags keeps the other paint flags and
        // makes repeated binds of the same view harmless.
        viewHolder.mPrice.setPaintFlags(viewHolder.mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   // 中划线设置

        // 判断促销类型
        if (mList.get(position).getPromotionMode() == 1) { // 降价
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_jiang);
        } else if (mList.get(position).getPromotionMode() == 2) { // 折扣
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_zhe);
        } else if (mList.get(position).getPromotionMode() == 3) {
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_hui);
        } else if (mList.get(position).getPromotionMode() == 4) { // 减价
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_jian);
        } else if (mList.get(position).getPromotionMode() == 5) { // 团购
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_tuan);
        } else if (mList.get(position).getPromotionMode() == 6) { // 秒杀
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_miao);
        } else if (mList.get(position).getPromotionMode() == 7) {
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_pi);
        }

        // 下载三方网络的图片
        if (mList.get(position).getGsLogo() != null) {
            // The holder is copied into a final local so the anonymous callback can reach it. The
            // bitmap is set only when the loader passes a non-null one, so a failed load leaves
            // the image view unchanged.
            final ViewHolder finalViewHolder = viewHolder;
            loader.downloadImage(mList.get(position).getGsLogo(), false,
                new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            finalViewHolder.mImage.setImageBitmap(imageDrawable);
                        }
                    }
                });
        }
        return view;
    }

}
