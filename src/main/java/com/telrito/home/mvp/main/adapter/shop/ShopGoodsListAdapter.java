/*
 * Shows a shop's goods with name, spec names, sale price, monthly sales and a promotion badge,
 * loading each logo asynchronously. Instead of recycling convertView, it inflates one view per
 * position the first time that position is requested and keeps it in viewMap. Later calls return
 * the same view and rebind its text from mList each time. The map grows to one view per position
 * shown and is never cleared, so each view stays tied to its position even if mList changes.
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

public class ShopGoodsListAdapter extends BaseAdapter {
    private ArrayList<ShopGoodsListData> mList;
    private Context mContext;
    private AsyncImageLoaderUtils loader;
    /**
     * Maps a position to its inflated row view; entries are added on first bind and never removed.
     */
    private HashMap<Integer, View> viewMap;

    public ShopGoodsListAdapter(Context mContext, ArrayList<ShopGoodsListData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other shop adapters, returns the data entry itself.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The incoming convertView is ignored: a cached view for this position is reused,
        // otherwise a new one is inflated and stored.
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            convertView = viewMap.get(position);
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goodslist, null);
            viewHolder = new ViewHolder();
            viewHolder.mFlag = (ImageView) convertView.findViewById(R.id.item_shop_goodslist_flag);
            viewHolder.mContent = (TextView) convertView.findViewById(R.id.item_shop_goodslist_content);
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.item_shop_goodslist_image);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.item_shop_goodslist_name);
            viewHolder.mNumber = (TextView) convertView.findViewById(R.id.item_shop_goodslist_number);
            viewHolder.mPrice = (TextView) convertView.findViewById(R.id.item_shop_goodslist_price);
            viewHolder.mSales = (TextView) convertView.findViewById(R.id.item_shop_goodslist_sales);
            viewMap.put(position,convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.mName.setText(mList.get(position).getName());
        viewHolder.mNumber.setText(mList.get(position).getSpcNames());
        viewHolder.mPrice.setText("¥" + mList.get(position).getSalePrice());
        // Wraps the sale amount between a monthly-sales label and a unit suffix.
        viewHolder.mSales.setText("月销售" + mList.get(position).getSaleAmt() + "件");
        // Promotion modes 1 to 7 each pick a badge icon and show the promotion name. Any other
        // mode leaves the badge and text untouched: a freshly inflated view keeps the layout's
        // defaults, and a cached view keeps whatever an earlier bind set.
        if (mList.get(position).getPromotionMode() == 1) {
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_jiang);
            viewHolder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 2) {
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_zhe);
            viewHolder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 3) {
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_hui);
            viewHolder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 4) {
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_jian);
            viewHolder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 5) {
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_tuan);
            viewHolder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 6) {
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_miao);
            viewHolder.mContent.setText(mList.get(position).getPromotionName());
        } else if (mList.get(position).getPromotionMode() == 7) {
            viewHolder.mFlag.setBackgroundResource(R.mipmap.flag_pi);
            viewHolder.mContent.setText(mList.get(position).getPromotionName());
        }
        // The callback makes no tag check because each view belongs to one position only. A bitmap
        // replaces the image whenever it arrives, and a null bitmap keeps the current image.
        if (mList.get(position) != null) {
            loader.downloadImage(mList.get(position).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        viewHolder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView mFlag;
        private TextView mContent;
        private ImageView mImage;
        private TextView mName;
        private TextView mNumber;
        private TextView mPrice;
        private TextView mSales;
    }
}
