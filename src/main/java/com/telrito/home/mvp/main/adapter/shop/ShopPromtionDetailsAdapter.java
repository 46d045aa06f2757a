/*
 * Shows the goods of a promotion as list rows with name, sale price, struck-through original
 * price, sold count and logo. Rows are stored by position in viewMap and the convertView passed in
 * is not used, so each position's row is inflated only once. Every getView call then writes the
 * texts again from mList. The logo comes from an AsyncImageLoaderUtils instance that caches to the
 * app's cache directory, and the bitmap is applied only when it is not null.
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
import com.telrito.home.mvp.main.db.Shopdb.ShopPromtionDetailsData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *馆店选-店铺促销商品详情View
 */
public class ShopPromtionDetailsAdapter extends BaseAdapter {

    private ArrayList<ShopPromtionDetailsData> mList;
    private Context mContext;

    private AsyncImageLoaderUtils loader;

    /**
     * Rows keyed by list position. Nothing removes entries, so every row that has been shown stays
     * in memory with this adapter.
     */
    private HashMap<Integer, View> viewMap;

    public ShopPromtionDetailsAdapter(ArrayList<ShopPromtionDetailsData> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;

        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());

        viewMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        // mList must not be null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A stored row is reused only for its own position, which keeps a logo callback from
        // landing in another position's row.
        if(viewMap.containsKey(position) && viewMap.get(position) != null){
            convertView = viewMap.get(position);
            holder = (ViewHolder)convertView.getTag();
        }else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_promtion_details, null);
            holder = new ViewHolder();

            holder.mImage = (ImageView) convertView.findViewById(R.id.item_shop_promotion_details_image);
            holder.mName = (TextView) convertView.findViewById(R.id.item_shop_promotion_details_name);
            holder.mSaleprice = (TextView) convertView.findViewById(R.id.item_shop_promotion_details_saleprice);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_shop_promotion_details_price);
            holder.mNumber = (TextView) convertView.findViewById(R.id.item_shop_promotion_details_number);


            viewMap.put(position, convertView);
            convertView.setTag(holder);
        }


        holder.mName.setText(mList.get(position).getName());
        // Prices are appended as the getters return them, with no formatting. For example, a sale
        // price of "12.5" shows as "¥12.5".
        holder.mSaleprice.setText("¥"+mList.get(position).getSalePrice());
        holder.mPrice.setText("¥"+mList.get(position).getPrice());
        // Strike-through is added to the existing paint flags of the original price.
        holder.mPrice.setPaintFlags(holder.mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间划线

        // For example, a sale amount of 30 shows as "已售30件".
        holder.mNumber.setText("已售"+mList.get(position).getSaleAmt()+"件");


        // With a null logo URL no download starts and the row keeps its current image.
        if(mList.get(position).getGsLogo()!=null){
            loader.downloadImage(mList.get(position).getGsLogo(), false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if(bitmap!=null){
                        holder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }

        return convertView;
    }



    /*
   View
     */
    private class ViewHolder {
        private ImageView mImage;
        private TextView mName;//名称
        private TextView mPrice; // 原价
        private TextView mSaleprice; // 现价
        private TextView mNumber; //已售
    }

}
