/*
 * Shows one user comment whose fields arrive as Intent extras. onCreate binds the views through
 * init, fills the name, the user text and the time-plus-type line, and shows the content block
 * only when its text is non-empty; it also stores the score and the image URL. onStart then draws
 * the score on the rating bar and starts an asynchronous image download, which fills the image
 * view when a bitmap arrives.
 */
package com.telrito.home.mvp.main.activity.bxjc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.view.RatingBar;

/**
 *
 * @ClassName: BXJCCommentDetailsActivity
 * @Description: 评论详情
 *
 */
public class BXJCCommentDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys the caller uses to fill this screen; URL is read from the key "IMAGEURL", not
	 * "URL".
	 */
	public static final String NAME = "NAME";
	public static final String CONTENT = "CONTENT";
	public static final String USERCONTENT = "USERCONTENT";
	public static final String TYPE = "TYPE";
	public static final String TIME = "TIME";
	public static final String URL = "IMAGEURL";
	public static final String SCORE = "SCORE";

	/** 顶部控件 */
	private View mBack;
	private TextView mTitle;

	/** 具体属性 */
	private TextView mName;
	private TextView mUserContent;
	private TextView mType;
	private TextView mContent;

	private View mView;
	private ImageView mImage;
	private RatingBar mRatingbar;

	/** 图片 */
	private String url;
	private AsyncImageLoaderUtils loader;
	private int score;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bxjc_comment_details);

		init();

		Intent intent = getIntent();
		mName.setText(intent.getStringExtra(NAME));
		mUserContent.setText(intent.getStringExtra(USERCONTENT));
		// Time and type share one line, joined by two spaces: TIME "a" and TYPE "b" show as "a
		// b", and an absent extra is concatenated as "null".
		mType.setText(intent.getStringExtra(TIME)+"  "+intent.getStringExtra(TYPE));
		// The CONTENT extra must be present, since equals is called on it; an empty string hides
		// the block mView with GONE.
		if (!intent.getStringExtra(CONTENT).equals("")) {
			mContent.setText(intent.getStringExtra(CONTENT));
			mView.setVisibility(View.VISIBLE);
		} else {
			mView.setVisibility(View.GONE);
		}
		// A missing SCORE gives 0 stars.
		score = intent.getIntExtra(SCORE, 0);
		url = intent.getStringExtra(URL);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so the stars and the image are applied again each time the screen
		// becomes visible, using the values read in onCreate.
		mRatingbar.setStar(score);

		loader = new AsyncImageLoaderUtils(BXJCCommentDetailsActivity.this);
		loader.setCache2File(true);
		loader.setCachedDir(getCacheDir().getAbsolutePath());
		loader.downloadImage(url, true, new AsyncImageLoaderUtils.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// A null bitmap leaves the image view as it was.
				if (bitmap != null) {
					mImage.setImageBitmap(bitmap);
				}
			}
		});
	}

	/** 初始化 */
	private void init() {
		/** 顶部标题 */
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mBack.setOnClickListener(BXJCCommentDetailsActivity.this);
		mTitle.setText("评论详情");

		/** 具体控件 */
		mName = (TextView) findViewById(R.id.bxjc_comment_details_name);
		mUserContent = (TextView) findViewById(R.id.bxjc_comment_details_user_content);
		mType = (TextView) findViewById(R.id.bxjc_comment_details_user_time);
		mContent = (TextView) findViewById(R.id.bxjc_comment_details_content);
		mView = findViewById(R.id.bxjc_comment_details_view);
		mImage = (ImageView) findViewById(R.id.bxjc_comment_details_image);
		
		mRatingbar = (RatingBar) findViewById(R.id.bxjc_comment_details_rb);
		// Display only: the rating bar does not take clicks.
		mRatingbar.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		}
	}

}
