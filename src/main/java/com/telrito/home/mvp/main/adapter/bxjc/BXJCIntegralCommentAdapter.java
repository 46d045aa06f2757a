/*
 * Binds comment records to rows showing the commenter's nickname, star score, time, text, an
 * optional reply block, a grid of attached images and an avatar. Tapping a grid image passes that
 * image's string to the CommentI set through setClicklistener. Rows are inflated once per position
 * and kept in viewMap, then rebound on every call, and avatars come through an
 * AsyncImageLoaderUtils that caches to files under the app cache directory.
 */
package com.telrito.home.mvp.main.adapter.bxjc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.adapter.shop.ShopCommentGridAdapter;
import com.telrito.home.mvp.main.db.bxjc.BXJCIntegralCommentData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.view.MyGridView;
import com.telrito.home.mvp.view.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;

public class BXJCIntegralCommentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BXJCIntegralCommentData> mList;

    private AsyncImageLoaderUtils loader;
    private HashMap<Integer, View> viewMap;

    /**
     * Replaced on each bind that has images, so it only holds the grid adapter built most
     * recently.
     */
    private ShopCommentGridAdapter mAdapter;
    /**
     * Read when a grid item is tapped, so it can be set after the adapter is attached but must be
     * set before any tap, because the click handler calls it without a null check.
     */
    private CommentI Interface;

    public BXJCIntegralCommentAdapter(Context mContext, ArrayList<BXJCIntegralCommentData> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // 图片加载类对象
        loader = new AsyncImageLoaderUtils(mContext);
        // 是否需要将位图缓存至磁盘
        loader.setCache2File(true);
        // 图片缓存路径
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
        viewMap = new HashMap<Integer, View>();
    }

    public void setClicklistener(CommentI onClicklistener) {
        this.Interface = onClicklistener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the comment record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A stored row is reused for its position regardless of convertView; only a position never
        // seen before inflates a new one.
        if (!viewMap.containsKey(position) || viewMap.get(position) == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_comment, null);
            holder = new ViewHolder();
            holder.mImage = convertView.findViewById(R.id.item_bxjc_comment_image);
            holder.mName = convertView.findViewById(R.id.item_bxjc_comment_name);
            holder.mRatingbar = convertView.findViewById(R.id.item_bxjc_comment_rb);
            // Makes the star bar display-only, so taps do not change the score shown.
            holder.mRatingbar.setClickable(false);
            holder.mTime = convertView.findViewById(R.id.item_bxjc_comment_time);
            holder.mContent = convertView.findViewById(R.id.item_bxjc_comment_content);
            holder.mGridView = convertView.findViewById(R.id.item_bxjc_comment_gridView);
            holder.mView = convertView.findViewById(R.id.item_bxjc_comment_view);
            holder.mBuyerContent = convertView.findViewById(R.id.item_bxjc_comment_buyer_content);
            viewMap.put(position, convertView);
            convertView.setTag(holder);
        } else {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getUsrNickname());
        holder.mRatingbar.setStar(mList.get(position).getScore());
        holder.mTime.setText(mList.get(position).getCreateDt());
        holder.mContent.setText(mList.get(position).getContent());

        // Reply value 1 hides the reply block and 2 shows it with the reply text; any other value
        // leaves visibility as an earlier bind of that row set it.
        if (mList.get(position).getReply() == 1) {
            holder.mView.setVisibility(View.GONE);
        } else if (mList.get(position).getReply() == 2) {
            holder.mView.setVisibility(View.VISIBLE);
            holder.mBuyerContent.setText(mList.get(position).getReplyContent());
        }

        // With a null image list the grid keeps whatever adapter it already had, or none on first
        // bind.
        if (mList.get(position).getCmtImgs() != null) {
            mAdapter = new ShopCommentGridAdapter(mContext, mList.get(position).getCmtImgs());
            holder.mGridView.setAdapter(mAdapter);
            holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    // position is the comment row and position1 the grid cell: tapping the third
                    // image of row 4 sends getCmtImgs().get(2) of item 4.
                    Interface.onComment(mList.get(position).getCmtImgs().get(position1));
                }
            });
        }

        // The avatar is requested only when a URL exists; the else-branch falls back to the
        // default avatar.
        if (mList.get(position).getUsrAvatar() != null) {
            // 下载图片
            loader.downloadImage(mList.get(position).getUsrAvatar(), true,
                    new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            if (bitmap != null) {
                                holder.mImage.setImageBitmap(bitmap);
                            }
                        }
                    });
        } else {
            // The fallback goes on the background, not the image source, so a bitmap set through
            // setImageBitmap is drawn over it.
            holder.mImage.setBackgroundResource(R.mipmap.user_avatar);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView mImage;
        private TextView mName;
        private RatingBar mRatingbar;
        private TextView mTime;
        private TextView mContent;
        private MyGridView mGridView;
        private View mView;
        private TextView mBuyerContent;
    }

    /**
     * Callback for grid taps; receives the tapped entry from the comment's image list.
     */
    public interface CommentI {
        void onComment(String image);
    }

}
