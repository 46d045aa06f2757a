/*
 * Supplies the picture grid inside one comment row, downloading each URL in the list into an image
 * cell. Cells are cached per position in viewMap and handed back on later calls, so each download
 * callback writes into the cell that requested it. ShopCommentAdapter builds a new instance, with
 * its own loader, each time it binds a comment that has pictures.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论图片适配器
 */
public class ShopCommentGridAdapter extends BaseAdapter {

    private ArrayList<String>       mList;
    private Context                 mContext;
    /** 图片加载工具类 */
    private AsyncImageLoaderUtils   loader;
    /** 保存View对象 */
    private HashMap<Integer, View>  viewMap;

    private class ViewHolder {
        private ImageView mImage;
    }

    public ShopCommentGridAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.mList = list;

        // 实例化图片加载工具类
        loader = new AsyncImageLoaderUtils(context);
        // 是否开启缓存
        loader.setCache2File(true);
        // 缓存路径
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());

        // Gains one entry per position the first time it is shown and is never cleared, so the
        // grid's cells live as long as this adapter.
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the URL at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // 判断当前这个view是否已经存在
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            view = viewMap.get(position);
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // 创建View对象
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_comment_grid, null);

            // 赋值给ViewHolder的对象，第一步
            viewHolder = new ViewHolder();

            // 初始化ItemView中的各个按键
            viewHolder.mImage = (ImageView) view.findViewById(R.id.item_shop_comment_gird_image);

            // 当前position作为key，方便更新指定view
            viewMap.put(position, view);
            // View对象和ViewHolder对象绑定，一起存储到集合里，第二步
            view.setTag(viewHolder);
        }

        // 下载三方网络的图片
        if (mList.get(position) != null) {
            final ViewHolder finalViewHolder = viewHolder;
            loader.downloadImage(mList.get(position), true,
                new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            finalViewHolder.mImage.setImageBitmap(imageDrawable);
                        }
                    }
                });
        }

        return view;
    }

}
