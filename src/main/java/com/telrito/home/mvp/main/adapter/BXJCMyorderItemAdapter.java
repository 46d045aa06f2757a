/*
 * Binds order line items to rows with a product name, a thumbnail loaded through a file-cached
 * image loader, and a comment button whose text, colors and target depend on comment status.
 * Status 1 opens the write-comment screen with name, logo URL and line id. Status 2 opens comment
 * details with the user's content, time, spec name, reply, score and logo. Any other status sets
 * nothing on the button, and a click on it does nothing.
 */
package com.telrito.home.mvp.main.adapter;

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
import com.telrito.home.mvp.main.activity.bxjc.BXJCCommentDetailsActivity;
import com.telrito.home.mvp.main.activity.bxjc.BXJCToCommentActivity;
import com.telrito.home.mvp.main.db.BXJCMyorderItemData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;

import java.util.ArrayList;

/**
 * @Description: 订单明细
 */
public class BXJCMyorderItemAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BXJCMyorderItemData> mList;
    /**
     * Configured in the constructor to cache downloaded bitmaps under the app cache directory.
     */
    private AsyncImageLoaderUtils loader;

    public BXJCMyorderItemAdapter(Context mContext, ArrayList<BXJCMyorderItemData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.loader = new AsyncImageLoaderUtils(mContext);
        this.loader.setCache2File(true);
        this.loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the line-item record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_myorder_item, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_myorder_item_name);
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_bxjc_myorder_item_image);
            holder.mButton = (TextView) convertView.findViewById(R.id.item_bxjc_myorder_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mName.setText(mList.get(position).getGsName());
        // The tag records which URL this view currently shows, so the load callback can tell
        // whether the row was reused meanwhile.
        holder.mImage.setTag(mList.get(position).getGsLogo());
        // The placeholder avatar also replaces any bitmap left from the previous item in a
        // recycled view.
        holder.mImage.setImageResource(R.mipmap.user_avatar);
        if (mList.get(position).getGsLogo() != null && holder.mImage.getTag() != null && holder.mImage.getTag().equals(mList.get(position).getGsLogo())) {
            // Final copies are needed for the anonymous callback, because holder is assigned in
            // two branches and cannot be captured directly.
            final ViewHolder holder1 = holder;
            final String logoUrl = mList.get(position).getGsLogo();
            loader.downloadImage(mList.get(position).getGsLogo(), true, new AsyncImageLoaderUtils.ImageCallback() {
                public void onImageLoaded(final Bitmap bitmap, String imageUrl) {
                    // Drops stale results: if a row started loading position 2's logo and was then
                    // rebound to position 7, the tag now holds 7's URL, so 2's bitmap is not set.
                    if (bitmap != null && logoUrl.equals(holder1.mImage.getTag())) {
                        holder1.mImage.setImageBitmap(bitmap);
                    }
                }
            });
        }
        // Status 1 gives an orange "comment now" button with white text; status 2 gives a "view
        // comment" button with orange text.
        if (mList.get(position).getCmtStatus() == 1) {
            holder.mButton.setText("立即评价");
            holder.mButton.setBackgroundResource(R.drawable.corners_bg_orange);
            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else if (mList.get(position).getCmtStatus() == 2) {
            holder.mButton.setBackgroundResource(R.mipmap.play_bg);
            holder.mButton.setTextColor(mContext.getResources().getColor(R.color.main_orange));
            holder.mButton.setText("查看评价");
        }

        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read at click time, so it reflects the record as it is when
                // clicked.
                if (mList.get(position).getCmtStatus() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("NAME", mList.get(position).getGsName());
                    intent.putExtra("URL", mList.get(position).getGsLogo());
                    // The write-comment screen receives the line id under "ID".
                    intent.putExtra("ID", mList.get(position).getOdtId());
                    intent.setClass(mContext, BXJCToCommentActivity.class);
                    mContext.startActivity(intent);
                } else if (mList.get(position).getCmtStatus() == 2) {
                    Intent intent = new Intent();

                    intent.putExtra("NAME", mList.get(position).getGsName());
                    // The detail screen receives every value it shows through these extras.
                    intent.putExtra("USERCONTENT", mList.get(position).getContent());
                    intent.putExtra("TIME", mList.get(position).getCmtDt());
                    intent.putExtra("TYPE", mList.get(position).getSpcName());
                    intent.putExtra("CONTENT", mList.get(position).getReplyContent());
                    intent.putExtra("SCORE", mList.get(position).getScore());
                    intent.putExtra("IMAGEURL", mList.get(position).getGsLogo());

                    intent.setClass(mContext, BXJCCommentDetailsActivity.class);
                    mContext.startActivity(intent);

                }
            }
        });

        return convertView;
    }

    /**
     * 自定义ViewHolder
     */
    private class ViewHolder {
        private TextView mName, mButton;
        private ImageView mImage;
    }

}
