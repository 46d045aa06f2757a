/*
 * Shows RecommendData items in a RecyclerView, each with a name and a logo that loads in the
 * background through one shared AsyncImageLoaderUtils. A click listener stored with
 * setItemClickListener is handed to each ViewHolder when onCreateViewHolder runs. onBindViewHolder
 * clears the image, tags it with the item's logo URL, and only applies the loaded bitmap if the
 * tag still matches.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.Shopdb.RecommendData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<RecommendData> mList;
    private Context mContext;
    private AsyncImageLoaderUtils loader;

    public GalleryAdapter(Context context, ArrayList<RecommendData> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        mContext = context;

        // 获取异步加载图片工具类
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Read only in onCreateViewHolder. Holders created before setItemClickListener is called keep
     * the earlier value, which may be null.
     */
    private MyItemClickListener mItemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mImage;
        TextView mName;
        private MyItemClickListener mListener;

        /**
         * The listener is fixed per holder, and the whole item view becomes the click target.
         */
        public ViewHolder(View arg0, MyItemClickListener listener) {
            super(arg0);
            mListener = listener;
            arg0.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the clicked view and the position this holder currently occupies, not
                // the position it had when it was created.
                mListener.onItemClick(v, getPosition());
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_shop_recommend, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
        viewHolder.mImage = (ImageView) view.findViewById(R.id.item_shop_recommend_image);
        viewHolder.mName = (TextView) view.findViewById(R.id.item_shop_recommend_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final String logo = mList.get(i).getLogo();
        // Clearing first stops a recycled holder from showing the previous item's image while the
        // new one loads.
        viewHolder.mImage.setImageDrawable(null);
        viewHolder.mImage.setTag(logo);
        if (logo != null) {
            loader.downloadImage(logo, false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    // The holder may have been rebound to another item before the load finished.
                    // The tag check drops the stale bitmap.
                    if (bitmap != null && logo.equals(viewHolder.mImage.getTag())) {
                        viewHolder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        viewHolder.mName.setText(mList.get(i).getName());
    }

    public void setItemClickListener(MyItemClickListener listener) {
        // Must be called before holders are created to reach every row.
        this.mItemClickListener = listener;
    }


}
