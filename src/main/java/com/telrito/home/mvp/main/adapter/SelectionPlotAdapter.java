/*
 * Lists AreasData rows with name, address, distance and a logo fetched by AsyncImageLoaderUtils.
 * Each row is bound at once with its text and a placeholder icon. The logo then arrives through a
 * callback, which applies it only if the row still shows the same URL.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.AreasData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

/**
 * 选择小区列表: 图标、小区名、地址、距离
 */
public class SelectionPlotAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AreasData> mList;
    /**
     * A single loader serves every row and is set to also cache downloaded images as files under
     * the app cache directory.
     */
    private AsyncImageLoaderUtils loader;

    public SelectionPlotAdapter(Context context, ArrayList<AreasData> list) {
        mContext = context;
        mList = list;
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a new row is inflated and has its four views looked up; recycled rows read the
        // holder back from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selection_plot, null);
            holder = new ViewHolder();
            holder.mLogo = (ImageView) convertView.findViewById(R.id.item_selection_logo);
            holder.mName = (TextView) convertView.findViewById(R.id.item_selection_name);
            holder.mAddress = (TextView) convertView.findViewById(R.id.item_selection_address);
            holder.mDistance = (TextView) convertView.findViewById(R.id.item_selection_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getcName());
        holder.mAddress.setText(mList.get(position).getAddress());
        holder.mDistance.setText(mList.get(position).getDistance());
        // 图标
        final String url = mList.get(position).getLogoUrl();
        // Tagging the ImageView with its URL records which item the possibly recycled view shows
        // now; the callback checks against it.
        holder.mLogo.setTag(url);
        // Resetting to the launcher icon clears the previous item's logo until the new one loads,
        // or for good if the load gives no bitmap.
        holder.mLogo.setImageResource(R.mipmap.ic_launcher);
        loader.downloadImage(url, true, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // A fast scroll can reuse this view for another row before the download ends. For
                // example, a view bound to URL A and then rebound to URL B ignores A's late
                // bitmap, because A no longer equals the tag. A null bitmap leaves the
                // placeholder.
                if (bitmap != null && url.equals(holder.mLogo.getTag())) {
                    holder.mLogo.setImageBitmap(bitmap);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView mLogo;
        private TextView mName, mAddress, mDistance;
    }
}
