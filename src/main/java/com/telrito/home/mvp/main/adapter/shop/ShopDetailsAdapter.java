/*
 * Lists a merchant's goods with logo, name, sale price and sales count. Row views are inflated
 * once per position and kept in viewMap, and later calls return them instead of the view argument.
 * The logo is downloaded into the stored row through this adapter's file-caching loader. Unlike
 * the other shop adapters here, getItem returns the BusinessData itself.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.Shopdb.BusinessData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商家详情适配器
 */
public class ShopDetailsAdapter extends BaseAdapter {

    private ArrayList<BusinessData> mList;
    private Context                 mContext;
    /** 图片加载工具类 */
    private AsyncImageLoaderUtils   loader;
    /** 视图容器 */
    private HashMap<Integer, View>  viewMap;

    private class ViewHolder {
        private ImageView mImage;
        private ImageView mFlag;
        private TextView  mName;
        private TextView  mSaleprice;
        private TextView  mNumber;
    }

    public ShopDetailsAdapter(Context context, ArrayList<BusinessData> list) {
        this.mContext = context;
        this.mList = list;

        // 实例化图片加载工具类
        loader = new AsyncImageLoaderUtils(context);
        // 是否开启缓存
        loader.setCache2File(true);
        // 缓存路径
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());

        // Filled lazily by getView, with one entry per displayed position, and never emptied.
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the BusinessData at the position, so code holding only the adapter can read a
        // row's data.
        return mList.get(position);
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_details, null);

            // 赋值给ViewHolder的对象，第一步
            viewHolder = new ViewHolder();

            // 初始化ItemView中的各个按键
            viewHolder.mImage = (ImageView) view.findViewById(R.id.item_shop_details_image);
            viewHolder.mFlag = (ImageView) view.findViewById(R.id.item_shop_details_flag);
            viewHolder.mName = (TextView) view.findViewById(R.id.item_shop_details_name);
            viewHolder.mSaleprice = (TextView) view.findViewById(R.id.item_shop_details_saleprice);
            viewHolder.mNumber = (TextView) view.findViewById(R.id.item_shop_details_number);

            // 当前position作为key，方便更新指定view
            viewMap.put(position, view);
            // View对象和ViewHolder对象绑定，一起存储到集合里，第二步
            view.setTag(viewHolder);
        }

        // 数据赋值给ItemView中的各个按键
        viewHolder.mName.setText(mList.get(position).getName());
        viewHolder.mSaleprice.setText("¥" + mList.get(position).getSalePrice());
        // The sales count is wrapped in a label, e.g. an amount of 12 reads "销量：12笔".
        viewHolder.mNumber.setText("销量：" + mList.get(position).getSaleAmt() + "笔");

        // 下载三方网络的图片
        if (mList.get(position).getGsLogo() != null) {
            final ViewHolder finalViewHolder = viewHolder;
            loader.downloadImage(mList.get(position).getGsLogo(), true,
                new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
                        // A null bitmap from a failed load is ignored, leaving the image as it
                        // was.
                        if (imageDrawable != null) {
                            finalViewHolder.mImage.setImageBitmap(imageDrawable);
                        }
                    }
                });
        }
        return view;
    }

}
