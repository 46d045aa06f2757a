/*
 * Hosts two notice fragments in a ViewPager, with two tab labels and a sliding underline. Tapping
 * a label jumps to its page. The page-change listener moves the underline, sized to half the
 * screen width, in step with the drag. currentPage and beforePosition are shared between the
 * listener's callbacks: onPageSelected updates the page, and onPageScrolled animates from the last
 * underline offset to the new one.
 */
package com.telrito.home.mvp.main.activity.homepage.ItemActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrito.home.R;
import com.telrito.home.mvp.main.activity.homepage.fragment.GNoticeFragment;
import com.telrito.home.mvp.main.activity.homepage.fragment.TNoticeFragment;
import com.telrito.home.mvp.main.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class NoticeActivity extends FragmentActivity implements View.OnClickListener {

	private View mBack;
	private TextView mTitle;
	private TextView mTnotice;
	private TextView mGnotice;
	private ImageView mLine;
	private ViewPager mViewpager;
	private ArrayList<Fragment> mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		init();
	}

	private void init() {
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mBack.setOnClickListener(this);
		mTitle.setText(R.string.title_notice);
		mTnotice = (TextView) findViewById(R.id.notice_tnotice);
		mGnotice = (TextView) findViewById(R.id.notice_gnotice);
		mViewpager = (ViewPager) findViewById(R.id.notice_viewpager);
		mLine = (ImageView) findViewById(R.id.notice_line);

		mTnotice.setOnClickListener(this);
		mGnotice.setOnClickListener(this);

		initMethod();
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			this.finish();
		} else if (v == mTnotice) {
			mViewpager.setCurrentItem(0);
		} else if (v == mGnotice) {
			mViewpager.setCurrentItem(1);
		}
	}

	/**
	 * width is half the display width in pixels. beforePosition is the underline's last x offset
	 * and the start point of the next animation.
	 */
	private int width = 0;
	private int currentPage = 0;
	private int beforePosition = 0;

	private void initMethod() {
		ViewPager.OnPageChangeListener listener = new OnPageChangeListener_mark();
		mViewpager.setOnPageChangeListener(listener);
		// 识别不同大小的屏幕
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The width is halved because there are two tabs, so the underline spans one tab.
		width = wm.getDefaultDisplay().getWidth() / 2;
		ViewGroup.LayoutParams layoutParams = mLine.getLayoutParams();
		layoutParams.width = width;
		mLine.setLayoutParams(layoutParams);
		initData();
	}

	class OnPageChangeListener_mark implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// When dragging forward from the current page, x = currentPage*width + width*offset.
			// With width 540, page 0 and offset 0.4, the line moves from its last x to 216.
			if (position == currentPage) {
				TranslateAnimation anima = new TranslateAnimation(
						beforePosition, currentPage * width + width * positionOffset,
						0, 0);
				beforePosition = (int) (currentPage * width + width * positionOffset);
				// setFillAfter keeps the line at the animation's end point instead of snapping
				// back.
				anima.setFillAfter(true);
				anima.setDuration(500);
				mLine.startAnimation(anima);
			} else if (position + 1 == currentPage) {
				TranslateAnimation anima = new TranslateAnimation(
						beforePosition, width * position + width * positionOffset, 0, 0);
				beforePosition = (int) (width * position + width * positionOffset);
				anima.setFillAfter(true);
				anima.setDuration(500);
				mLine.startAnimation(anima);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}

	}

	private void initData() {
		mList = new ArrayList<Fragment>();
		GNoticeFragment gNoticeFrgament = new GNoticeFragment();
		TNoticeFragment tNoticeFragment = new TNoticeFragment();
		// TNoticeFragment sits at index 0 and GNoticeFragment at index 1, matching the
		// setCurrentItem calls for the two tab labels in onClick.
		mList.add(tNoticeFragment);
		mList.add(gNoticeFrgament);
		ViewPagerAdapter adapter = new ViewPagerAdapter(this.getSupportFragmentManager(), mList);
		mViewpager.setAdapter(adapter);
		mViewpager.setCurrentItem(currentPage);
	}
}
