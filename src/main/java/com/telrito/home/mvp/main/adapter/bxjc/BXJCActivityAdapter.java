/*
 * Shows one image per activity entry in a RecyclerView. onCreateViewHolder inflates each row and
 * hands it the click listener that is set at that moment. onBindViewHolder clears the image and
 * starts an asynchronous download of the entry's logo. Each ImageView is tagged with the URL it
 * was last bound to, so a download that finishes after the row has been recycled is dropped.
 * setItemClickListener must therefore be called before rows are first created.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.bxjc.BXJCActivityData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class BXJCActivityAdapter extends RecyclerView.Adapter<BXJCActivityAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<BXJCActivityData> mList;
    private MyItemClickListener mItemClickListener;
    private AsyncImageLoaderUtils loader;

    public BXJCActivityAdapter(Context context, ArrayList<BXJCActivityData> list) {

        mInflater = LayoutInflater.from(context);
        mList = list;
        mContext = context;
        // The loader writes downloads to the app's cache directory as well as returning them to
        // the callback.
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mImage;

        /**
         * Captured once in the constructor, so replacing the adapter's listener later does not
         * reach holders that already exist.
         */
        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set when the holder was built, clicks are ignored.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_bxjc_activity, parent, false);
        // This passes the listener's current value, which may still be null if
        // setItemClickListener has not been called yet.
        ViewHolder vh = new ViewHolder(view, mItemClickListener);
        vh.mImage = (ImageView) view.findViewById(R.id.item_bxjc_activity_image);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String logoUrl = mList.get(position).getLogoImage();
        // Clearing first stops a recycled row from showing the previous entry's logo while the new
        // one loads.
        holder.mImage.setImageDrawable(null);
        // The tag records which URL this row now expects, and the callback below checks it.
        holder.mImage.setTag(logoUrl);
        if (logoUrl != null) {
            loader.downloadImage(logoUrl, false, new AsyncImageLoaderUtils.ImageCallback() {
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    // Example: a row is bound to URL A and then rebound to URL B before A arrives.
                    // When A's callback runs, the tag holds B, so A's bitmap is discarded.
                    if (bitmap != null && logoUrl.equals(holder.mImage.getTag()))
                        holder.mImage.setImageBitmap(bitmap);
                }
            });
        }
    }

    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    public interface MyItemClickListener {

        void onItemClick(View view, int postion);

    }
}
