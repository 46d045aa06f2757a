/*
 * Binds points-redemption items to list rows showing name, points cost, struck-through cash price,
 * stock and a logo loaded in the background. Rows are cached per position in viewMap and rebound
 * on each call, as in the other adapters here, with images cached to files under the app cache
 * directory.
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
import com.telrito.home.mvp.main.db.bxjc.BXJCIntegralCenterData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BXJCIntegralAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCIntegralCenterData> mList;

    private AsyncImageLoaderUtils loader;
    /**
     * One row View per position ever shown; entries are never removed.
     */
    private HashMap<Integer, View> viewMap;

    public BXJCIntegralAdapter(Context mContext, ArrayList<BXJCIntegralCenterData> mList) {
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
        // Returns the position boxed as an Integer, not the record, so callers read the item from
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Reuse is decided by the map, not by convertView: a position inflates once and gets its
        // stored row back afterwards.
        if (!viewMap.containsKey(position) || viewMap.get(position) == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_integral, null);
            holder = new ViewHolder();
            holder.mImage = convertView.findViewById(R.id.item_bxjc_integral_image);
            holder.mName = convertView.findViewById(R.id.item_bxjc_integral_name);
            holder.mIntegral = convertView.findViewById(R.id.item_bxjc_integral_integral);
            holder.mPrice = convertView.findViewById(R.id.item_bxjc_integral_price);
            holder.mStock = convertView.findViewById(R.id.item_bxjc_integral_stock);
            holder.mButton = convertView.findViewById(R.id.item_bxjc_integral_button);
            viewMap.put(position, convertView);
            convertView.setTag(holder);
        } else {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getIgName());
        // Appends the points suffix to the raw value, e.g. 500 gives "500积分".
        holder.mIntegral.setText(mList.get(position).getIntegral() + "积分");
        holder.mPrice.setText("\u00A5" + mList.get(position).getPrice());
        // ORs the strike-through bit into the existing flags, so rebinding the same row leaves it
        // set without altering other flags.
        holder.mPrice.setPaintFlags(holder.mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mStock.setText("库存: " + mList.get(position).getStock());

        // Set before the null check so a record without a logo still shows the default image.
        holder.mImage.setImageResource(R.mipmap.image_goods);
        if (mList.get(position).getLogo() != null) {
            // 下载图片
            loader.downloadImage(mList.get(position).getLogo(), true,
                    new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            if (bitmap != null) {
                                // Only a non-null bitmap replaces the placeholder.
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
        private TextView mIntegral;
        private TextView mPrice;
        private TextView mStock;
        private TextView mButton;
    }

}
