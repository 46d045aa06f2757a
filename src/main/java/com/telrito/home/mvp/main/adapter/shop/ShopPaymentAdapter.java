/*
 * Binds the items being paid for into rows showing name, spec names, sale price, quantity and
 * logo, recycling row views through convertView. Logos load through a loader that caches to files.
 * Each callback compares the URL the loader reports with the image view's current tag, so a
 * recycled row accepts only its own picture.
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
import com.telrito.home.mvp.main.db.Shopdb.ShopPaymentData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class ShopPaymentAdapter extends BaseAdapter {
    private ArrayList<ShopPaymentData> mList;
    private Context mContext;
    private AsyncImageLoaderUtils loader;

    /**
     * Takes the list before the context, the reverse of ShopOrderDetailsAdapter's constructor; the
     * loader caches to files in the app's cache directory.
     */
    public ShopPaymentAdapter(ArrayList<ShopPaymentData> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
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
        // Returns the position, not the ShopPaymentData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none is offered for reuse; a recycled row brings its
        // holder back from the tag.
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
        holder.mName.setText(mList.get(position).getName());
        holder.mSpec.setText(mList.get(position).getSpcNames());
        holder.mSaleprice.setText("¥" + mList.get(position).getSalePrice());
        holder.mNumber.setText("x" + mList.get(position).getBuyCount());
        // Setting the tag and clearing the bitmap reset a recycled row: its old logo disappears
        // and the new URL becomes the value the callback checks against.
        holder.mImage.setTag(mList.get(position).getGsLogo());
        holder.mImage.setImageBitmap(null);
        // No download starts when getGsLogo() is null. Only non-null bitmaps are written, and only
        // while the row's tag still holds the requested logo.
        if (mList.get(position).getGsLogo() != null && holder.mImage.getTag() != null && holder.mImage.getTag().equals(mList.get(position).getGsLogo())) {
            loader.downloadImage(mList.get(position).getGsLogo(), false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    // Checks the URL the loader reports rather than a captured value. For example,
                    // a row rebound from URL A to URL B ignores A's late bitmap because the tag
                    // now holds B; a null imageUrl is ignored too.
                    if (bitmap != null && imageUrl != null && imageUrl.equals(holder.mImage.getTag())) {
                        holder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Views looked up once at inflation and kept as the row's tag for reuse on later binds.
     */
    private class ViewHolder {
        private ImageView mImage;
        private TextView mName;
        private TextView mSpec;
        private TextView mSaleprice;
        private TextView mNumber;
    }


}
