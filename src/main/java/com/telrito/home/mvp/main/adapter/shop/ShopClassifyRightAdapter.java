/*
 * Feeds the right-hand list of the category page. Each row shows one second-level category name
 * and, beneath it, a wrap layout rebuilt with one tile per third-level category. Tile images come
 * through one AsyncImageLoaderUtils per adapter, which also caches them to the app cache
 * directory. Tapping a tile stores that tile's id in the static ShopAllGoodsListActivity.SID and
 * then starts that activity with an Intent that carries no extras.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopAllGoodsListActivity;
import com.telrito.home.mvp.main.db.Shopdb.ClassifyLevel2Data;
import com.telrito.home.mvp.main.db.Shopdb.ClassifyLevel3Data;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.view.LinearLineWrapLayout;

import java.util.ArrayList;

/**
 * 分类页右边: 每个二级类目一行, 下面是它的三级类目, 点三级类目进入该类目的商品列表
 */
public class ShopClassifyRightAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ClassifyLevel2Data> mList;
    /**
     * Configured once in the constructor to cache downloaded images as files under the app cache
     * directory as well as loading them.
     */
    private AsyncImageLoaderUtils loader;

    public ShopClassifyRightAdapter(Context mContext, ArrayList<ClassifyLevel2Data> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_classify_right, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.item_shop_classify_right_name);
            holder.mLayout = (LinearLineWrapLayout) convertView.findViewById(R.id.item_shop_classify_right_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getGcName());
        // Runs on every bind, including recycled rows, so AddView has to clear the old tiles
        // before adding new ones.
        AddView(holder.mLayout, mList.get(position).getChildCategory());
        return convertView;
    }

    /**
     * 三级类目
     */
    private void AddView(LinearLineWrapLayout LayoutView, final ArrayList<ClassifyLevel3Data> mChildList) {
        // Drops the tiles left from the row this view showed before it was recycled; without this,
        // tiles would pile up. A null child list leaves the layout empty.
        LayoutView.removeAllViews();
        if (mChildList == null) {
            return;
        }
        for (int i = 0; i < mChildList.size(); i++) {
            // A fresh tile is inflated for each child on every bind; nothing is recycled at this
            // level.
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_classify_grid, null);
            final ImageView mImage = (ImageView) mView.findViewById(R.id.item_shop_classify_grid_image);
            TextView mName = (TextView) mView.findViewById(R.id.item_shop_classify_grid_name);
            mName.setText(mChildList.get(i).getGcName());
            if (mChildList.get(i).getGcImageUrl() != null) {
                // Tiles are rebuilt on each bind, so a callback that fires late fills a tile
                // already removed from the layout, not the tile of a newer row.
                loader.downloadImage(mChildList.get(i).getGcImageUrl(), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        // A null bitmap leaves the tile's default image in place.
                        if (bitmap != null) {
                            mImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            // Copies the loop index into a final local so the click listener, which runs after the
            // loop ends, reads the right child.
            final int finalI = i;
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //商品列表按类目查询
                    ShopAllGoodsListActivity.SID = mChildList.get(finalI).getGcaId();
                    // SID is assigned just above, before this Intent is built. The Intent carries
                    // no extras, so the chosen third-level id reaches the list screen only through
                    // that static field.
                    Intent intent = new Intent();
                    intent.setClass(mContext, ShopAllGoodsListActivity.class);
                    mContext.startActivity(intent);
                }
            });
            LayoutView.addView(mView);
        }
    }

    private class ViewHolder {
        private TextView mName;
        private LinearLineWrapLayout mLayout;
    }
}
