/*
 * Shows one community notice, fetched once in onCreate using the id from the launching intent. The
 * success callback fills the title, time, read count, body and community name from the response's
 * data object. It then loads only the first image URL into the rounded image view through a loader
 * given the app cache directory. The base class's progress dialog spans the request, and a parse
 * failure dismisses it and shows a load-failed toast.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.HttpConnectionUtils;
import com.telrito.home.mvp.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailsActivity extends BaseActivity implements View.OnClickListener {

	public static final String POSITION = "PID";
	private View mBack;
	private TextView mTitle;
	private XCRoundRectImageView mImage;
	private TextView mNoticeTitle;
	private TextView mName;
	private TextView mTime;
	private TextView mAmount;
	private TextView mContent;
	private ArrayList<String> imageList;
	private int PreId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_details);
		init();
		Intent intent = getIntent();
		PreId = intent.getIntExtra(POSITION, 0);
		// The request is sent here rather than in onStart, so the notice is not fetched again when
		// the screen comes back to the foreground.
		getData(PreId);
	}

	private void init() {
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mBack.setOnClickListener(this);
		mTitle.setText(R.string.title_details);
		mNoticeTitle = (TextView) findViewById(R.id.notice_details_title);
		mTime = (TextView) findViewById(R.id.notice_details_time);
		mAmount = (TextView) findViewById(R.id.notice_details_amount);
		mImage = (XCRoundRectImageView) findViewById(R.id.notice_details_image);
		mContent = (TextView) findViewById(R.id.notice_details_content);
		mName = (TextView) findViewById(R.id.notice_details_name);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		}
	}

	private void getData(int articleId) {
		progressDialog.show();
		// A fresh list per request, filled only from this response's imgs array.
		imageList = new ArrayList<String>();
		HttpConnectionUtils urlConnection = new HttpConnectionUtils();
		urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {

			@Override
			public void onSuccess(JSONObject object) {
				try {
					JSONObject jsonObject = object.getJSONObject("data");
					mNoticeTitle.setText(jsonObject.getString("title"));
					mTime.setText(jsonObject.getString("createDt"));
					mAmount.setText("阅读量：" + jsonObject.getString("hits"));
					mContent.setText(jsonObject.getString("description"));
					mName.setText("--" + jsonObject.getString("communityName"));
					// When imgs is present, only the first URL is downloaded. When it is absent, a
					// bundled banner is set as the background instead. An empty imgs array leaves
					// the image view as the layout defined it.
					if (jsonObject.has("imgs")) {
						JSONArray array = jsonObject.getJSONArray("imgs");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								imageList.add(i, array.opt(i).toString());
							}
						}
						if (!imageList.isEmpty()) {
							AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(NoticeDetailsActivity.this);
							loader.setCache2File(true);
							loader.setCachedDir(NoticeDetailsActivity.this.getCacheDir().getAbsolutePath());
							loader.downloadImage(imageList.get(0), true, new AsyncImageLoaderUtils.ImageCallback() {

								@Override
								public void onImageLoaded(Bitmap bitmap, String imageUrl) {
									// A null bitmap from the loader is ignored, leaving the view
									// unchanged.
									if (bitmap != null) {
										mImage.setImageBitmap(bitmap);
									}
								}
							});
						}
					} else {
						mImage.setBackgroundResource(R.mipmap.notice_banner2);
					}
					progressDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					Toast.makeText(NoticeDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Map<String, Object> map = new HashMap<String, Object>();
		// The id, 0 if the PID extra was absent, is sent as articleId.
		map.put("articleId", articleId);
		urlConnection.setUpData(
				"http://api.community.example:8080/device/community/get-community-notice-announcement-view",
				map, this);
	}
}
