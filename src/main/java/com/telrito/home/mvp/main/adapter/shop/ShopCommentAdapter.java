/*
 * Renders product comments: each row shows the commenter's nickname, a star score, the part of the
 * creation time before its first space, the comment text, an optional reply block and a grid of
 * attached pictures. Rows are recycled through the view argument, with a ViewHolder kept in the
 * tag. Pictures go to a fresh ShopCommentGridAdapter on each bind. The avatar is downloaded
 * through this adapter's file-caching loader, and the image view's tag keeps a late download from
 * landing on a row that has since been rebound. Rows without an avatar show a default image
 * instead.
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
import com.telrito.home.mvp.main.db.Shopdb.ShopCommentData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.view.MyGridView;
import com.telrito.home.mvp.view.RatingBar;

import java.util.ArrayList;

/**
 * 商品评论适配器
 */
public class ShopCommentAdapter extends BaseAdapter {

    private ArrayList<ShopCommentData> mList;
    private Context                    mContext;
    /** 图片加载工具类 */
    private AsyncImageLoaderUtils      loader;
    /**
     * Holds only the grid adapter of the most recently bound row that has pictures; each such bind
     * replaces it.
     */
    private ShopCommentGridAdapter     mAdapter;

    private class ViewHolder {
        private ImageView mImage;
        private TextView  mName;
        private RatingBar mRatingbar;
        private TextView  mTime;
        private TextView  mContent;
        private MyGridView mGridView;
        private View      mView;
        private TextView  mBuyerContent;
    }

    public ShopCommentAdapter(Context context, ArrayList<ShopCommentData> list) {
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

        // Inflation and view lookups happen only for a new view; a recycled view brings its holder
        // back from the tag.
        if (view == null) {
            // 创建View对象
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_comment, null);

            // 赋值给ViewHolder的对象，第一步
            viewHolder = new ViewHolder();

            // 初始化ItemView中的各个按键
            viewHolder.mImage = (ImageView) view.findViewById(R.id.item_shop_comment_image);
            viewHolder.mName = (TextView) view.findViewById(R.id.item_shop_comment_name);
            viewHolder.mRatingbar = (RatingBar) view.findViewById(R.id.item_shop_comment_rb);
            // Made non-clickable so the stars only display the score.
            viewHolder.mRatingbar.setClickable(false);
            viewHolder.mTime = (TextView) view.findViewById(R.id.item_shop_comment_time);
            viewHolder.mContent = (TextView) view.findViewById(R.id.item_shop_comment_content);
            viewHolder.mGridView = (MyGridView) view.findViewById(R.id.item_shop_comment_gridView);
            viewHolder.mView = view.findViewById(R.id.item_shop_comment_view);
            viewHolder.mBuyerContent = (TextView) view.findViewById(R.id.item_shop_comment_buyer_content);

            // View对象和ViewHolder对象绑定，一起存储到集合里，第二步
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 数据赋值给ItemView中的各个按键
        viewHolder.mName.setText(mList.get(position).getUsrNickName());
        viewHolder.mRatingbar.setStar(mList.get(position).getScore());
        // Keeps the text before the first space of the creation time, e.g. "A B" becomes "A", so
        // the value has to contain a space.
        viewHolder.mTime.setText(mList.get(position).getCreateDt().substring(0, mList.get(position).getCreateDt().indexOf(" ")));
        viewHolder.mContent.setText(mList.get(position).getContent());

        // Reply code 1 hides the reply block and 2 shows it with the reply text; other codes leave
        // the block as the recycled view last had it.
        if (mList.get(position).getReply() == 1) { // 无回复
            viewHolder.mView.setVisibility(View.GONE);
        } else if (mList.get(position).getReply() == 2) { // 有回复
            viewHolder.mView.setVisibility(View.VISIBLE);
            viewHolder.mBuyerContent.setText(mList.get(position).getReplyContent());
        }

        // 初始化GridView
        if (mList.get(position).getImgs() != null) {

            // A new grid adapter, with its own image loader, is built on every bind. When getImgs
            // is null, the grid is emptied.
            mAdapter = new ShopCommentGridAdapter(mContext, mList.get(position).getImgs());
            viewHolder.mGridView.setAdapter(mAdapter);
        } else {
            viewHolder.mGridView.setAdapter(null);
        }

        // 通过ImageView的tag标记，防止图片错位
        viewHolder.mImage.setTag(mList.get(position).getUsrAvatar());
        // Clearing the background first removes a default avatar left from an earlier bind of this
        // recycled view, so it does not show behind a downloaded picture.
        viewHolder.mImage.setBackgroundResource(0);
        // 下载三方网络的图片
        if (mList.get(position).getUsrAvatar() != null) {
            // 判断ImageView的tag标记
            if (viewHolder.mImage.getTag() != null
                && viewHolder.mImage.getTag().equals(mList.get(position).getUsrAvatar())) {
                final ViewHolder finalViewHolder = viewHolder;
                final String avatarUrl = mList.get(position).getUsrAvatar();
                loader.downloadImage(mList.get(position).getUsrAvatar(), false,
                    new AsyncImageLoaderUtils.ImageCallback() {
                        @Override
                        public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
                            // Sets the bitmap only if the image view's tag still holds the URL
                            // this download was for, which drops the result when the row was
                            // rebound in the meantime.
                            if (imageDrawable != null && avatarUrl.equals(finalViewHolder.mImage.getTag())) {
                                finalViewHolder.mImage.setImageBitmap(imageDrawable);
                            }
                        }
                    });
            }
        } else {
            // Any previous image drawable is cleared and the default avatar is set as the background.
            viewHolder.mImage.setImageDrawable(null);
            viewHolder.mImage.setBackgroundResource(R.mipmap.user_avatar);
        }

        return view;
    }

}
