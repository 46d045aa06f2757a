/*
 * Shows shops in item_shop rows with a rounded logo, title, description and distance text. One
 * image loader serves every row; it is created with the adapter and caches files in the app cache
 * directory. Each bind resets the logo to a placeholder and starts a load whose result lands only
 * if the row still shows the same shop.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.ShopData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.view.XCRoundRectImageView;

import java.util.ArrayList;

public class ShopAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ShopData> mList;
    /**
     * Shared by all rows for the adapter's lifetime, so it is configured once in the constructor
     * rather than on each bind.
     */
    AsyncImageLoaderUtils loader;

    public ShopAdapter(Context context, ArrayList<ShopData> list) {
        mContext = context;
        mList = list;

        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop, null);
            holder = new ViewHolder();
            holder.mShopName = (TextView) convertView.findViewById(R.id.item_shop_name);
            holder.mShopContent = (TextView) convertView.findViewById(R.id.item_shop_content);
            holder.mShopDistance = (TextView) convertView.findViewById(R.id.item_shop_distance);

            holder.mShopImage = (XCRoundRectImageView) convertView
                    .findViewById(R.id.item_shop_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String filename = mList.get(position).getLogo();

        // The tag records which logo this row now wants, and the callback compares against it so a
        // late result for an earlier shop is dropped.
        holder.mShopImage.setTag(filename);

        // Resetting to the placeholder stops a recycled row from showing the previous shop's logo
        // while the new one loads.
        holder.mShopImage.setImageResource(R.mipmap.ic_launcher);

        if ((holder.mShopImage.getTag() != null)
                && (holder.mShopImage.getTag().equals(filename))) {
            loader.downloadImage(
                    mList.get(position).getLogo(), true,
                    new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            // A null logo name never matches here, so the placeholder stays; the
                            // null check also keeps equals from being called on null.
                            if (bitmap != null && filename != null
                                    && filename.equals(holder.mShopImage.getTag())) {
                                holder.mShopImage.setImageBitmap(bitmap);
                            }
                        }
                    });
        }

        holder.mShopName.setText(mList.get(position).getTitle());
        holder.mShopContent.setText(mList.get(position).getDescription());
        // The distance is shown as the display string the data already holds, with no unit
        // conversion here.
        holder.mShopDistance.setText(mList.get(position).getDisplayDistance());

        return convertView;
    }
    /**
     * Holds the row's views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private TextView mShopName, mShopContent, mShopDistance;
        private XCRoundRectImageView mShopImage;
    }
}
