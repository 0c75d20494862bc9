/*
 * Feeds a ViewPager one Fragment per page from a caller-supplied list, using list positions as
 * page positions.
 */
package com.example.dell.zfdw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页 ViewPager 的适配器，一页一个 Fragment
 */
public class MyAdapter extends FragmentPagerAdapter {
    /**
     * Holds the caller's list itself, not a copy, so getItem and getCount read whatever the list
     * holds when the pager asks.
     */
    private final List<Fragment> mFragmentList;

    public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
