/*
 * Binds points orders to rows showing order number, status, item name, quantity and logo, and
 * gives each row a button that opens the order detail screen. The button's handler reads the order
 * id from mList at click time and passes it as the "SID" extra. Rows are inflated once per
 * position, kept in viewMap and rebound on each call.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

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
import com.telrito.home.mvp.main.activity.bxjc.BXJCIntegralOrderDetailsActivity;
import com.telrito.home.mvp.main.db.bxjc.BXJCIntegralOrderData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BXJCIntegralOrderListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCIntegralOrderData> mList;

    private AsyncImageLoaderUtils loader;
    /**
     * Position-to-row cache; a row stays stored for its position once inflated.
     */
    private HashMap<Integer, View> viewMap;

    public BXJCIntegralOrderListAdapter(Context mContext, ArrayList<BXJCIntegralOrderData> mList) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Reuse comes from the map only, so convertView from the framework is overwritten in both
        // branches.
        if (!viewMap.containsKey(position) || viewMap.get(position) == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_integral_order, null);
            holder = new ViewHolder();
            holder.mOrder = convertView.findViewById(R.id.item_bxjc_integral_order_order);
            holder.mStatus = convertView.findViewById(R.id.item_bxjc_integral_order_status);
            holder.mImage = convertView.findViewById(R.id.item_bxjc_integral_order_image);
            holder.mName = convertView.findViewById(R.id.item_bxjc_integral_order_name);
            holder.mNumber = convertView.findViewById(R.id.item_bxjc_integral_order_number);
            holder.mButton = convertView.findViewById(R.id.item_bxjc_integral_order_button);
            viewMap.put(position, convertView);
            convertView.setTag(holder);
        } else {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mOrder.setText("订单编号: " + mList.get(position).getIgOdrId());
        holder.mStatus.setText(mList.get(position).getStatusName());
        holder.mName.setText(mList.get(position).getIgName());
        // Shows quantity with an x prefix, e.g. a count of 2 gives "x2".
        holder.mNumber.setText("x" + mList.get(position).getCount());

        // A fresh listener replaces the old one on every bind; it captures position and reads
        // mList only when tapped.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("SID", mList.get(position).getIgOdrId());
                // The explicit target is started from the context given to the constructor.
                intent.setClass(mContext, BXJCIntegralOrderDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });

        // No placeholder is set here, so a null logo leaves the layout's image, and the second
        // argument is false where the other adapters pass true.
        if (mList.get(position).getLogo() != null) {
            // 下载图片
            loader.downloadImage(mList.get(position).getLogo(), false,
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
        private TextView mOrder;
        private TextView mStatus;

        private ImageView mImage;
        private TextView mName;
        private TextView mNumber;
        private TextView mButton;
    }

}
