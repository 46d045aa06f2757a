/*
 * Pages a ViewPager over views built in advance. instantiateItem adds the view at a position to
 * the pager and returns that same view as its key. That is why isViewFromObject compares by
 * identity and why destroyItem can cast the key back to a View to remove it.
 */
package com.telrito.home.mvp.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的通用适配器: 每页是一个已经建好的 View
 */
public class MainAdapter extends PagerAdapter {
    /**
     * The constructor replaces this with its argument, and the page count follows that list's
     * size.
     */
    List<View> list = new ArrayList<>();

    public MainAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(list.get(position));
        return list.get(position);
    }

}
