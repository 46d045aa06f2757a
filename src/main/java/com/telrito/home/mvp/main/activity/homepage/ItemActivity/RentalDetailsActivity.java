/*
 * Shows one rental listing in detail (a header image, title, type, contact line, description and a
 * strip of all its images) and lets the user call the contact number. Data comes from the static
 * mList, whose first entry must be filled before the activity starts. onCreate binds the views in
 * init and then fills them in getImage. Tapping the phone row runs CallPhone, which dials when the
 * call permission is held and otherwise asks for it; both permission callbacks retry the call.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.Base.BaseActivity;
import com.telrito.home.mvp.main.db.RentalData;
import com.telrito.home.mvp.main.utils.AsyncImageLoaderUtils;
import com.telrito.home.mvp.main.utils.ToastUtils;

import java.util.ArrayList;

public class RentalDetailsActivity extends BaseActivity implements View.OnClickListener {
	private View				mBack;
	private TextView			mTitle,  mRentalName,  mRentalType, mRentalphone , mSynopsi;
	private View				mRentalphoneView;
	private ImageView			mRentalImage;

	private LinearLayout		mImageView;

	/**
	 * Request code passed to requestPermissions and matched in both result callbacks to recognise
	 * the call-permission request.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

	/**
	 * Set from outside this class; only index 0 is read, so it must hold at least one entry before
	 * onCreate runs.
	 */
	public static ArrayList<RentalData> mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_details);
		init();
		getImage();
	}

	private void init()
	{
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mTitle.setText(R.string.title_details);
		mBack.setOnClickListener(this);
		mRentalImage = (ImageView) findViewById(R.id.rental_details_image);
		mRentalName = (TextView) findViewById(R.id.rental_details_name);
		mRentalType = (TextView) findViewById(R.id.rental_details_type);
		mRentalphone = (TextView) findViewById(R.id.rental_details_phone);
		mRentalphoneView = findViewById(R.id.rental_details_phone_view);

		mSynopsi = (TextView) findViewById(R.id.rental_details_content);

		mImageView = (LinearLayout) findViewById(R.id.rental_details_ll);
		mRentalphoneView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		@SuppressWarnings("unused")
		Intent intent = new Intent();
		if(v == mBack)
		{
			finish();
		}
		else if(v == mRentalphoneView)
		{
			CallPhone(mList.get(0).getContactPhone());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_PHONE:
			{
				// Tries the call again whatever the result code is. CallPhone checks the
				// permission again, so it dials only if the permission is now granted.
				CallPhone(mList.get(0).getContactPhone());
				break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Retries only when the call-permission request came back granted; a denied request, or
		// one with empty results, does nothing.
		if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			CallPhone(mList.get(0).getContactPhone());
		}
	}

	private void getImage() {
		// The first image also fills the header view, so the listing needs at least one image URL
		// for get(0) to succeed.
		DownloadImage(mList.get(0).getImgs().get(0), mRentalImage);
		mRentalName.setText(mList.get(0).getTitle());
		mRentalType.setText(mList.get(0).getPbtName());
		mRentalphone.setText(mList.get(0).getContact() + "  " + mList.get(0).getContactPhone());
		mSynopsi.setText(mList.get(0).getDescription());
		// Inflates one row per image URL and adds it to the strip, so the image at index 0 appears
		// both in the header and here.
		for(int i = 0; i < mList.get(0).getImgs().size(); i ++ )
		{
			LinearLayout mView = (LinearLayout) View.inflate(this, R.layout.item_repair_details, null);
			ImageView mImage = (ImageView) mView.findViewById(R.id.item_repair_details_image);
			DownloadImage(mList.get(0).getImgs().get(i), mImage);
			mImageView.addView(mView);
		}
		mImageView.invalidate();
	}

	private void DownloadImage(String str , final ImageView iv)
	{
		// A new loader for each image, caching downloads as files under the app's cache directory.
		AsyncImageLoaderUtils loader = new AsyncImageLoaderUtils(this);
		loader.setCache2File(true);//设置是否需要进行缓存
		loader.setCachedDir(this.getCacheDir().getAbsolutePath());//设置缓存目录
		loader.downloadImage(str, true, new AsyncImageLoaderUtils.ImageCallback() {
			public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
				// A null bitmap leaves the view's current content in place.
				if(imageBitmap != null)
				{
					iv.setImageBitmap(imageBitmap);
				}
			}
		});
	}

	private void CallPhone (String phone)
	{
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CALL_PHONE)) {

				// 提示用户授权并跳转到应用设置页
				ToastUtils.setToast(this, "请授权！");
				// When the system says a rationale should be shown, the user gets a toast and is
				// sent to this app's settings page instead of being asked again.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);

			} else {

				// On a first request, or one with no rationale to show, the answer arrives in
				// onRequestPermissionsResult with this request code.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CALL_PHONE},
						MY_PERMISSIONS_REQUEST_CALL_PHONE);

			}
		} else {
			// The permission is held, so ACTION_CALL dials the number directly.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);
		}
	}
}
