/*
 * Shows user reviews in a ListView: each BXJCCommentData becomes an item_bxjc_comment row with
 * nickname, review text, date plus spec names, a non-interactive star rating and an optional shop
 * reply block. Rows are recycled through a ViewHolder stored in the view tag, so every bound field
 * is set again on each getView call to overwrite the previous row's values.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.BXJCCommentData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.view.RatingBar;

import java.util.ArrayList;

/**
 * 用户评论
 */
public class BXJCCommentAdapter extends BaseAdapter {

    private ArrayList<BXJCCommentData> mList;
    private Context mContext;
    private AsyncImageLoaderUtils loader;

    /**
     * Builds an image loader that caches to files in the context's cache directory; caching mode
     * and directory are set here before any image is requested.
     */
    public BXJCCommentAdapter(Context context, ArrayList<BXJCCommentData> list) {
        this.mContext = context;
        this.mList = list;
        loader = new AsyncImageLoaderUtils(mContext);
        loader.setCache2File(true);
        loader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bxjc_comment, null);
            mHolder = new ViewHolder();
            mHolder.mUser = (ImageView) convertView.findViewById(R.id.item_bxjc_comment_image);
            mHolder.mName = (TextView) convertView.findViewById(R.id.item_bxjc_comment_name);
            mHolder.mUserContent = (TextView) convertView.findViewById(R.id.item_bxjc_comment_user_content);
            mHolder.mTime = (TextView) convertView.findViewById(R.id.item_bxjc_comment_time);
            mHolder.mContent = (TextView) convertView.findViewById(R.id.item_bxjc_comment_content);
            mHolder.mContentView = convertView.findViewById(R.id.item_bxjc_comment_content_view);
            mHolder.mRatingbar = (RatingBar) convertView.findViewById(R.id.item_bxjc_comment_rb);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Clickability is turned off on every bind so the user cannot change the displayed score.
        mHolder.mRatingbar.setClickable(false);
        mHolder.mName.setText(mList.get(position).getUsrNickname());
        mHolder.mUserContent.setText(mList.get(position).getContent());
        // Date and the getSpvNames text share one line, separated by two spaces.
        mHolder.mTime.setText(mList.get(position).getCmtDt() + "  " + mList.get(position).getSpvNames());
        // A null reply hides the whole reply container; otherwise the reply gets a fixed
        // shop-reply prefix. Both branches set visibility, so a recycled row never keeps the
        // previous row's state, and an empty reply still shows the container with only the prefix.
        if (mList.get(position).getReplyContent() == null) {
            mHolder.mContentView.setVisibility(View.GONE);
        } else {
            mHolder.mContentView.setVisibility(View.VISIBLE);
            mHolder.mContent.setText("店家回复：" + mList.get(position).getReplyContent());
        }
        mHolder.mRatingbar.setStar(mList.get(position).getScore());
        // The avatar is always the bundled default image rather than one taken from the comment
        // data.
        mHolder.mUser.setImageResource(R.mipmap.user_avatar);


        return convertView;
    }

    private class ViewHolder {
        private ImageView mUser;
        private TextView mName;
        private TextView mUserContent;
        private TextView mTime;
        private TextView mContent;
        private View mContentView;
        private RatingBar mRatingbar;
    }
}
