/*
 * Shows a two-page swipe view, lease first and sell second, with a title bar and two tab labels
 * that jump to those pages. onCreate runs init, which wires the views and calls initMethod.
 * initMethod sizes the indicator line, then calls initData to build the adapter, so the line has
 * its width before any scroll moves it. The page-change listener slides the line under the active
 * tab and shares currentPage, width and beforePosition with the rest of the activity.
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
import com.telrito.home.mvp.main.activity.homepage.fragment.LeaseFragment;
import com.telrito.home.mvp.main.activity.homepage.fragment.SellFragment;
import com.telrito.home.mvp.main.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class RentalActivity extends FragmentActivity implements View.OnClickListener {

	private View			mBack;
	private ViewPager		mViewpager;
	private TextView		mTitle, mLease, mSell;
	private ImageView		mLine;

	private ArrayList<Fragment>	mList;

	/**
	 * Half the screen width in pixels, which is one tab's share; for example 540 on a
	 * 1080-pixel-wide screen.
	 */
	private int width = 0;
	/**
	 * Index of the selected page, set by onPageSelected and read while scrolling to decide which
	 * way the line moves.
	 */
	private int currentPage = 0;
	/**
	 * Last x offset the line was animated to, so each new animation starts where the previous one
	 * ended.
	 */
	private int beforePosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental);
		init();
	}

	private void init()
	{
		mBack = findViewById(R.id.top_title_back);
		mTitle = (TextView) findViewById(R.id.top_title_text);
		mTitle.setText(R.string.title_rental);
		mBack.setOnClickListener(this);

		mViewpager = (ViewPager) findViewById(R.id.rental_viewPager);
		mLine = (ImageView) findViewById(R.id.rental_line);
		mLease = (TextView) findViewById(R.id.rental_lease);
		mSell = (TextView) findViewById(R.id.rental_sell);
		mLease.setOnClickListener(this);
		mSell.setOnClickListener(this);
		initMethod();
	}

	private void initMethod()
	{
		ViewPager.OnPageChangeListener listener = new OnPageChangeListener_mark();
		mViewpager.setOnPageChangeListener(listener);
		// 获取屏幕宽度，指示线占一半
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth() / 2;
		ViewGroup.LayoutParams layoutParams = mLine.getLayoutParams();
		layoutParams.width = width;
		mLine.setLayoutParams(layoutParams);

		initData();//初始化fragment
	}
	class OnPageChangeListener_mark implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Dragging toward the next page reports the current page as position; with width 540
			// on page 0 and an offset of 0.5, the line moves to 0 * 540 + 540 * 0.5 = 270.
			if(position == currentPage)
			{
				/**
				 * 向右滑动
				 * currentPage * width + width * positionOffset是被选的页卡的位置
				 * beforePosition是上一次页卡的位置
				 */
				TranslateAnimation anima = new TranslateAnimation(beforePosition, currentPage * width + width * positionOffset, 0, 0);
				beforePosition = (int) (currentPage * width + width * positionOffset);
				anima.setFillAfter(true);//动画结束后保持在终点位置
				anima.setDuration(500);//设置时间
				mLine.startAnimation(anima);//开始执行动画
			}
			else if(position + 1 == currentPage)
			{
				/**
				 * 向左滑动
				 * position是左侧页卡，被选页卡的位置从position开始计算
				 */
				TranslateAnimation anima = new TranslateAnimation(beforePosition, width * position + width * positionOffset, 0, 0);
				// Dragging back to the previous page reports that page as position, so from page 1
				// with position 0 and offset 0.5 the line again targets 270. Any other position
				// leaves the line where it is.
				beforePosition = (int) (width * position + width * positionOffset);
				anima.setFillAfter(true);
				anima.setDuration(500);
				mLine.startAnimation(anima);
			}
		}
		@Override
		public void onPageSelected(int position) {
			currentPage = position;//现在的页卡不是前一页卡了
		}
	}
	@Override
	public void onClick(View v) {
		if(v == mBack)
		{
			finish();
		}
		else if(v == mLease)
		{
			// Page indexes match the order of mList in initData: 0 is lease and 1 is sell.
			mViewpager.setCurrentItem(0);//设置跳转的页卡
		}
		else if(v == mSell)
		{
			mViewpager.setCurrentItem(1);
		}
	}

	private void initData() {
		mList = new ArrayList<Fragment>();
		LeaseFragment leaseFragment = new LeaseFragment();
		SellFragment sellFragment = new SellFragment();
		mList.add(leaseFragment);
		// The order of these two adds fixes the page indexes that onClick and the indicator math
		// rely on.
		mList.add(sellFragment);

		ViewPagerAdapter myFragmentPagerAdapter = new ViewPagerAdapter(
				getSupportFragmentManager(), mList);
		mViewpager.setAdapter(myFragmentPagerAdapter);
		mViewpager.setCurrentItem(currentPage);// 初始设置ViewPager选中第一帧
	}
}
