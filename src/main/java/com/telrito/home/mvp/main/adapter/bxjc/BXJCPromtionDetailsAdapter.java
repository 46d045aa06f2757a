/*
 * Binds BXJCPromtionDetailsData items into list rows showing name, sale price, crossed-out list
 * price, units sold and a logo image. getView inflates one view per position on first request,
 * stores it in viewMap with its ViewHolder as tag, and returns that same view for later requests
 * of the position. Text fields are refreshed on every bind, while the logo is fetched through
 * AsyncImageLoaderUtils, set up in the constructor to cache files under the app cache directory,
 * and applied to the row only when a non-null bitmap arrives.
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
import com.telrito.home.mvp.main.db.bxjc.BXJCPromtionDetailsData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BXJCPromtionDetailsAdapter extends BaseAdapter {
    private ArrayList<BXJCPromtionDetailsData> mList = null;
    private Context mContext = null;

    private AsyncImageLoaderUtils loader;
    /**
     * Position-to-row cache; it is only ever added to, so it holds one view for every position
     * that has been shown.
     */
    private HashMap<Integer, View> viewMap;

    public BXJCPromtionDetailsAdapter(ArrayList<BXJCPromtionDetailsData> list, Context context) {

        this.mList = list;
        this.mContext = context;
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the BXJCPromtionDetailsData item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A hit skips inflation and findViewById, because the holder travels with the cached view
        // as its tag.
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_promtion_details, null);
            holder = new ViewHolder();

            holder.mImage = (ImageView) convertView.findViewById(R.id.item_bxjc_promotion_details_image);
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_promotion_details_name);
            holder.mSaleprice = (TextView) convertView.findViewById(R.id.item_bxjc_promotion_details_saleprice);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_bxjc_promotion_details_price);
            holder.mNumber = (TextView) convertView.findViewById(R.id.item_bxjc_promotion_details_number);

            viewMap.put(position, convertView);
            convertView.setTag(holder);
        }

        holder.mName.setText(mList.get(position).getName());
        // Each price is the ¥ sign followed by the getter's value as string concatenation renders
        // it.
        holder.mSaleprice.setText("¥" + mList.get(position).getSalePrice());
        holder.mPrice.setText("¥" + mList.get(position).getPrice());
        // Adds strike-through to the existing paint flags, so the list price shows crossed out.
        holder.mPrice.setPaintFlags(holder.mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The sold count is wrapped in fixed text before and after the number.
        holder.mNumber.setText("已售" + mList.get(position).getSaleAmt() + "件");
        // No placeholder is set in this adapter, so until a bitmap arrives the image shows
        // whatever the layout or an earlier bind left; with a null logo no download starts.
        if (mList.get(position).getGsLogo() != null) {
            final ViewHolder finalHolder = holder;
            loader.downloadImage(mList.get(position).getGsLogo(), false, new AsyncImageLoaderUtils.ImageCallback() {

                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        finalHolder.mImage.setImageBitmap(bitmap);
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
        private TextView mNumber;
    }

}
