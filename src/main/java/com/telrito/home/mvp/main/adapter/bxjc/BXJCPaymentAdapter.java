/*
 * Lists the goods being paid for, one row each with name, spec, sale price, count and logo. Unlike
 * the other two adapters, it recycles convertView with the usual ViewHolder pattern, so a row view
 * can be rebound to a different item. The logo's URL, stored in the ImageView tag, stops a late
 * download from landing in a row that has moved on. Logos load through AsyncImageLoaderUtils,
 * which caches them to files in the app's cache directory.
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
import com.telrito.home.mvp.main.db.bxjc.BXJCPayData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

//支付商品列表－适配器

public class BXJCPaymentAdapter extends BaseAdapter {
    private ArrayList<BXJCPayData> mList;//数据类表
    private Context mContext;//上下文
    private AsyncImageLoaderUtils loader;//网络请求

    /**
     * The list is kept by reference, and the image loader is set up once per adapter.
     */
    public BXJCPaymentAdapter(ArrayList<BXJCPayData> list, Context context) {
        mList = list;
        mContext = context;
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);                                         //图片缓存到文件
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());       //设定缓存目录
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the goods record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when the list has none to recycle; otherwise the holder is taken
        // from the recycled view's tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_payment,null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_bxjc_payment_image);//商品logo
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_payment_name);//商品名字
            holder.mSpec = (TextView) convertView.findViewById(R.id.item_bxjc_payment_type);//商品规格
            holder.mSaleprice = (TextView) convertView.findViewById(R.id.item_bxjc_payment_price);//商品价格
            holder.mNumber = (TextView) convertView.findViewById(R.id.item_bxjc_payment_number);//商品数量
            convertView.setTag(holder);//绑定
        }else{
            holder =(ViewHolder) convertView.getTag();
        }

        holder.mName.setText(mList.get(position).getName());//商品名字
        holder.mSpec.setText(mList.get(position).getSpcNames());//商品规格名称
        holder.mSaleprice.setText("¥"+mList.get(position).getSalePrice());//商品价格
        holder.mNumber.setText("x"+mList.get(position).getBuyCount());//数量

        // The tag records which logo URL this row should now show. It is overwritten on every
        // bind, including with null when the item has no logo.
        holder.mImage.setTag(mList.get(position).getGsLogo());//商品logo
        // The null check on the logo skips the download for items without one.
        if(mList.get(position).getGsLogo() !=null && holder.mImage.getTag() !=null && holder.mImage.getTag().equals(mList.get(position).getGsLogo())) {//商品logo
            final ViewHolder holder1 = holder;
            // Keeps the URL this bind asked for, so the callback can compare it with the row's tag
            // when the bitmap arrives.
            final String logo = mList.get(position).getGsLogo();
            loader.downloadImage(mList.get(position).getGsLogo(), false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                    // For example, if a row showed logo A, then was recycled for logo B before A
                    // finished loading, the tag is B and A's bitmap is dropped.
                    if (imageBitmap != null && logo.equals(holder1.mImage.getTag())) {
                        holder1.mImage.setImageBitmap(imageBitmap);
                    }
                }
            });
        }
        // Returns the recycled or new view so the list can recycle it again later.
        return convertView;
    }

    private class ViewHolder {
        private ImageView mImage;//商品logo
        private TextView mName;//商品名字
        private TextView mSpec;//商品规格
        private TextView mSaleprice;//商品价格
        private TextView mNumber;//商品数量
    }

}
