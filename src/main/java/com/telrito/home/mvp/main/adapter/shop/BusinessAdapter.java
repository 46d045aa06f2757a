/*
 * Shows at most the first six BusinessData items, each with its name, a "¥"-prefixed sale price
 * and a logo loaded in the background. One AsyncImageLoaderUtils, set up in the constructor to
 * also cache files under the app cache directory, serves every row. Each row's ImageView is tagged
 * with its logo URL, so a load that finishes after the view has been reused for another row is
 * dropped.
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
import com.telrito.home.mvp.main.db.Shopdb.BusinessData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class BusinessAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BusinessData> mList;
    private AsyncImageLoaderUtils loader;

    public BusinessAdapter(Context context, ArrayList<BusinessData> mList) {
        mContext = context;
        this.mList = mList;

        // 异步加载图片
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getCount() {
        // Caps the row count at six. For example, 10 items give 6 rows and 4 items give 4 rows.
        return mList.size() < 6 ? mList.size() : 6;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the BusinessData object.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_business, null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_shop_business_image);
            holder.mName = (TextView) convertView.findViewById(R.id.item_shop_business_name);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_shop_business_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getName());
        holder.mPrice.setText("¥" + mList.get(position).getSalePrice());

        final String logo = mList.get(position).getGsLogo();
        // The tag is set just before the check below, so that check passes whenever the logo is
        // non-null.
        holder.mImage.setTag(logo);
        if (mList.get(position).getGsLogo() != null && holder.mImage.getTag() != null && holder.mImage.getTag().equals(mList.get(position).getGsLogo())) {
            loader.downloadImage(mList.get(position).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    // A reused convertView may now carry a different URL tag. This comparison
                    // keeps an older download from overwriting the newer row's image.
                    if (bitmap != null && logo.equals(holder.mImage.getTag())) {
                        holder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mName, mPrice;
        private ImageView mImage;
    }
}
