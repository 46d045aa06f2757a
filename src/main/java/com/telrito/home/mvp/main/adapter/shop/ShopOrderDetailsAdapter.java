/*
 * Binds the goods lines of one order into rows showing name, spec, unit price, quantity and logo,
 * using standard convertView recycling. Tapping a row's image opens the goods details screen for
 * that item. Logos are fetched through a loader that caches to files, with a tag check so that a
 * recycled row shows only its own picture.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopGoodsDetailsActivity;
import com.telrito.home.mvp.main.db.Shopdb.ShopOrderDetailsData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class ShopOrderDetailsAdapter extends BaseAdapter {
    private ArrayList<ShopOrderDetailsData> mList;
    private Context mContext;
    private AsyncImageLoaderUtils loader;

    public ShopOrderDetailsAdapter(Context mContext, ArrayList<ShopOrderDetailsData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // One loader for all rows, caching images as files under the app's cache directory.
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
        // Returns the position, not the ShopOrderDetailsData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is offered for reuse, so one is inflated and its holder
        // stored as the tag; otherwise the holder comes back from the recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_payment, null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_shop_payment_image);
            holder.mName = (TextView) convertView.findViewById(R.id.item_shop_payment_name);
            holder.mSpec = (TextView) convertView.findViewById(R.id.item_shop_payment_type);
            holder.mSaleprice = (TextView) convertView.findViewById(R.id.item_shop_payment_price);
            holder.mNumber = (TextView) convertView.findViewById(R.id.item_shop_payment_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getGsName());
        holder.mSpec.setText(mList.get(position).getSpcName());
        holder.mSaleprice.setText("¥" + mList.get(position).getBuyPrice());
        holder.mNumber.setText("x" + mList.get(position).getBuyCount());
        // Captured as final so the callback can compare it with the image's tag when the download
        // finishes.
        final String logo = mList.get(position).getGsLogo();
        // Clearing first stops a recycled row from showing the previous item's logo while the new
        // one loads, or when the item has none.
        holder.mImage.setImageDrawable(null);
        holder.mImage.setTag(logo);

        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The goods id is passed under "SID" and is read from mList at tap time.
                intent.putExtra("SID", mList.get(position).getGsId());
                intent.setClass(mContext, ShopGoodsDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });
        // No download starts when getGsLogo() is null. The callback sets only non-null bitmaps, and
        // only while the row's image is still tagged with the logo requested at bind time.
        if (mList.get(position).getGsLogo() != null && holder.mImage.getTag() != null && holder.mImage.getTag().equals(mList.get(position).getGsLogo())) {
            loader.downloadImage(mList.get(position).getGsLogo(), false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    // For example, a row bound to logo A and rebound to logo B before A arrives
                    // now has tag B, so A's bitmap is discarded.
                    if (bitmap != null && logo.equals(holder.mImage.getTag())) {
                        holder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView mImage;
        private TextView mName;
        private TextView mSpec;
        private TextView mSaleprice;
        private TextView mNumber;
    }

}
