/*
 * Displays goods rows in a ListView. Each row shows the name, spec names, sale price, sales count,
 * a flag chosen by promotion mode and an asynchronously loaded logo. Row views are cached by
 * position in viewMap and reused only for that same position, so convertView is never used. Each
 * position keeps its own inflated view for the adapter's lifetime. Every getView call rebinds the
 * text and restarts the logo download for that position.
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

public class BXJCAllGoodsListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCGoodsListData> mList;
    /**
     * Maps a position to the row inflated for it. It gains one entry per distinct position shown
     * and is never cleared. If mList changes, the cached view at a position is simply rebound with
     * the new data.
     */
    private HashMap<Integer, View> viewMap;
    private AsyncImageLoaderUtils loader;

    public BXJCAllGoodsListAdapter(Context context, ArrayList<BXJCGoodsListData> list) {
        mContext = context;
        mList = list;
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
        viewMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the position-returning getItem in the other list adapters, this returns the goods
        // entry itself.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        final ViewHolder viewHolder;
        // Both checks are needed because containsKey is also true for a key stored with a null
        // value.
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            view = viewMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_goodslist, null);
            viewHolder = new ViewHolder();
            viewHolder.mFlag = (ImageView) view.findViewById(R.id.item_bxjc_goodslist_flag);
            viewHolder.mContent = (TextView) view.findViewById(R.id.item_bxjc_goodslist_content);
            viewHolder.mImage = (ImageView) view.findViewById(R.id.item_bxjc_goodslist_image);
            viewHolder.mName = (TextView) view.findViewById(R.id.item_bxjc_goodslist_name);
            viewHolder.mNumber = (TextView) view.findViewById(R.id.item_bxjc_goodslist_number);
            viewHolder.mPrice = (TextView) view.findViewById(R.id.item_bxjc_goodslist_price);
            viewHolder.mSales = (TextView) view.findViewById(R.id.item_bxjc_goodslist_sales);
            // The view is cached before it is returned. Later calls for this position skip
            // inflation and findViewById entirely.
            viewMap.put(position, view);
            view.setTag(viewHolder);
        }

        viewHolder.mName.setText(mList.get(position).getName());
        viewHolder.mNumber.setText(mList.get(position).getSpcNames());
        // The price is appended as-is. For example, a salePrice of 12.5 shows as "¥12.5". The
        // sales count is likewise wrapped in fixed text.
        viewHolder.mPrice.setText("¥" + mList.get(position).getSalePrice());
        viewHolder.mSales.setText("已售" + mList.get(position).getSaleAmt() + "件");

        // Modes 1 to 7 each choose a flag image and show the promotion name. Any other mode leaves
        // the flag and text as the cached view last had them, which may be the layout defaults or
        // data from an earlier bind at this position.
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

        // The placeholder stays visible until a non-null bitmap arrives, and it remains if the
        // download yields null.
        viewHolder.mImage.setImageResource(R.mipmap.image_goods);
        if (mList.get(position) != null) {
            // The callback writes into the holder captured here. Because each cached view serves
            // only one position, a late result still lands on the row for the same position.
            loader.downloadImage(mList.get(position).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null)
                        viewHolder.mImage.setImageBitmap(bitmap);
                }
            });
        }

        return view;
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
