/*
 * Binds read-only history records of circle posts to list rows. getView fills each recycled row
 * through ViewHolder with date, author, avatar, occupation, content, image grid, comment and like
 * counts, and audio length. No listeners are attached, so rows show state only and send no
 * requests. Avatars load through AsyncImageLoaderUtils with a file cache in the app's cache
 * directory.
 */
package com.telrito.home.mvp.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.db.CirclehistoryData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.view.NineGridTestLayout;

import java.util.ArrayList;

public class CircleHistoryAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList< CirclehistoryData> mList;
	private AsyncImageLoaderUtils loader;
	
	public CircleHistoryAdapter(Context context, ArrayList< CirclehistoryData> list) {
		mContext = context;
		mList = list;
		loader = new AsyncImageLoaderUtils(context);
		loader.setCache2File(true);
		loader.setCachedDir(context.getCacheDir().getAbsolutePath());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns the boxed position rather than the record, so callers get an Integer here, not a
	 * CirclehistoryData.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every view's state is set in both branches, so a recycled row cannot carry over the previous
	 * record's visibility or icons.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_history, null);
			holder = new ViewHolder();
			holder.mDate = (TextView) convertView.findViewById(R.id.item_circle_history_date);
			holder.mHead = (ImageView) convertView.findViewById(R.id.item_circle_history_head);
			holder.mName = (TextView) convertView.findViewById(R.id.item_circle_history_name);
			holder.mOccupation = (TextView) convertView.findViewById(R.id.item_circle_history_occupation);
			holder.mTime = (TextView) convertView.findViewById(R.id.item_circle_history_time);
			holder.mContent = (TextView) convertView.findViewById(R.id.item_circle_history_content);
			
			holder.mPraise = (TextView) convertView.findViewById(R.id.item_circle_history_praise_text);
			holder.mPraiseImage = (ImageView) convertView.findViewById(R.id.item_circle_history_praise);
			
			holder.mComment = (TextView) convertView.findViewById(R.id.item_circle_history_comment_text);	
			holder.mCommentImage = (ImageView) convertView.findViewById(R.id.item_circle_history_comment);
			
			holder.mNineGrid = (NineGridTestLayout) convertView.findViewById(R.id.item_circle_history_nine_grid);
			
			holder.mPlay = convertView.findViewById(R.id.item_circle_history_play_view);
			holder.mPlayText = (TextView) convertView.findViewById(R.id.item_circle_history_play_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder viewHolder=holder;
		// The tag holds the avatar URL while the download runs, which lets the callback tell
		// whether the row still shows this record.
		holder.mHead.setTag(mList.get(position).getActAvatar());
		holder.mHead.setImageResource(R.mipmap.user_avatar);
		holder.mHead.setBackgroundResource(0);
		// 头像
		if (mList.get(position).getActAvatar() != null) {
			if (holder.mHead.getTag() != null
					&& holder.mHead.getTag().equals(
							mList.get(position).getActAvatar())) {
				loader.downloadImage(mList.get(position).getActAvatar(), true,
						new AsyncImageLoaderUtils.ImageCallback() {

							@Override
							public void onImageLoaded(Bitmap bitmap,
													  String imageUrl) {
								// Compares the tag with the avatar URL of the position captured at
								// bind time. If the row was rebound to another record, they differ
								// and the bitmap is dropped.
								if (bitmap != null && mList.get(position).getActAvatar()
										.equals(viewHolder.mHead.getTag())) {
									viewHolder.mHead
											.setImageBitmap(bitmap);
								}
							}
						});
			}
		} else {
			holder.mHead.setBackgroundResource(R.mipmap.user_avatar);
		}

		// The date header shows the creation time, while the time field below shows the deal time.
		holder.mDate.setText(mList.get(position).getCreateDt());
		holder.mName.setText(mList.get(position).getActNickname());
		holder.mTime.setText(mList.get(position).getDealDt());
		holder.mContent.setText(mList.get(position).getTbContent());
		// The empty-string prefix turns the count into text, so setText does not treat the int as
		// a resource id.
		holder.mComment.setText("" + mList.get(position).getTbCmtCont());
		if (mList.get(position).getCmtStatus() == 1) {
			holder.mCommentImage.setBackgroundResource(R.mipmap.comment_selected);
		} else {
			holder.mCommentImage.setBackgroundResource(R.mipmap.comment_normal);
		}
		
		// 职业
		if (mList.get(position).getOccName() != null) {
			holder.mOccupation.setVisibility(View.VISIBLE);
			holder.mOccupation.setText(mList.get(position).getOccName());
		} else {
			holder.mOccupation.setVisibility(View.GONE);
		}
		//图片
		holder.mNineGrid.setTag(mList.get(position).getTbImages());
		// getTbImages must not be null. An empty list hides the grid.
		if(mList.get(position).getTbImages().size()>0){
			holder.mNineGrid.setVisibility(View.VISIBLE);
			// The tag was just set to this same list, so the grid is filled whenever it is
			// visible.
			if(holder.mNineGrid.getTag()!=null&&holder.mNineGrid.getTag().equals(mList.get(position).getTbImages())){
				holder.mNineGrid.setIsShowAll(true);
				holder.mNineGrid.setUrlList(mList.get(position).getTbImages());
			}
		}else{
			holder.mNineGrid.setVisibility(View.GONE);
		}
		//点赞
		holder.mPraise.setText("" + mList.get(position).getTbThumbsCont());
		// A status of 1 shows the liked icon. Any other value shows the normal icon.
		if(mList.get(position).getThumbsStatus()==1){
			holder.mPraiseImage.setBackgroundResource(R.mipmap.praise_selected);	
		}else{
			holder.mPraiseImage.setBackgroundResource(R.mipmap.praise_normal);
		}
		
		//音频
		holder.mPlayText.setTag(mList.get(position).getTbAudio());
		// The audio row is shown only when the record has an audio URL. The duration is followed
		// by a double-quote mark, so 8 seconds displays as 8".
		if (holder.mPlayText.getTag() != null && mList.get(position).getTbAudio()!=null) {
			holder.mPlay.setVisibility(View.VISIBLE);
			holder.mPlayText.setText(mList.get(position).getTbAudioSeconds() + "\"");
		} else {
			holder.mPlay.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Views of one history row, cached on the row view through setTag.
	 */
	private class ViewHolder {
		
		private TextView mDate;
	    // 头像
		private ImageView mHead;
		// 姓名
		private TextView mName;
		// 职业
		private TextView mOccupation;
		// 时间
		private TextView mTime;
		//内容
		private TextView mContent;
		//点赞
		private TextView mPraise;
		private ImageView mPraiseImage;
		//评论
		private TextView mComment;
		private ImageView mCommentImage;
		//图片
		private NineGridTestLayout mNineGrid;
		
		private View mPlay;
		private TextView mPlayText;
	}
	
}
