/*
 * Builds the right side of the category screen: each row is a second-level category with a title
 * and a nested grid of its third-level children. A click in a grid stores the chosen child's id in
 * a static field on BXJCAllGoodsListActivity and starts that activity. One AsyncImageLoaderUtils,
 * caching files in the app cache directory, is shared by every grid cell in every row.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.bxjc.BXJCAllGoodsListActivity;
import com.telrito.home.mvp.main.db.bxjc.BXJCClassifyLevel2Data;
import com.telrito.home.mvp.main.db.bxjc.BXJCClassifyLevel3Data;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.view.MyGridView;

import java.util.ArrayList;

/******************************************************************************** 
 * <p/>
 * 描述：分类右侧: 二级分类标题 + 三级分类宫格, 点击三级分类进入商品列表
 ********************************************************************************/

public class BXJCClassifyRightAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<BXJCClassifyLevel2Data> mList;
    /**
     * Shared by the nested GridAdapter instances, which reach it because they are inner classes of
     * this adapter.
     */
    private AsyncImageLoaderUtils loader;

    public BXJCClassifyRightAdapter(Activity context, ArrayList<BXJCClassifyLevel2Data> list) {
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
    public Object getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_classify_right, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_classify_right_name);
            holder.mGridView = (MyGridView) convertView.findViewById(R.id.item_bxjc_classify_right_gridView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getGcName());
        // Declared final so the click listener below captures this row's child list; the index i
        // of a click is looked up in it when the click happens.
        final ArrayList<BXJCClassifyLevel3Data> mChildList = mList.get(position).getChildCategory();
        // A new GridAdapter and a new listener are set on every bind, so a recycled row switches
        // fully to the new item's children instead of keeping the previous ones.
        holder.mGridView.setAdapter(new GridAdapter(mChildList));
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                //分类ID通过静态变量传给商品列表
                BXJCAllGoodsListActivity.SID = mChildList.get(i).getGcaId();
                Intent intent = new Intent();
                intent.setClass(mContext, BXJCAllGoodsListActivity.class);
                // The intent carries no extras; the goods list gets the category only through SID,
                // which is assigned before this call.
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView mName;//二级分类名
        private MyGridView mGridView;//三级分类
    }

    /**
     * 三级分类宫格
     */
    private class GridAdapter extends BaseAdapter {
        /**
         * The third-level children of one second-level row; the grid's positions and the click
         * index both refer to this same list.
         */
        private ArrayList<BXJCClassifyLevel3Data> mGridList;

        GridAdapter(ArrayList<BXJCClassifyLevel3Data> list) {
            mGridList = list;
        }

        @Override
        public int getCount() {
            return mGridList.size();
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
            // Grid cells are inflated only when none is offered for reuse; the name and image
            // views are looked up on every bind, since no holder is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_classify_grid, null);
            }
            TextView mName = (TextView) convertView.findViewById(R.id.item_bxjc_classify_grid_name);
            final ImageView mImage = (ImageView) convertView.findViewById(R.id.item_bxjc_classify_grid_image);
            mName.setText(mGridList.get(position).getGcName());
            // Clearing the image first keeps a recycled cell from showing the previous child's
            // picture while loading, or at all when this child has no URL.
            mImage.setImageBitmap(null);
            // A null URL skips the download and leaves the cell blank.
            if (mGridList.get(position).getGcImageUrl() != null) {
                loader.downloadImage(mGridList.get(position).getGcImageUrl(), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        // The callback writes to the ImageView captured at bind time; a null
                        // bitmap leaves it blank.
                        if (bitmap != null) {
                            mImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
