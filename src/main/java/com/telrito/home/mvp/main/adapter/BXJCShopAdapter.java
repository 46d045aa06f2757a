/*
 * Binds one row per BXJCShopData item: image, optional promotion label, name with spec names in
 * parentheses, sale price and a struck-through original price. Rows are recycled through a
 * ViewHolder kept in the view's tag. Images load asynchronously through AsyncImageLoaderUtils with
 * a file cache in the app cache directory, and the callback checks the ImageView's tag so a
 * recycled row shows only the image for the URL it currently displays.
 */
package com.telrito.home.mvp.main.adapter;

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
import com.telrito.home.mvp.main.db.BXJCShopData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class BXJCShopAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCShopData> mList;
    private AsyncImageLoaderUtils loader;// 异步加载图片工具类

    public BXJCShopAdapter(Context context, ArrayList<BXJCShopData> list) {
        this.mContext = context;
        this.mList = list;
        loader = new AsyncImageLoaderUtils(context);
        // 加载本地缓存
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the payment adapter, this returns the data object itself.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_shop, null);
            viewHolder = new ViewHolder();
            viewHolder.mImage = convertView.findViewById(R.id.item_bxjc_shop_image);
            viewHolder.mTag = convertView.findViewById(R.id.item_bxjc_shop_tag);
            viewHolder.mName = convertView.findViewById(R.id.item_bxjc_shop_name);
            viewHolder.mPrice = convertView.findViewById(R.id.item_bxjc_shop_price);
            viewHolder.mOriginalPrice = convertView.findViewById(R.id.item_bxjc_shop_original_price);
            // Set once at inflation, and recycled views keep it. Strike-through is added to the
            // view's existing paint flags.
            viewHolder.mOriginalPrice.setPaintFlags(viewHolder.mOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only null hides the label; an empty string still leaves it visible.
        if (mList.get(position).getPromotionlabel() != null) {
            viewHolder.mTag.setVisibility(View.VISIBLE);
            viewHolder.mTag.setText(mList.get(position).getPromotionlabel());
        } else {
            viewHolder.mTag.setVisibility(View.GONE);
        }
        // For example, name "Tea" with spec names "500g" shows "Tea(500g)"; a null spec name is
        // printed as "null" by string concatenation.
        viewHolder.mName.setText(mList.get(position).getName() + "(" + mList.get(position).getGoodsSpcNames() + ")");
        viewHolder.mPrice.setText("¥" + mList.get(position).getSalePriceStr());
        viewHolder.mOriginalPrice.setText("¥" + mList.get(position).getPriceStr());
        // 对图片做异步加载
        viewHolder.mImage.setTag(mList.get(position).getMidimageurl());
        // The launcher icon is the placeholder until a matching bitmap arrives.
        viewHolder.mImage.setImageResource(R.mipmap.ic_launcher);
        if (mList.get(position).getMidimageurl() != null && viewHolder.mImage.getTag() != null && viewHolder.mImage.getTag().equals(mList.get(position).getMidimageurl())) {
            // 调用异步加载图片
            final ViewHolder finalViewHolder = viewHolder;
            final String finalUrl = mList.get(position).getMidimageurl();
            loader.downloadImage(mList.get(position).getMidimageurl(), true,
                    new AsyncImageLoaderUtils.ImageCallback() {// 正在加载图片

                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            // If the view was rebound to another item before the download
                            // finished, its tag no longer equals finalUrl and the late bitmap is
                            // dropped, so recycled rows do not show a stale image.
                            if (bitmap != null && finalUrl.equals(finalViewHolder.mImage.getTag()))
                                finalViewHolder.mImage.setImageBitmap(bitmap);
                        }
                    });
        }

        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row, so rebinding a recycled view skips
     * findViewById.
     */
    private class ViewHolder {
        private ImageView mImage;
        private TextView mTag;
        private TextView mName;
        private TextView mPrice;
        private TextView mOriginalPrice;
    }
}
