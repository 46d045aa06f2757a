/*
 * Shows a user's collected goods as rows with name, spec names, sale price and a downloaded logo,
 * and turns taps into navigation or a callback. getView follows the recycled-view pattern: it
 * reuses a non-null view argument with the ViewHolder stored in its tag and inflates a new view
 * only when none is given. Tapping the image opens ShopGoodsDetailsActivity with the goods id
 * under the extra key "SID". Tapping the button passes the same id to the Success listener, which
 * has to be set through setClicklistener before any button is tapped.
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
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.Shop.ShopGoodsDetailsActivity;
import com.telrito.home.mvp.main.db.Shopdb.ShopCollectionData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

/**
 * 商品收藏适配器
 */
public class ShopCollectionAdapter extends BaseAdapter {

    private ArrayList<ShopCollectionData> mList;
    private Context                 mContext;
    /** 图片加载工具类 */
    private AsyncImageLoaderUtils   loader;
    /** 获取商品Id监听器 */
    private Success                 Interface;

    /**
     * 获取商品Id接口
     */
    public interface Success {
        /**
         * Called with the goods id of the row whose button was tapped.
         */
        void onSID(String sid);
    }

    /**
     * 获取商品Id
     *
     * @param Interface 接口实例化
     */
    public void setClicklistener(Success Interface) {
        this.Interface = Interface;
    }

    private class ViewHolder {
        private ImageView mImage;
        private TextView  mName;
        private TextView  mSpec;
        private TextView  mSaleprice;
        private TextView  mButton;
    }

    public ShopCollectionAdapter(Context context, ArrayList<ShopCollectionData> list) {
        this.mContext = context;
        this.mList = list;

        // 实例化图片加载工具类
        loader = new AsyncImageLoaderUtils(context);
        // 是否开启缓存
        loader.setCache2File(true);
        // 缓存路径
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
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A null view means the list has no row to recycle, so a new one is inflated and its
        // holder stored as the tag. Otherwise the holder comes back from the tag and the existing
        // row is rebound with this position's data.
        if (view == null) {
            // 创建View对象
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_collection, null);

            // 赋值给ViewHolder的对象，第一步
            viewHolder = new ViewHolder();

            // 初始化ItemView中的各个按键
            viewHolder.mImage = (ImageView) view.findViewById(R.id.item_shop_collection_image);
            viewHolder.mName = (TextView) view.findViewById(R.id.item_shop_collection_name);
            viewHolder.mSpec = (TextView) view.findViewById(R.id.item_shop_collection_spec);
            viewHolder.mSaleprice = (TextView) view.findViewById(R.id.item_shop_collection_price);
            viewHolder.mButton = (TextView) view.findViewById(R.id.item_shop_collection_view);

            // View对象和ViewHolder对象绑定，一起存储到集合里，第二步
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 数据赋值给ItemView中的各个按键
        viewHolder.mName.setText(mList.get(position).getGsName());
        viewHolder.mSpec.setText(mList.get(position).getSpcNames());
        viewHolder.mSaleprice.setText("¥" + mList.get(position).getSalePrice());

        // 通过ImageView的tag标记，防止图片错位
        viewHolder.mImage.setTag(mList.get(position).getGsLogo());
        // 下载三方网络的图片
        if (mList.get(position).getGsLogo() != null) {
            // 判断ImageView的tag标记
            if (viewHolder.mImage.getTag() != null
                && viewHolder.mImage.getTag().equals(mList.get(position).getGsLogo())) {
                final ViewHolder finalViewHolder = viewHolder;
                final String logo = mList.get(position).getGsLogo();
                loader.downloadImage(mList.get(position).getGsLogo(), false,
                    new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
                            // A recycled view can be rebound to another row before this download
                            // finishes. Comparing the logo captured when the request was made with
                            // the image view's current tag drops the bitmap in that case, so the
                            // newer row's image is not overwritten.
                            if (imageDrawable != null && logo.equals(finalViewHolder.mImage.getTag())) {
                                finalViewHolder.mImage.setImageBitmap(imageDrawable);
                            }
                        }
                    });
            }
        }

        // 点击单个商品事件
        viewHolder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 传递商品Id参数
                Intent intent = new Intent();
                // The goods id is read from the list when the tap happens, not when the row was
                // bound.
                intent.putExtra("SID", mList.get(position).getGsId());
                intent.setClass(mContext, ShopGoodsDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });

        // 按钮点击事件
        viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回调商品Id
                Interface.onSID(mList.get(position).getGsId());
            }
        });
        return view;
    }

}
