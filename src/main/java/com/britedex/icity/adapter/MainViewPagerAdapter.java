/*
 * Serves a fixed list of fragments to a ViewPager, with the title at the same index as each page.
 */
package com.britedex.icity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主页ViewPager适配器：标题与页面按相同下标对应
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> mTitles;
    private ArrayList<Fragment> mFragments;

    public MainViewPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getCount() {
        // Count comes from the fragment list, so titles must have at least as many entries or
        // getPageTitle throws IndexOutOfBoundsException.
        return mFragments.size();
    }
}
