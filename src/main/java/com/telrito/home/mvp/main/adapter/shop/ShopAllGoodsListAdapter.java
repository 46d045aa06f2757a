/*
 * Shows ShopGoodsListData rows with name, spec names, price, monthly sales, a promotion flag and a
 * logo loaded in the background. The Android convertView is ignored. Instead one inflated view is
 * kept per position in viewMap and returned whenever that position is requested again. Every call
 * rebinds text and restarts the image load, so data changes at a position still show. The number
 * of stored views grows with the number of positions displayed.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.Shopdb.ShopGoodsListData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopAllGoodsListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ShopGoodsListData> mList;
    /**
     * Maps list position to the view built for it. Entries are added but never removed, and they
     * stay keyed by position even if mList changes.
     */
    private HashMap<Integer, View> viewMap;
    private AsyncImageLoaderUtils loader;

    public ShopAllGoodsListAdapter(Context context, ArrayList<ShopGoodsListData> mList) {
        super();
        mContext = context;
        this.mList = mList;
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
        viewMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the data object itself, not the position.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // The second check covers a key stored with a null value, which then falls through to a
        // fresh inflate.
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            view = viewMap.get(position);
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goodslist, null);
            holder = new ViewHolder();
            holder.mFlag = (ImageView) view.findViewById(R.id.item_shop_goodslist_flag);
            holder.mContent = (TextView) view.findViewById(R.id.item_shop_goodslist_content);
            holder.mImage = (ImageView) view.findViewById(R.id.item_shop_goodslist_image);
            holder.mName = (TextView) view.findViewById(R.id.item_shop_goodslist_name);
            holder.mNumber = (TextView) view.findViewById(R.id.item_shop_goodslist_number);
            holder.mPrice = (TextView) view.findViewById(R.id.item_shop_goodslist_price);
            holder.mSales = (TextView) view.findViewById(R.id.item_shop_goodslist_sales);
            // The view is cached before its tag is set. Both steps finish before any later call
            // for this position can read it.
            viewMap.put(position, view);
            view.setTag(holder);
        }

        // Binding runs for cached and newly inflated views alike, so a replaced item at the same
        // position is shown.
        holder.mName.setText(mList.get(position).getName());
        holder.mNumber.setText(mList.get(position).getSpcNames());
        holder.mPrice.setText("¥" + mList.get(position).getSalePrice());
        // For example, a saleAmt of 12 gives "月销售12件".
        holder.mSales.setText("月销售" + mList.get(position).getSaleAmt() + "件");
        // Modes 1 to 7 each pick a flag icon and show the promotion name. Any other mode leaves
        // the flag and text as they were last set for this position's view.
        if (mList.get(position).getPromotionMode() == 1) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_jiang);
            holder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 2) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_zhe);
            holder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 3) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_hui);
            holder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 4) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_jian);
            holder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 5) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_tuan);
            holder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 6) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_miao);
            holder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 7) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_pi);
            holder.mContent.setText(mList.get(position).getPromotionName());
        }

        // Skips the load for a null item. The logo URL itself is passed on as-is.
        if (mList.get(position) != null) {
            loader.downloadImage(mList.get(position).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    // Each cached view belongs to a single position, so the bitmap is applied
                    // without the URL tag check used in the other adapters.
                    if (bitmap != null) {
                        holder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return view;
    }

    private class ViewHolder {
        private TextView mName, mNumber, mPrice, mSales, mContent;
        private ImageView mImage, mFlag;
    }
}
