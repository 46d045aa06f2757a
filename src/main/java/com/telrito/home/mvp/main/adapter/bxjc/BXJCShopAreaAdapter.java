/*
 * Binds BXJCShopAreaData items into list rows showing name, spec names, sale price, crossed-out
 * list price, a promotion flag chosen by getPromotionMode and a logo image. getView keeps one row
 * per position in viewMap, inflating it and tagging it with a ViewHolder on the first request and
 * returning the same view afterwards regardless of convertView. Every bind rewrites the texts,
 * picks the flag background, resets the image to a placeholder and, when the item has a logo,
 * downloads it through AsyncImageLoaderUtils, whose file cache the constructor points at the app
 * cache directory.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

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
import com.telrito.home.mvp.main.db.bxjc.BXJCShopAreaData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BXJCShopAreaAdapter extends BaseAdapter {
    private ArrayList<BXJCShopAreaData> mList = null;
    private Context mContext = null;

    private AsyncImageLoaderUtils loader;
    /**
     * Entries are put on first bind and never removed, so the map grows with every distinct
     * position shown.
     */
    private HashMap<Integer, View> viewMap;

    public BXJCShopAreaAdapter(Context context, ArrayList<BXJCShopAreaData> list) {
        this.mContext = context;
        this.mList = list;
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned as the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A cached row already carries its ViewHolder as tag, so only the data binding below runs
        // again.
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        } else {
            // With a null parent the layout params declared on the inflated root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_area, null);
            holder = new ViewHolder();

            holder.mImage = (ImageView) convertView.findViewById(R.id.item_bxjc_area_image);
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_area_name);
            holder.mFlag = (ImageView) convertView.findViewById(R.id.item_bxjc_area_flag);
            holder.mSpec = (TextView) convertView.findViewById(R.id.item_bxjc_area_spec);
            holder.mSaleprice = (TextView) convertView.findViewById(R.id.item_bxjc_area_saleprice);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_bxjc_area_price);
            viewMap.put(position, convertView);
            convertView.setTag(holder);
        }

        holder.mName.setText(mList.get(position).getName());
        holder.mSpec.setText(mList.get(position).getSpcNames());
        holder.mSaleprice.setText("¥" + mList.get(position).getSalePrice());
        holder.mPrice.setText("¥" + mList.get(position).getPrice());
        // Adds strike-through to the existing paint flags.
        holder.mPrice.setPaintFlags(holder.mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Modes 1 to 7 each map to one flag image; any other mode leaves the flag background as it
        // was, e.g. mode 0 on a newly inflated row keeps the layout's own background. Each branch
        // calls getPromotionMode again, so the getter can run up to seven times.
        if (mList.get(position).getPromotionMode() == 1) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_jiang);
        } else if (mList.get(position).getPromotionMode() == 2) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_zhe);
        } else if (mList.get(position).getPromotionMode() == 3) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_hui);
        } else if (mList.get(position).getPromotionMode() == 4) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_jian);
        } else if (mList.get(position).getPromotionMode() == 5) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_tuan);
        } else if (mList.get(position).getPromotionMode() == 6) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_miao);
        } else if (mList.get(position).getPromotionMode() == 7) {
            holder.mFlag.setBackgroundResource(R.mipmap.flag_pi);
        }
        // Reset to the placeholder on every bind, then replaced only by a non-null downloaded
        // bitmap.
        holder.mImage.setImageResource(R.mipmap.image_goods);
        if (mList.get(position).getGsLogo() != null) {
            final ViewHolder finalHolder = holder;
            // The holder captured here belongs to the row cached for this position, so the
            // callback writes into that row.
            loader.downloadImage(mList.get(position).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {

                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        finalHolder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView mImage;
        private TextView mName;
        private ImageView mFlag;
        private TextView mSpec;
        private TextView mSaleprice;
        private TextView mPrice;
    }

}
