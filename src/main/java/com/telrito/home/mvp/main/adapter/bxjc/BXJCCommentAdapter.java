/*
 * Binds a list of comment records to rows of the item_bxjc_comment layout, reusing rows through a
 * ViewHolder kept in each view's tag. Each bind fills in the nickname, score, date, text and an
 * optional shop reply, and gives the row's image grid a new ShopCommentGridAdapter. It also starts
 * an avatar download through an AsyncImageLoaderUtils that caches files. Taps on a grid image pass
 * that image's string to the CommentI set through setClicklistener, so the listener should be set
 * before the list can be tapped.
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
import com.telrito.home.mvp.main.db.bxjc.BXJCCommentData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.view.MyGridView;
import com.telrito.home.mvp.view.RatingBar;

import java.util.ArrayList;

/******************************************************************************** 
 * <p/>
 * 描述：评论Adapter
 ********************************************************************************/

public class BXJCCommentAdapter extends BaseAdapter {

    private ArrayList<BXJCCommentData> mList;
    /**
     * Receives tapped grid images; stays null until setClicklistener is called.
     */
    private CommentI Interface;
    private Context mContext;

    private AsyncImageLoaderUtils loader;

    /**
     * Holds only the adapter from the most recent bind; each row's grid keeps its own.
     */
    private ShopCommentGridAdapter mAdapter;


    public BXJCCommentAdapter(Context Context, ArrayList<BXJCCommentData> list) {
        mContext = Context;
        mList = list;
        // One loader serves the whole adapter and caches downloads as files in the app cache
        // directory.
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
    }

    public void setClicklistener(CommentI Interface) {
        this.Interface = Interface;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the comment record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when there is none to recycle; storing the holder as the tag
            // spares later findViewById calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_comment, null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_bxjc_comment_image);
            holder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_comment_name);

            holder.mRatingbar = (RatingBar) convertView.findViewById(R.id.item_bxjc_comment_rb);
            // The rating bar here only shows the score.
            holder.mRatingbar.setClickable(false);

            holder.mTime = (TextView) convertView.findViewById(R.id.item_bxjc_comment_time);
            holder.mContent = (TextView) convertView.findViewById(R.id.item_bxjc_comment_content);
            holder.mGridView = (MyGridView) convertView.findViewById(R.id.item_bxjc_comment_gridView);

            holder.mView = convertView.findViewById(R.id.item_bxjc_comment_view);
            holder.mBuyerContent = (TextView) convertView.findViewById(R.id.item_bxjc_comment_buyer_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mList.get(position).getUsrNickName());
        holder.mRatingbar.setStar(mList.get(position).getScore());
        // Keeps the text before the first space of createDt, so 'a b' shows 'a'; createDt needs a
        // space in it.
        holder.mTime.setText(mList.get(position).getCreateDt().substring(0, mList.get(position).getCreateDt().indexOf(" ")));
        holder.mContent.setText(mList.get(position).getContent());

        //用户回复状态(1：不需要回复；2：需要回复)
        if (mList.get(position).getReply() == 1) {
            // Reply state 1 hides the shop reply block; state 2, in the next branch, shows it
            // filled with the reply text.
            holder.mView.setVisibility(View.GONE);
        } else if (mList.get(position).getReply() == 2) {
            holder.mView.setVisibility(View.VISIBLE);
            holder.mBuyerContent.setText(mList.get(position).getReplyContent());
        }

        // With null imgs, the grid is emptied.
        if (mList.get(position).getImgs() != null) {
            // A new grid adapter on each bind makes a recycled row show only this comment's
            // images.
            mAdapter = new ShopCommentGridAdapter(mContext, mList.get(position).getImgs());
            holder.mGridView.setAdapter(mAdapter);
        } else {
            holder.mGridView.setAdapter(null);
        }
        // The handler captures position and reads the list when tapped, so it reports the entry at
        // index i of this row's imgs as the list holds it at tap time.
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Interface.onComment(mList.get(position).getImgs().get(i));
            }
        });


        //图片
        holder.mImage.setTag(mList.get(position).getUsrAvatar());
        // The placeholder is set and the background cleared first, so a recycled row does not keep
        // the previous avatar while the download runs.
        holder.mImage.setImageResource(R.mipmap.image_goods);
        holder.mImage.setBackgroundResource(0);
        if (mList.get(position).getUsrAvatar() != null) {
            if (holder.mImage.getTag() != null && holder.mImage.getTag().equals(mList.get(position).getUsrAvatar())) {
                final ViewHolder itemHolder = holder;
                final String avatarUrl = mList.get(position).getUsrAvatar();
                loader.downloadImage(mList.get(position).getUsrAvatar(), true, new AsyncImageLoaderUtils.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        // The tag check drops a bitmap that arrives after the row was rebound to a
                        // different avatar URL.
                        if (bitmap != null && avatarUrl.equals(itemHolder.mImage.getTag())) {
                            itemHolder.mImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        } else {
            // A comment without an avatar gets user_avatar as background; the image_goods
            // placeholder stays set as the image.
            holder.mImage.setBackgroundResource(R.mipmap.user_avatar);
        }

        return convertView;
    }

    public interface CommentI {
        void onComment(String mUrl);
    }

    /**
     * Holds the views of one row, looked up once at inflation and stored as the row's tag.
     */
    private class ViewHolder {
        private ImageView mImage;//用户头像
        private TextView mName;//用户名字
        private RatingBar mRatingbar;//评级
        private TextView mTime;//评论时间
        private TextView mContent;//评论内容
        private MyGridView mGridView;//评论图片

        private View mView;//商家评论
        private TextView mBuyerContent;//回复内容

    }
}
