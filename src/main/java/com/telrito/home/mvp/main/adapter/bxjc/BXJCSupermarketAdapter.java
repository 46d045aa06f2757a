/*
 * Shows at most the first six items of a goods list as rows with name, sales count, price and a
 * logo fetched asynchronously through an AsyncImageLoaderUtils that caches files in the app cache
 * directory. getView reuses rows through a ViewHolder kept in the row tag and guards each finished
 * download by comparing the row's current image tag with the logo captured at bind time.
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
import com.telrito.home.mvp.main.db.bxjc.BXJCGoodsData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

public class BXJCSupermarketAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BXJCGoodsData> mList;
    private AsyncImageLoaderUtils loader;

    public BXJCSupermarketAdapter(Context mContext, ArrayList<BXJCGoodsData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getCount() {
        // Caps the row count at six: a list of 10 goods shows the first 6, a list of 4 shows all
        // 4. Later items are never bound.
        if(mList.size() < 6){
            return mList.size();
        }else{
            return 6;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the goods record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_business,null);
            viewHolder = new ViewHolder();
            viewHolder.mImage = (ImageView) convertView.findViewById(R.id.item_bxjc_business_image);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_business_name);
            viewHolder.mPrice = (TextView) convertView.findViewById(R.id.item_bxjc_business_price);
            viewHolder.mNumber = (TextView) convertView.findViewById(R.id.item_bxjc_business_number);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mName.setText(mList.get(position).getName());
        // Both values are shown with fixed prefixes and are not formatted, so the price text is
        // whatever getSalePrice turns into as a string.
        viewHolder.mNumber.setText("销量："+mList.get(position).getSaleAmt());
        viewHolder.mPrice.setText("¥"+mList.get(position).getSalePrice());

        // The logo is captured in a final local so the callback compares against this bind's
        // value. The image is not cleared first, so a reused row keeps its previous bitmap until
        // the new one arrives.
        final Object logo = mList.get(position).getGsLogo();
        viewHolder.mImage.setTag(logo);
        if (mList.get(position).getGsLogo() != null && viewHolder.mImage.getTag() != null && viewHolder.mImage.getTag().equals(mList.get(position).getGsLogo())){
            loader.downloadImage(mList.get(position).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String url) {
                    // If the row was rebound before the download finished, its tag now holds
                    // another logo, and this bitmap is discarded.
                    if (bitmap!=null && logo.equals(viewHolder.mImage.getTag())){
                        viewHolder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }
    private class ViewHolder{
        private ImageView mImage;
        private TextView mName;
        private TextView mNumber;
        private TextView mPrice;
    }
}
