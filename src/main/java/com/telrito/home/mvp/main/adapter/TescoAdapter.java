/*
 * Binds a list of sale items to rows that show an asynchronously loaded logo, the title, the
 * activity price, the struck-through original price, the sold count, an activity-type badge and a
 * countdown to the start. getView reuses rows through a ViewHolder stored in the view's tag. Each
 * holder keeps the CountDownTimer it last started, so a rebind cancels that timer before deciding
 * whether to start a new one. The inner MyCount timer forwards every tick and its finish to a
 * Success callback, which rewrites that row's time text and status image.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.TescoData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.TimeUtils;

import java.util.ArrayList;

public class TescoAdapter extends BaseAdapter {

    private Context                mContext;
    private ArrayList<TescoData>   mList;
    /**
     * Holds the most recently started timer across all rows; each row's own timer is tracked in
     * its holder's mCount.
     */
    private MyCount                myCount;

    public TescoAdapter(Context mContext, ArrayList<TescoData> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the TescoData element, so callers that need the data
        // must index mList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_tesco, null);
            holder = new ViewHolder();
            holder.mTescoName = (TextView) convertView.findViewById(R.id.item_tesco_commodity);
            holder.mTescoPrice = (TextView) convertView.findViewById(R.id.item_tesco_price);
            holder.mTescoPriceFlag = (TextView) convertView.findViewById(R.id.item_tesco_price_flag);
            holder.mTescoImage = (ImageView) convertView.findViewById(R.id.item_tesco_image);
            holder.mTescoFlag = (ImageView) convertView.findViewById(R.id.item_tesco_flag);
            holder.mTescoStatus = (ImageView) convertView.findViewById(R.id.item_tesco_status);
            holder.mTescoVolume = (TextView) convertView.findViewById(R.id.item_tesco_volume);
            holder.mTescoTime = (TextView) convertView.findViewById(R.id.item_tesco_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String logoUrl = mList.get(position).getLogos().get(0);
        // The tag is set before the download starts so the callback can tell whether this
        // ImageView still belongs to this bind.
        holder.mTescoImage.setTag(logoUrl);
        AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
        // Runs on every bind. The item's getLogos() must hold at
        // least one entry, because index 0 is read.
        loader.downloadImage(logoUrl, false, new AsyncImageLoaderUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                // Reference comparison against the captured logoUrl: once the recycled row is
                // bound to another item, its tag is replaced by a different String object and the
                // late bitmap is dropped instead of showing on the wrong row.
                if (bitmap!=null && holder.mTescoImage.getTag() == logoUrl) {
                    holder.mTescoImage.setImageBitmap(bitmap);
                }
            }
        });
        holder.mTescoName.setText(mList.get(position).getTitle());
        holder.mTescoPrice.setText("¥" + mList.get(position).getActivityPrice());
        holder.mTescoPriceFlag.setText("¥" + mList.get(position).getOrgPrice());
        // ORs in the strike-through flag so the other paint flags are kept; re-applying it on each
        // bind leaves the flag set.
        holder.mTescoPriceFlag.getPaint().setFlags(holder.mTescoPriceFlag.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mTescoVolume.setText("已售：" + mList.get(position).getSellAmt());
        // Type 1 gets the group badge and type 2 the seconds badge; any other value leaves the
        // background as the reused row last had it.
        if (mList.get(position).getActivityType() == 1) {
            holder.mTescoFlag.setBackgroundResource(R.mipmap.picture_group);
        } else if (mList.get(position).getActivityType() == 2) {
            holder.mTescoFlag.setBackgroundResource(R.mipmap.picture_seconds);
        }
        // Cancels the timer this reused row started for an earlier item, so its ticks stop writing
        // into views that now show a different item.
        if (holder.mCount != null) {
            holder.mCount.cancel();
            holder.mCount = null;
        }
        // A distance of exactly 0 means the activity is ongoing and the countdown is hidden; any
        // other value, positive or negative, shows a countdown.
        if (mList.get(position).getDistanceStartMs() == 0) {
            holder.mTescoStatus.setBackgroundResource(R.mipmap.picture_ongoing);
            holder.mTescoTime.setVisibility(View.GONE);
        } else {
            holder.mTescoStatus.setBackgroundResource(R.mipmap.picture_notbegin);
            holder.mTescoTime.setVisibility(View.VISIBLE);
            // Math.abs lets a negative distance count down too, for example -5000 gives a 5 s
            // timer that ticks once every 1000 ms.
            myCount = new MyCount(Math.abs(mList.get(position).getDistanceStartMs()), 1000);
            myCount.setClicklistener(new Success() {
                @Override
                public void onFinish() {
                    holder.mTescoTime.setVisibility(View.GONE);
                    holder.mTescoStatus.setBackgroundResource(R.mipmap.picture_ongoing);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    holder.mTescoTime.setText("开始倒计时  " + TimeUtils.calculatTime(millisUntilFinished));
                }
            });
            myCount.start();
            // Stored so the next bind of this row can cancel it at the check above.
            holder.mCount = myCount;
        }
        return convertView;
    }

    /**
     * Applies the same zero test as getView: 1 for a started item, 2 for one still counting down.
     */
    public int getType(int position) {
        if (mList.get(position).getDistanceStartMs() == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    private class ViewHolder {
        private TextView mTescoName;
        private TextView mTescoPrice;
        private TextView mTescoPriceFlag;
        private ImageView mTescoImage;
        private TextView mTescoVolume;
        private ImageView mTescoFlag;
        private ImageView mTescoStatus;
        private TextView mTescoTime;
        private MyCount mCount;
    }

    /**
     * CountDownTimer that delegates to a Success listener; setClicklistener must be called before
     * start because both callbacks use the listener without a null check.
     */
    class MyCount extends CountDownTimer {
        private Success listener;

        public void setClicklistener(Success listener) {
            this.listener = listener;
        }

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            listener.onFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            listener.onTick(millisUntilFinished);
        }
    }

    /**
     * Receives the forwarded timer events, which carry millisUntilFinished through unchanged.
     */
    public interface Success {
        public void onFinish();

        public void onTick(long millisUntilFinished);
    }

}
