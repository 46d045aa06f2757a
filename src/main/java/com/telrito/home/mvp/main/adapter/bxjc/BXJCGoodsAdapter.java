/*
 * Lists business items as rows of item_bxjc_goods with name, sale price, original price struck
 * through, and a logo. Rows are recycled through a ViewHolder in the view tag. The logo URL is
 * also kept as the image view's tag, so a download that finishes after the row was reused for
 * another item is dropped. Downloads go through an AsyncImageLoaderUtils that caches files,
 * created in the constructor.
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
import com.telrito.home.mvp.main.db.bxjc.BXJCBusinessData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

/******************************************************************************** 
 * <p/>
 * 描述：BXJC商品Adapter
 ********************************************************************************/

public class BXJCGoodsAdapter extends BaseAdapter {

    private ArrayList<BXJCBusinessData> mList;
    private Context mContext;

    private AsyncImageLoaderUtils loader;


    public BXJCGoodsAdapter(Context Context, ArrayList<BXJCBusinessData> list) {
        mContext = Context;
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
    public Object getItem(int position) {
        // Returns the position, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_goods, null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_bxjc_goods_image);
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_goods_name);
            holder.mSaleprice = (TextView) convertView.findViewById(R.id.item_bxjc_goods_saleprice);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_bxjc_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mName.setText(mList.get(position).getName());
        holder.mSaleprice.setText("¥" + mList.get(position).getSalePrice());
        // Both prices get a '¥' prefix, so sale price 9 and price 12 show '¥9' and '¥12'. The
        // strike-through flag is ORed into the existing flags, so rebinding a recycled row leaves
        // it set once.
        holder.mPrice.setText("¥" + mList.get(position).getPrice());
        //中间划线
        holder.mPrice.setPaintFlags(holder.mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        //图片
        holder.mImage.setTag(mList.get(position).getGsLogo());
        holder.mImage.setImageDrawable(null);
        // The image is cleared first. When the logo is null, the image view stays empty instead of
        // keeping whatever the reused row last showed.
        if (mList.get(position).getGsLogo() != null) {
            if (holder.mImage.getTag() != null && holder.mImage.getTag().equals(mList.get(position).getGsLogo())) {
                final ViewHolder itemHolder = holder;
                // logo is captured as a final copy so the callback compares against this bind's
                // URL, not whatever the list holds when the download ends.
                final String logo = mList.get(position).getGsLogo();
                // The callback sets the bitmap into the holder captured at this bind, only while its
                // tag still holds this logo. A null bitmap leaves the current image.
                loader.downloadImage(mList.get(position).getGsLogo(), false, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null && logo.equals(itemHolder.mImage.getTag())) {
                            itemHolder.mImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Holds the views of one row, found once at inflation and reused along with the recycled view.
     */
    private class ViewHolder {
        private ImageView mImage;//图片
        private TextView mName;//项目名称
        private TextView mSaleprice;//销售价
        private TextView mPrice;//原价
    }
}
