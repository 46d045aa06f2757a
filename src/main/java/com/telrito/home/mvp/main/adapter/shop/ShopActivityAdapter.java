/*
 * Shows ActivityData items in a RecyclerView as images only, loaded in the background through one
 * shared AsyncImageLoaderUtils that also caches to the app cache directory. Each holder receives
 * the current click listener when it is created and reports clicks with its position. Binding
 * clears the image and tags it with the URL, so only a load whose URL still matches the tag is
 * shown.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.Shopdb.ActivityData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class ShopActivityAdapter extends RecyclerView.Adapter<ShopActivityAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<ActivityData> mList;
    private Context mContext;
    private AsyncImageLoaderUtils loader;

    public ShopActivityAdapter(Context context, ArrayList<ActivityData> list) {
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
     * Captured by each ViewHolder in onCreateViewHolder. Later changes affect only holders created
     * afterwards.
     */
    private MyItemClickListener mItemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mImage;
        private MyItemClickListener mListener;

        public ViewHolder(View arg0, MyItemClickListener listener) {
            super(arg0);
            mListener = listener;
            arg0.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Null when no listener was set before this holder was created. In that case
                // clicks are ignored.
                mListener.onItemClick(v, getPosition());
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_shop_activity, viewGroup, false);
        // Only the image view is looked up, since this layout binds nothing else.
        ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
        viewHolder.mImage = (ImageView) view.findViewById(R.id.item_shop_activity_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final String url = mList.get(i).getLogoImage();
        // Removes the previous item's bitmap from a recycled holder before the new load starts.
        holder.mImage.setImageDrawable(null);
        // The tag records which URL this holder now expects. The callback compares against it.
        holder.mImage.setTag(url);
        if (url != null) {
            // A null URL leaves the image empty and starts no download.
            loader.downloadImage(url, false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    // Skips bitmaps that failed to load or that belong to a URL the holder no
                    // longer shows.
                    if (bitmap != null && url.equals(holder.mImage.getTag())) {
                        holder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    public void setItemClickListener(MyItemClickListener listener) {
        // Set this before the RecyclerView creates holders, or earlier holders will not report
        // clicks.
        this.mItemClickListener = listener;
    }

}
