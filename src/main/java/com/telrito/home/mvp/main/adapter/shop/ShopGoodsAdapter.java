/*
 * Shows one product card per BusinessData entry with the name, the sale price and the regular
 * price struck through, and loads each card's logo asynchronously into a recycled ImageView. Rows
 * use the ViewHolder pattern. The ImageView's tag holds the logo URL, so a late download is shown
 * only if the row still displays the same product.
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
import com.telrito.home.mvp.main.db.Shopdb.BusinessData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class ShopGoodsAdapter extends BaseAdapter {

    private ArrayList<BusinessData> mList;
    private Context mContext;
    private AsyncImageLoaderUtils loader;

    /**
     * Downloads are cached as files under the app cache directory.
     */
    public ShopGoodsAdapter(Context mContext, ArrayList<BusinessData> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        // Returns the position itself rather than the BusinessData entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods, null);
            viewHolder = new ViewHolder();
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.item_shop_goods_image);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.item_shop_goods_name);
            viewHolder.mSaleprice = (TextView) convertView.findViewById(R.id.item_shop_goods_saleprice);
            viewHolder.mPrice = (TextView) convertView.findViewById(R.id.item_shop_goods_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mName.setText(mList.get(position).getName());
        viewHolder.mSaleprice.setText("¥" + mList.get(position).getSalePrice());
        viewHolder.mPrice.setText("¥" + mList.get(position).getPrice());
        // Strike-through is added to the view's existing paint flags.
        viewHolder.mPrice.setPaintFlags(viewHolder.mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Captured for the callback, which compares it with the tag current at delivery time; if
        // the row was recycled for another product, the late bitmap is discarded.
        final String logo = mList.get(position).getGsLogo();
        viewHolder.mImage.setTag(mList.get(position).getGsLogo());
        // Since the tag was just set to this same value, the test reduces to a non-null logo.
        if (mList.get(position).getGsLogo() != null && (viewHolder.mImage.getTag() != null && viewHolder.mImage.getTag().equals(mList.get(position).getGsLogo()))) {
            loader.downloadImage(mList.get(position).getGsLogo(), false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null && logo.equals(viewHolder.mImage.getTag())) {
                        viewHolder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            // With no logo the image is cleared, so a recycled row does not keep the previous
            // product's picture.
            viewHolder.mImage.setImageDrawable(null);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView mImage;
        private TextView mName;
        private TextView mSaleprice;
        private TextView mPrice;
    }
}
