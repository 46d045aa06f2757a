/*
 * Lists business items as rows of item_bxjc_details showing name, sale price, sales count and a
 * logo, which an AsyncImageLoaderUtils that caches files fetches. The adapter does not recycle the
 * convertView it is handed. Instead it keeps one inflated view per position in viewMap and returns
 * that same view whenever the position is asked for again, rebinding its data each time.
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
import com.telrito.home.mvp.main.db.bxjc.BXJCBusinessData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

/******************************************************************************** 
 * <p/>
 * 描述：BXJC详情Adapter
 ********************************************************************************/

public class BXJCDetailsAdapter extends BaseAdapter {

    private ArrayList<BXJCBusinessData> mList;
    private Context mContext;

    private AsyncImageLoaderUtils loader;
    /**
     * Maps a position to its row view. An entry is added the first time a position is requested
     * and is never removed, so the map grows to as many views as positions ever shown.
     */
    private HashMap<Integer, View> viewMap;


    public BXJCDetailsAdapter(Context Context, ArrayList<BXJCBusinessData> list) {
        mContext = Context;
        mList = list;
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());

        viewMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the data record itself, unlike the other adapters here.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View ViewItem;
        ViewHolder holder;
        // convertView is ignored and each position gets its own view, inflated once. Since no view
        // serves two positions, the image callback below has no tag check.
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            ViewItem = viewMap.get(position);
            holder = (ViewHolder) ViewItem.getTag();
        } else {
            ViewItem = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_details, null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) ViewItem.findViewById(R.id.item_bxjc_details_image);
            holder.mFlag = (ImageView) ViewItem.findViewById(R.id.item_bxjc_details_flag);
            holder.mName = (TextView) ViewItem.findViewById(R.id.item_bxjc_details_name);
            holder.mSaleprice = (TextView) ViewItem.findViewById(R.id.item_bxjc_details_saleprice);
            holder.mNumber = (TextView) ViewItem.findViewById(R.id.item_bxjc_details_number);
            viewMap.put(position, ViewItem);
            ViewItem.setTag(holder);
        }

        holder.mName.setText(mList.get(position).getName());
        // The price shows as '¥' plus the value, so 12 gives '¥12'; sales show as '销量：' plus the
        // amount plus '笔'.
        holder.mSaleprice.setText("¥" + mList.get(position).getSalePrice());

        holder.mNumber.setText("销量：" + mList.get(position).getSaleAmt() + "笔");

        //图片
        holder.mImage.setImageResource(R.mipmap.image_goods);
        // The placeholder is set before the download so an old logo does not show while the new
        // one loads; a null logo keeps the placeholder.
        if (mList.get(position).getGsLogo() != null) {
            final ViewHolder itemHolder = holder;
            loader.downloadImage(mList.get(position).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        itemHolder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }

        return ViewItem;
    }

    /**
     * Holds the views of one row, looked up once when its position is first inflated.
     */
    private class ViewHolder {
        private ImageView mImage;//图片
        private ImageView mFlag;//标示
        private TextView mName;//项目名称
        private TextView mSaleprice;//销售价
        private TextView mNumber;//销量
    }
}
