/*
 * Binds points-center items to rows showing name, points cost, stock and a logo loaded in the
 * background. It reads the same record type as BXJCIntegralAdapter but shows fewer fields, and
 * caches each position's row in viewMap so later calls rebind the stored View.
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
import com.telrito.home.mvp.main.db.bxjc.BXJCIntegralCenterData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BXJCIntergralCenterAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCIntegralCenterData> mList;

    private AsyncImageLoaderUtils loader;
    /**
     * One row per position shown; entries are never removed in this class.
     */
    private HashMap<Integer, View> viewMap;

    public BXJCIntergralCenterAdapter(Context mContext, ArrayList<BXJCIntegralCenterData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // 图片加载类对象
        loader = new AsyncImageLoaderUtils(mContext);
        // 是否需要将位图缓存至磁盘
        loader.setCache2File(true);
        // 图片缓存路径
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The stored row for a position wins over convertView; only a first visit inflates.
        if (!viewMap.containsKey(position) || viewMap.get(position) == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_integral_center, null);
            holder = new ViewHolder();
            holder.mImage = convertView.findViewById(R.id.item_bxjc_integral_center_image);
            holder.mName = convertView.findViewById(R.id.item_bxjc_integral_center_name);
            holder.mSaleprice = convertView.findViewById(R.id.item_bxjc_integral_center_saleprice);
            holder.mPrice = convertView.findViewById(R.id.item_bxjc_integral_center_price);
            viewMap.put(position, convertView);
            convertView.setTag(holder);
        } else {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getIgName());
        // mSaleprice carries the points text, e.g. 300 gives "300积分", while mPrice below carries
        // the stock text.
        holder.mSaleprice.setText(mList.get(position).getIntegral() + "积分");
        holder.mPrice.setText("库存：" + mList.get(position).getStock());

        // Placeholder first, so rows without a logo, or whose download yields null, keep the
        // default image.
        holder.mImage.setImageResource(R.mipmap.image_goods);
        if (mList.get(position).getLogo() != null) {
            // 下载图片
            loader.downloadImage(mList.get(position).getLogo(), true,
                    new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            if (bitmap != null) {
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
        private TextView mSaleprice;
        private TextView mPrice;
    }

}
