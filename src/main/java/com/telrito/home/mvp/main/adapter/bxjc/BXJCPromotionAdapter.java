/*
 * Binds a list of BXJCPromotionData items into list rows that each show a title, a logo image and
 * a live countdown to the item's end time. getView keeps one inflated row per position in viewMap
 * and returns that same row whenever the list asks for the position again, without using the
 * convertView passed in. Each bind cancels the countdown held by that row's ViewHolder and starts
 * a new MyCount from the item's getDistanceEndMs, which writes the remaining time through
 * timeParse once a second. The logo is fetched through AsyncImageLoaderUtils, which the
 * constructor sets to cache files under the app cache directory.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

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
import com.telrito.home.mvp.main.db.bxjc.BXJCPromotionData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BXJCPromotionAdapter extends BaseAdapter {
    private ArrayList<BXJCPromotionData> mList = null;
    private Context mContext = null;
    /**
     * Holds the last timer started by getView; each row's own timer lives in its
     * ViewHolder.mCount, and that is the one cancelled on rebind.
     */
    private MyCount myCount;
    private AsyncImageLoaderUtils loader;
    /**
     * Row views keyed by list position; entries are only ever put, so a position always gets back
     * the same view and holder.
     */
    private HashMap<Integer, View> viewMap;

    public BXJCPromotionAdapter(Context context, ArrayList<BXJCPromotionData> arrayList) {
        this.mContext = context;
        this.mList = arrayList;
        loader = new AsyncImageLoaderUtils(context);
        loader.setCache2File(true);
        loader.setCachedDir(context.getCacheDir().getAbsolutePath());
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the BXJCPromotionData item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_promotion, null);
            holder = new ViewHolder();

            holder.mImage = (ImageView) convertView.findViewById(R.id.item_bxjc_promotion_image);
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_promotion_name);
            holder.mTime = (TextView) convertView.findViewById(R.id.item_bxjc_promotion_time);
            holder.mButton = (TextView) convertView.findViewById(R.id.item_bxjc_promotion_pay);
            viewMap.put(position, convertView);
            convertView.setTag(holder);
        }

        holder.mName.setText(mList.get(position).getTitle());
        // Cancelling first keeps a single timer writing to this row's mTime; without it a rebind
        // would leave the old timer ticking alongside the new one.
        if (holder.mCount != null) {
            holder.mCount.cancel();
        }
        // Counts down from the item's remaining milliseconds with a 1000 ms tick; a value of zero
        // or less makes CountDownTimer call onFinish straight away.
        myCount = new MyCount(mList.get(position).getDistanceEndMs(), 1000, holder.mTime);
        holder.mCount = myCount;
        myCount.start();
        // Placeholder shown until the download callback supplies a non-null bitmap.
        holder.mImage.setImageResource(R.mipmap.image_goods);
        if (mList.get(position).getLogoImage() != null) {
            final ViewHolder finalHolder = holder;
            loader.downloadImage(mList.get(position).getLogoImage(), true, new AsyncImageLoaderUtils.ImageCallback() {

                @Override
                public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                    if(bitmap != null){
                        finalHolder.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {


        private ImageView mImage;
        private TextView mName;
        private TextView mTime;
        private TextView mButton;
        private MyCount mCount;
    }

    class MyCount extends CountDownTimer {

        private TextView mTime;

        public MyCount(long millisInFuture, long countDownInterval, TextView mTime) {
            super(millisInFuture, countDownInterval);
            this.mTime = mTime;
        }

        @Override
        public void onFinish() {
            // Fixed text shown once the countdown reaches zero.
            mTime.setText("活动结束");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTime.setText(timeParse(millisUntilFinished));
        }
    }

    /**
     * Splits a millisecond duration into whole days, hours, minutes and seconds, each taken from
     * the remainder of the next larger unit; e.g. 90061000 ms gives 1天1小时1分1秒, since 86400000 ms
     * is one day and the remaining 3661000 ms is 1 hour, 1 minute and 1 second.
     */
    public static String timeParse(long duration) {
        long days = duration / (1000 * 60 * 60 * 24);
        long hours = (duration % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (duration % (1000 * 60)) / 1000;

        return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
    }


}
