/*
 * RecyclerView adapter that shows a shop name and logo for each BXJCShopDetailScollectionData item
 * and reports row taps through MyItemClickListener. onCreateViewHolder inflates a row and hands
 * the current listener to the new ViewHolder, which registers itself as the row's click handler;
 * onBindViewHolder fills in the name and starts the logo download. Because holders are recycled,
 * the image view's tag records which logo it is waiting for, so a late download cannot land in a
 * row now showing another item.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.bxjc.BXJCShopDetailScollectionData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class BXJCScollectionAdapter extends RecyclerView.Adapter<BXJCScollectionAdapter.ViewHolder> {

    private ArrayList<BXJCShopDetailScollectionData> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Read only in onCreateViewHolder, so holders created before setItemClickListener keep the
     * earlier, possibly null, listener.
     */
    private MyItemClickListener mItemClickListener;
    private AsyncImageLoaderUtils loader;

    public BXJCScollectionAdapter(Context context, ArrayList<BXJCShopDetailScollectionData> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mList = list;
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the row's layout params from the
        // RecyclerView without adding the view; RecyclerView attaches it itself.
        View view = mInflater.inflate(R.layout.item_bxjc_scollection, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
        viewHolder.mImage = (ImageView) view.findViewById(R.id.item_bxjc_scollection_image);
        viewHolder.mName = (TextView) view.findViewById(R.id.item_bxjc_scollection_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        holder.mName.setText(mList.get(i).getShopName());
        final String logo = mList.get(i).getLogo();
        // Clearing the drawable stops a recycled row from showing the previous item's logo while
        // the new one loads.
        holder.mImage.setImageDrawable(null);
        holder.mImage.setTag(logo);
        // No download when the logo is null. The callback writes into the holder only while it is
        // still bound to the same logo, and a null bitmap changes nothing.
        if (logo != null) {
            loader.downloadImage(logo, false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null && logo.equals(holder.mImage.getTag())) {
                        holder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }


    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * To reach every holder this must be called before rows are created, since each holder copies
     * the listener when it is built.
     */
    public void setItemClickListener(MyItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mImage;
        TextView mName;
        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the tapped row view and the holder's position from getPosition.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
