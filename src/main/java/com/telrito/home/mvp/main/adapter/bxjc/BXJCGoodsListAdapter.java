/*
 * Binds a list of goods records to list rows, each showing name, spec, price, sales count, a
 * promotion flag with its text, and a logo fetched in the background. getView inflates one row per
 * position the first time that position is shown and keeps it in viewMap, so later calls for the
 * same position rebind that same View and ignore the convertView the framework offers. The
 * AsyncImageLoaderUtils built in the constructor caches bitmaps to files under the app cache
 * directory, and its callback writes into the holder captured for that row.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.bxjc.BXJCGoodsListData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BXJCGoodsListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so changes the caller makes to this list are seen by the next
     * getCount/getView.
     */
    private ArrayList<BXJCGoodsListData> mList;

    private AsyncImageLoaderUtils loader;
    /**
     * Maps a position to the row View inflated for it; entries are only added, so a position keeps
     * its row for the adapter's lifetime.
     */
    private HashMap<Integer, View> viewMap;

    public BXJCGoodsListAdapter(Context mContext, ArrayList<BXJCGoodsListData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // 图片加载类对象
        loader = new AsyncImageLoaderUtils(mContext);
        // 是否需要将位图缓存至磁盘
        loader.setCache2File(true);
        // 图片缓存路径
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows; a null list would throw a NullPointerException here.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items shift in mList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The cache is keyed by position alone: the first call for position 3 inflates and stores
        // a row, and every later call for 3 returns that stored row, whatever convertView holds.
        if (!viewMap.containsKey(position) || viewMap.get(position) == null) {
            // Inflated with a null parent, so the root's layout_* attributes from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_goodslist, null);
            holder = new ViewHolder();
            holder.mFlag = convertView.findViewById(R.id.item_bxjc_goodslist_flag);
            holder.mContent = convertView.findViewById(R.id.item_bxjc_goodslist_content);
            holder.mImage = convertView.findViewById(R.id.item_bxjc_goodslist_image);
            holder.mName = convertView.findViewById(R.id.item_bxjc_goodslist_name);
            holder.mNumber = convertView.findViewById(R.id.item_bxjc_goodslist_number);
            holder.mPrice = convertView.findViewById(R.id.item_bxjc_goodslist_price);
            holder.mSales = convertView.findViewById(R.id.item_bxjc_goodslist_sales);
            viewMap.put(position, convertView);
            // The tag lets the else-branch recover the child views without calling findViewById
            // again.
            convertView.setTag(holder);
        } else {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is set on every call because a cached row is rebound each time its position is
        // drawn.
        holder.mName.setText(mList.get(position).getName());
        holder.mNumber.setText("规格：" + mList.get(position).getSpcNames());
        // Prepends the ¥ sign to the sale price as returned, with no number formatting.
        holder.mPrice.setText("\u00A5" + mList.get(position).getSalePrice());
        holder.mSales.setText("已售" + mList.get(position).getSaleAmt() + "件");

        // Modes 1 to 7 each pick a flag drawable and show the promotion name; any other mode sets
        // neither, so the row keeps what its layout or an earlier bind of that position left.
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

        // The placeholder goes in first so the row shows a default image until the download
        // callback arrives.
        holder.mImage.setImageResource(R.mipmap.image_goods);
        if (mList.get(position) != null) {
            // 下载图片
            loader.downloadImage(mList.get(position).getGsLogo(), true,
                    new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            // A null bitmap leaves the placeholder in place.
                            if (bitmap != null) {
                                holder.mImage.setImageBitmap(bitmap);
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
