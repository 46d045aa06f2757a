/*
 * Binds a list of circle posts to list rows and handles each row's actions. getView fills a
 * recycled row through ViewHolder, loads the avatar and image grid, and attaches listeners for
 * comments, likes, the owner's menu and audio. Likes and deletes go through HttpConnectionUtils; a
 * delete reports back through the Success callback. Audio playback and its icon animation share
 * one static MediaPlayer and one static Timer, so starting a clip in any row stops the clip
 * playing elsewhere.
 */
package com.telrito.home.mvp.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.ItemActivity.CircleDetailsActivity;
import com.telrito.home.mvp.main.db.CircleListData;
import com.telrito.home.mvp.main.dialog.RequestProgressDialog;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.NineGridTestLayout;
import com.telrito.home.mvp.view.PopupWindow.PopWinShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CircleAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list, used directly rather than copied; like toggles change its entries in place.
	 */
	private ArrayList<CircleListData> mList;
	private AsyncImageLoaderUtils loader;
	private PopWinShare popWinShare;

	/**
	 * Position of the row whose menu was opened last, read later by OnClickLintener when the
	 * delete entry is tapped.
	 */
	private int conut;
	// 小标签播放
	public static MediaPlayer mMediaPlayer;
	/**
	 * Animation frame counter, advanced modulo 3 by the timer task.
	 */
	int index = 1;
	/**
	 * Static so stopTimer can be called without an adapter instance; only one animation timer
	 * exists at a time.
	 */
	public static Timer mTimer = null;
	public static TimerTask mTimerTask = null;
	/**
	 * Handler for the icon currently animating; it is replaced every time a new clip starts.
	 */
	AudioAnimationHandler audioAnimationHandler = null;

	public CircleAdapter(Context context,
			ArrayList<CircleListData> list) {
		mContext = context;
		mList = list;
		loader = new AsyncImageLoaderUtils(context);
		loader.setCache2File(true);
		loader.setCachedDir(context.getCacheDir().getAbsolutePath());
		// Replaces the shared static player, so creating a second adapter drops any player the
		// first one set up.
		mMediaPlayer = new MediaPlayer();
		// Created here but not shown by any code in this class.
		progressDialog = new RequestProgressDialog(context);
	}
	/**
	 * Receives the delete callback; it must be set through setClicklistener before a delete
	 * succeeds, because Delet calls it without a check.
	 */
	private Success Interface;
	private RequestProgressDialog progressDialog;

	public void setClicklistener(
			final Success successBtn) {
        this.Interface = successBtn;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView's ViewHolder when one exists, and resets every view state in both
	 * branches (visibility, icon, listeners), so a recycled row never keeps the previous post's
	 * values. Listeners are attached again on each bind so they capture the current position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_circle, null);
			holder = new ViewHolder();
			holder.mHead = (ImageView) convertView
					.findViewById(R.id.item_circle_head);
			holder.mName = (TextView) convertView
					.findViewById(R.id.item_circle_name);
			holder.mOccupation = (TextView) convertView
					.findViewById(R.id.item_circle_occupation);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.item_circle_time);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.item_circle_content);

			holder.mPraise = (TextView) convertView
					.findViewById(R.id.item_circle_praise_text);
			holder.mPraiseImage = (ImageView) convertView
					.findViewById(R.id.item_circle_praise);

			holder.mComment = (TextView) convertView
					.findViewById(R.id.item_circle_comment_text);
			holder.mCommentImage = (ImageView) convertView
					.findViewById(R.id.item_circle_comment);

			holder.mNineGrid = (NineGridTestLayout) convertView
					.findViewById(R.id.item_circle_nine_grid);

			holder.mPraiseView = convertView
					.findViewById(R.id.item_circle_praise_view);
			holder.mCommentView = convertView
					.findViewById(R.id.item_circle_comment_view);

			holder.mSandian = (ImageView) convertView
					.findViewById(R.id.item_circle_sandian);
			holder.mSandianView = convertView
					.findViewById(R.id.item_circle_sandian_view);

			holder.mPlay = convertView.findViewById(R.id.item_circle_play_view);
			holder.mPlayMp3 = (ImageView) convertView
					.findViewById(R.id.item_circle_play);
			holder.mPlayText = (TextView) convertView
					.findViewById(R.id.item_circle_play_text);

			// Stores the holder on the row so the else branch can get it back without calling
			// findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final copy so the anonymous listeners and the image callback can use the holder.
		final ViewHolder viewHolder=holder;
		// The avatar URL is stored as the tag before the download starts. When a recycled row has
		// been rebound to another post, the callback's URL no longer matches the tag and the
		// bitmap is dropped.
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
								// Compares against the tag at load time rather than at request
								// time, which keeps a late bitmap off a row that now shows a
								// different post.
								if (bitmap != null && imageUrl.equals(viewHolder.mHead.getTag())) {
									viewHolder.mHead
											.setImageBitmap(bitmap);
								}
							}
						});
			}
		} else {
			holder.mHead.setBackgroundResource(R.mipmap.user_avatar);
		}

		holder.mName.setText(mList.get(position).getActNickname());
		holder.mTime.setText(mList.get(position).getCreateDt());
		holder.mContent.setText(mList.get(position).getTbContent());
		
		// The empty-string prefix turns the numeric count into text. Passing an int straight to
		// setText would be read as a resource id.
		holder.mComment.setText("" + mList.get(position).getTbCmtCont());
		// A status of 1 marks the comment or like as already done. Any other value shows the
		// normal icon.
		if (mList.get(position).getCmtStatus() == 1) {
			holder.mCommentImage.setBackgroundResource(R.mipmap.comment_selected);
		} else {
			holder.mCommentImage.setBackgroundResource(R.mipmap.comment_normal);
		}
		//  自己的话 显示分享 
		if (mList.get(position).getDelInd() == 1) {
			// The three-dot menu appears only for rows whose delete flag is 1.
			holder.mSandianView.setVisibility(View.VISIBLE);
		}else{
			holder.mSandianView.setVisibility(View.GONE);
		}
		

		// Opens the detail screen for this post, passing its id as the TBID extra.
		holder.mCommentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("TBID", mList.get(position).getTbId());
				intent.setClass(mContext, CircleDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});
		holder.mSandianView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves the position before the popup opens, because the popup's listener is
				// shared and has no other way to know which row was tapped.
				conut=position;
				// The popup is built once and reused for every row. mContext must be an Activity
				// for this cast. Each tap makes the popup focusable and shows it as a drop-down
				// under this row's three-dot icon, and losing focus dismisses it.
				if (popWinShare == null) {
					OnClickLintener onClickListener = new OnClickLintener();
					popWinShare = new PopWinShare((Activity) mContext,
							onClickListener, 200, 80);
					// 监听窗口的焦点事件，点击窗口外面则取消显示
					popWinShare.getContentView().setOnFocusChangeListener(
							new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v,
										boolean hasFocus) {
									if (!hasFocus) {
										popWinShare.dismiss();
									}
								}
							});
				}
				// 设置默认获取焦点
				popWinShare.setFocusable(true);
				// 以某个控件的x和y的偏移量位置开始显示窗口
				popWinShare.showAsDropDown(viewHolder.mSandian, 0, 0);
				// 如果窗口存在，则更新
				popWinShare.update();
				
			}
		});

		// 职业
		if (mList.get(position).getOccName() != null) {
			holder.mOccupation.setVisibility(View.VISIBLE);
			holder.mOccupation.setText(mList.get(position).getOccName());
		} else {
			holder.mOccupation.setVisibility(View.GONE);
		}
		// 图片
		holder.mNineGrid.setTag(mList.get(position).getTbImages());
		// getTbImages must not be null here. The grid is shown only when the list has at least one
		// URL.
		if (mList.get(position).getTbImages().size() > 0) {
			holder.mNineGrid.setVisibility(View.VISIBLE);
			// The tag was just set to this same list, so setUrlList runs whenever the grid is
			// visible.
			if (holder.mNineGrid.getTag() != null
					&& holder.mNineGrid.getTag().equals(
							mList.get(position).getTbImages())) {
				holder.mNineGrid.setIsShowAll(true);
				holder.mNineGrid.setUrlList(mList.get(position).getTbImages());
			}
		} else {
			holder.mNineGrid.setVisibility(View.GONE);
		}
		// 点赞
		holder.mPraise.setText("" + mList.get(position).getTbThumbsCont());
		if (mList.get(position).getThumbsStatus() == 1) {
			holder.mPraiseImage.setBackgroundResource(R.mipmap.praise_selected);
		} else {
			holder.mPraiseImage.setBackgroundResource(R.mipmap.praise_normal);
		}
		holder.mPraiseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Updates the UI optimistically before the server answers. From status 1 it sends
				// 2, lowers the count by one and stores status 2. Otherwise it sends 1, raises the
				// count and stores 1. For example, 5 likes with status 1 becomes 4 with status 2.
				if (mList.get(position).getThumbsStatus() == 1) {
					Praise(viewHolder.mPraiseView, position, 2);
					viewHolder.mPraiseImage
							.setBackgroundResource(R.mipmap.praise_normal);
					mList.get(position).setTbThumbsCont(
							mList.get(position).getTbThumbsCont() - 1);
					viewHolder.mPraise.setText(""
							+ mList.get(position).getTbThumbsCont());
					mList.get(position).setThumbsStatus(2);
				} else {
					Praise(viewHolder.mPraiseView, position, 1);
					viewHolder.mPraiseImage
							.setBackgroundResource(R.mipmap.praise_selected);
					mList.get(position).setTbThumbsCont(
							mList.get(position).getTbThumbsCont() + 1);
					viewHolder.mPraise.setText(""
							+ mList.get(position).getTbThumbsCont());
					mList.get(position).setThumbsStatus(1);
				}

			}
		});
		
		//音频
		if (mList.get(position).getTbAudio()!=null) {
			// The duration is followed by a double-quote mark, so 12 seconds displays as 12".
			holder.mPlay.setVisibility(View.VISIBLE);
			holder.mPlayText.setText(mList.get(position).getTbAudioSeconds() + "\"");
		} else {
			holder.mPlay.setVisibility(View.GONE);
		}
		// Attached even when the audio view is hidden. play reads the clip URL again from the list
		// at click time.
		holder.mPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				play(viewHolder.mPlayMp3, position);
			}
		});
		return convertView;
	}

	private class ViewHolder {

		// 头像
		private ImageView mHead;
		// 姓名
		private TextView mName;
		// 职业
		private TextView mOccupation;
		// 时间
		private TextView mTime;
		// 内容
		private TextView mContent;
		// 点赞
		private TextView mPraise;
		private ImageView mPraiseImage;
		// 评论
		private TextView mComment;
		private ImageView mCommentImage;
		// 图片
		private NineGridTestLayout mNineGrid;

		private View mPraiseView;
		private View mCommentView;

		private ImageView mSandian;
		private View mSandianView;
		private View mPlay;
		private TextView mPlayText;
		private ImageView mPlayMp3;
	}

	/**
	 * The third argument is sent as thumbsInd: 1 to like, 2 to undo. The tapped view stays
	 * disabled until onSuccess or onError re-enables it, which blocks repeat taps while a request
	 * is in flight.
	 */
	private void Praise(final View view, final int position, int Praise) {
		view.setEnabled(false);
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection
				.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

					@Override
					public void onSuccess(JSONObject result) {
						view.setEnabled(true);

					}
				});
		urlConnection
				.setClicklistenerTo(new HttpConnectionUtils.HttpListerInterfaceTo() {

					@Override
					public void onError() {
						view.setEnabled(true);
					}
				});
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tbId", mList.get(position).getTbId());
		map.put("thumbsInd", Praise);
		urlConnection.setUpData(
				"http://www.server.example:8080/device/tribune/do_tribune_thumbs", map, mContext);
	}
	/**
	 * 删除
	 */
	private void Delet(final int position) {
		// Only success is handled. On success the popup is dismissed and the registered Success
		// callback runs, so the list owner can refresh.
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection
				.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

					@Override
					public void onSuccess(JSONObject result) {
						popWinShare.dismiss();
						Interface.onSuccess();
					}
				});
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tbId", mList.get(position).getTbId());
		urlConnection.setUpData(
				"http://www.server.example:8080/device/tribune/do_tribune_del", map, mContext);
	}

	// 播放音频
	private void play(final ImageView imageView, final int postion) {

		// Any exception while setting the source stops the icon animation, so the icon does not
		// keep cycling for a clip that never started.
		try {
			// Stops whatever clip the shared player holds, which can belong to a different row.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				stopTimer();
			}
			// Starts the animation before preparing. The timer task shows the idle frame until
			// isPlaying turns true.
			playAudioAnimation(imageView);
			// reset returns the player to the idle state, which setDataSource requires whatever
			// state the player was in before.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mList.get(postion).getTbAudio());
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Prepares asynchronously. Playback starts only in onPrepared, so the UI thread does
			// not block while the source loads.
			mMediaPlayer.prepareAsync();
			// When the clip ends, the timer is cancelled and message 3 sets the icon back to its
			// resting frame.
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							stopTimer();
							audioAnimationHandler.sendEmptyMessage(3);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			stopTimer();
		}

	}

	/**
	 * Ties a 200 ms timer to the given icon. The task runs on the timer's thread and sends frames
	 * through the Handler, which runs on the thread that created it (the UI thread, because play
	 * is called from a click).
	 */
	private void playAudioAnimation(ImageView imageView) {
		// Cancels any earlier animation so only one timer drives an icon.
		stopTimer();
		mTimer = new Timer();
		// Sends 3 to the previous row's handler so its icon goes back to the resting frame before
		// control moves to the new icon.
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);

		}
		audioAnimationHandler = new AudioAnimationHandler(imageView);
		mTimerTask = new TimerTask() {
			public boolean hasPlayed = false;

			@Override
			public void run() {
				if (mMediaPlayer.isPlaying()) {
					hasPlayed = true;
					// Cycles 0, 1, 2. Starting from index 1, the first tick sends 2, then 0, 1, 2
					// and so on.
					index = (index + 1) % 3;
					Message msg = new Message();
					msg.what = index;
					audioAnimationHandler.sendMessage(msg);


				} else {
					// While the clip is still preparing, each tick sends 3. The timer stops itself
					// only after playback has been seen, which keeps it alive through preparation.
					Message msg = new Message();
					msg.what = 3;
					audioAnimationHandler.sendMessage(msg);
					if (hasPlayed) {
						stopTimer();

					}
				}
			}
		};

		// Starts at once and repeats every 200 ms until stopTimer cancels it.
		mTimer.schedule(mTimerTask, 0, 200);
	}

	/**
	 * Cancels and clears both the timer and its task. Calling it again, or when nothing is
	 * running, does nothing.
	 */
	public static void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	class AudioAnimationHandler extends Handler {
		ImageView imageView;
		boolean isleft;

		public AudioAnimationHandler(ImageView imageView) {
			this.imageView = imageView;
			isleft = imageView.getScaleType() == ImageView.ScaleType.FIT_START;
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Messages 0, 1 and 2 show the three play frames. Any other value, including 3 sent on
			// stop, falls to the default and shows play_3.
			switch (msg.what) {
			case 0:
				imageView.setImageResource(R.mipmap.play_1);
				break;
			case 1:
				imageView.setImageResource(R.mipmap.play_2);
				break;
			case 2:
				imageView.setImageResource(R.mipmap.play_3);
				break;

			default:
				imageView.setImageResource(R.mipmap.play_3);
				break;
			}
		}
	}

	// 实现OnClickListener接口重写其中的onClick方法
	class OnClickLintener implements View.OnClickListener {
		/**
		 * Any tap whose id is not the delete entry is ignored.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popwin_layout_share:
				// Deletes the post whose menu was opened last, using the position saved in conut.
				Delet(conut);
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Implemented by the list owner to learn that a delete request succeeded.
	 */
	public interface Success {

		/**
		 * 删除成功
		 */
		void onSuccess();
	}

}
