/*
 * Backs a ViewPager with prebuilt fragments, one per list entry. FragmentPagerAdapter calls
 * getItem only for a position whose fragment the FragmentManager does not already hold, and it
 * keeps the fragments it has created.
 */
package com.telrito.home.mvp.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 适配器，每页一个 Fragment
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mList;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
