/*
 * Shows a vertical column of detail images, one URL per row, each scaled to fill the screen width
 * at its own aspect ratio. Rows are styled once on inflation: full width, wrapped height, a small
 * top padding and FIT_XY scaling. Every bind clears the old bitmap and height, then loads the URL
 * through one shared loader that caches files in the app cache directory. When a bitmap arrives
 * for a row still tagged with its URL, the row's height is set from the screen width.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrito.home.R;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class ShopDetailsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Image URLs, one per row, in display order.
     */
    private ArrayList<String> mList;
    private AsyncImageLoaderUtils loader;

    public ShopDetailsAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        mList = list;

        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getCount() {
        return mList.size();
    }
    @Override
    public Object getItem(int item) {
        return item;
    }
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_details, null);
            holder = new ViewHolder();

            holder.mImage = (ImageView) convertView.findViewById(R.id.item_details_image);

            // Width matches the parent; height wraps until a loaded bitmap gives the computed
            // height.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            holder.mImage.setLayoutParams(mParams);

            // setPadding takes pixels, so the 5 px top gap is not scaled for screen density.
            holder.mImage.setPadding(0, 5, 0, 0);
            holder.mImage.setAdjustViewBounds(true);

            holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row drops the previous position's bitmap and height before loading this one.
        holder.mImage.setImageBitmap(null);
        holder.mImage.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if(position != mList.size()){
            DownloadImage(mList.get(position), holder.mImage);
        }

        return convertView;
    }

    /**
     * The callback sets the bitmap only while iv is still tagged with url, so a rebound row keeps its own image.
     */
    private void DownloadImage(final String url, final ImageView iv) {

        iv.setTag(url);
        loader.downloadImage(url, true, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null && url.equals(iv.getTag())) {
                    iv.setImageBitmap(bitmap);

                    // Scale the height so the image fills the screen width at its aspect ratio
                    int h = (int) ((double) mContext.getResources()
                            .getDisplayMetrics().widthPixels
                            / bitmap.getWidth() * bitmap.getHeight());

                    // The width is cast to double before dividing so the ratio is not truncated. A
                    // 1080-pixel screen and a 540x300 bitmap give 1080/540 = 2.0, times 300 = 600
                    // pixels of height.
                    iv.getLayoutParams().height = h;
                }
            }
        });
    }
    /**
     * The single image view each row shows.
     */
    private class ViewHolder {
        private ImageView mImage;
    }
}
