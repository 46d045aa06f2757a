/*
 * Shows shop promotion items as list rows, each with a title, a logo loaded in the background and
 * a countdown to the end of the promotion. Rows are stored by list position in viewMap, and the
 * convertView passed in is not used, so each position keeps one inflated view and its ViewHolder.
 * The ViewHolder owns the CountDownTimer that writes into that row's time text. Each getView call
 * sets the title again, starts a timer only when the row has none or now holds a different data
 * object, and asks the file-caching loader for the logo. timeParse turns the remaining
 * milliseconds into the text each tick shows.
 */
package com.telrito.home.mvp.main.adapter.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.Shopdb.ShopPromotionData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

/*
馆店选 -- 店铺促销商品 -- Adpater
 */
public class ShopPromotionAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ShopPromotionData> mList;

    private AsyncImageLoaderUtils loader;

    /**
     * Inflated rows keyed by position. Entries are only added, never removed, so a row and the
     * timer it holds stay alive for as long as the adapter does.
     */
    private HashMap<Integer, View> viewMap;

    public ShopPromotionAdapter(Context mContext, ArrayList<ShopPromotionData> mList) {
        this.mContext = mContext;
        this.mList = mList;

        // The image loader caches downloaded logos as files under the app's cache directory.
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());

        viewMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        // mList must not be null. Its size is read on every layout pass, so changes to the list
        // show up after notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ShopPromotionData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The row is looked up by position and not taken from convertView, so position 3, for
        // example, always gets back the same view and the same running timer.
        if(viewMap.containsKey(position) && viewMap.get(position) != null){
            convertView = viewMap.get(position);
            holder = (ViewHolder)convertView.getTag();
        }else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_promotion, null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_shop_promotion_image);
            holder.mName = (TextView) convertView.findViewById(R.id.item_shop_promotion_name);
            holder.mTime = (TextView) convertView.findViewById(R.id.item_shop_promotion_time);
            holder.mButton = (TextView) convertView.findViewById(R.id.item_shop_promotion_pay);

            viewMap.put(position, convertView);
            convertView.setTag(holder);
        }


        holder.mName.setText(mList.get(position).getTitle());


        // Starts a timer when the row first shows its item. It ticks every 1000 ms and writes the
        // remaining time into this row's mTime until getDistanceEndMs runs out, then shows "活动结束".
        ShopPromotionData data = mList.get(position);
        // This is an identity check. Binding the same object again leaves the running countdown
        // alone, so redraws do not reset it to getDistanceEndMs. A different object at this
        // position restarts the countdown.
        if(holder.mCount == null || holder.mData != data){
            // The old timer is cancelled first so that two timers never write into the same mTime.
            if(holder.mCount != null){
                holder.mCount.cancel();
            }
            holder.mData = data;
            holder.mCount = new MyCount(data.getDistanceEndMs(), 1000, holder.mTime);
            holder.mCount.start();
        }
        // This field only keeps the timer of the row that was bound last.
        myCount = holder.mCount;

        // With a null logo URL no download starts, and the image view keeps whatever it already
        // showed.
        if(mList.get(position).getLogoImage()!=null){
            loader.downloadImage(mList.get(position).getLogoImage(), false, new AsyncImageLoaderUtils.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if(bitmap!=null){
                        holder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }


        return convertView;
    }



    /*
    View
     */
    private class ViewHolder {
        private ImageView mImage;
        private TextView mName;
        private TextView mButton;
        private TextView mTime;
        /**
         * Timer that writes into this row's mTime. It is replaced only when mData changes.
         */
        private MyCount mCount;
        /**
         * The object the current timer was started for, compared by reference in getView.
         */
        private ShopPromotionData mData;
    }


    /*
    计算倒计时
     */
    public static String timeParse(long duration) {
        // Worked example: 90061000 ms gives 1 day with 3661000 ms left over, which is 1 hour, 1
        // minute and 1 second, so the text is "1天1小时1分1秒". A negative duration gives negative
        // fields.
        long days = duration / (24 * 60 * 60 * 1000);
        long hours = ((duration % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
        long minutes = ((duration % (60 * 60 * 1000)) / (60 * 1000));
        long seconds = ((duration % (60 * 1000)) / 1000);

        return days+"天"+hours+"小时"+minutes+"分"+seconds+"秒";
    }

    /*
    定时器
     */
    MyCount myCount;

    /**
     * CountDownTimer calls back on the thread that created it. getView runs on the UI thread, so
     * setText is allowed in these callbacks.
     */
    class MyCount extends CountDownTimer{

        private TextView mTime;

        public MyCount(long millisInFuture, long countDownInterval, TextView mTime) {
            super(millisInFuture, countDownInterval);
            this.mTime = mTime;
        }

        @Override
        public void onFinish() {
            mTime.setText("活动结束");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The first tick comes right after start(), so the countdown text replaces the
            // layout's default text at once.
            mTime.setText(timeParse(millisUntilFinished));
        }
    }
}
