/*
 * Lists the goods in one order, one row each with name, spec, price, count and logo, and a tap on
 * the logo opens the goods detail screen for that goods id. Like the order list adapter, it keeps
 * one inflated row per position in viewMap instead of recycling convertView, and stores a
 * ViewHolder in each row's tag. Logos load through AsyncImageLoaderUtils, which caches them to
 * files in the app's cache directory.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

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
import com.telrito.home.mvp.main.activity.bxjc.BXJCGoodsDetailsActivity;
import com.telrito.home.mvp.main.db.bxjc.BXJCOrderDetailsData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

//我的订单－订单详情－适配器

public class BXJCOrderDetailsAdapter extends BaseAdapter {
    private Context mContext;//上下文
    private ArrayList<BXJCOrderDetailsData> mList;//数据类表
    private AsyncImageLoaderUtils loader;//数据请求
    /**
     * Caches rows by position, so each item keeps its own view and holder for the adapter's
     * lifetime.
     */
    private HashMap<Integer,View> viewMap;//界面集合

    //构造方法
    public BXJCOrderDetailsAdapter(Context context,ArrayList<BXJCOrderDetailsData> list) {
        mContext = context;
        mList = list;
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);                                      //图片缓存到文件
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());    //设定缓存目录
        viewMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the goods record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the row cached for this position or inflates and caches a new one, then binds the
     * text, the logo click and the logo download.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        //处理缓存
        if(viewMap.containsKey(position) && viewMap.get(position) !=null ){
            view = viewMap.get(position);
            holder = (ViewHolder) view.getTag();
        }else{
            // Uses the same row layout as the payment adapter, so both lists show goods in the
            // same way.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_payment,null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) view.findViewById(R.id.item_bxjc_payment_image);//商品logo
            holder.mName = (TextView) view.findViewById(R.id.item_bxjc_payment_name);//商品名字
            holder.mSpec = (TextView) view.findViewById(R.id.item_bxjc_payment_type);//商品规格
            holder.mSaleprice = (TextView) view.findViewById(R.id.item_bxjc_payment_price);//商品价格
            holder.mNumber = (TextView) view.findViewById(R.id.item_bxjc_payment_number);//商品数量
            viewMap.put(position,view);
            view.setTag(holder);//绑定
        }


        //数据和界面赋值
        holder.mName.setText(mList.get(position).getGsName());//商品名字
        holder.mSpec.setText(mList.get(position).getSpcName());//商品规格名称
        holder.mSaleprice.setText("¥"+mList.get(position).getBuyPrice());//商品价格
        holder.mNumber.setText("x"+mList.get(position).getBuyCount());//数量


        // Only the logo is clickable. It looks up the goods id by position at click time and
        // passes it under the SID key.
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("SID", mList.get(position).getGsId());//商品ID
                intent.setClass(mContext, BXJCGoodsDetailsActivity.class);//商品详情Activity
                mContext.startActivity(intent);
            }
        });
        //图片请求
        if(mList.get(position).getGsLogo() !=null) {//商品logo
            final ViewHolder holder1 = holder;
            // Because each position has its own cached view, the callback can write to the
            // captured holder without checking whether the row now shows another item.
            loader.downloadImage(mList.get(position).getGsLogo(), false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
                    if (imageBitmap != null) {
                        holder1.mImage.setImageBitmap(imageBitmap);
                    }
                }
            });
        }
        return view;
    }

    private class ViewHolder {//标示
        private ImageView mImage;//商品logo
        private TextView mName;//商品名字
        private TextView mSpec;//商品规格
        private TextView mSaleprice;//商品价格
        private TextView mNumber;//商品数量
    }

}
