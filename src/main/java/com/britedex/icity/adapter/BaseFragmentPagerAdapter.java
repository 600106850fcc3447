package com.britedex.icity.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Fragment pager base. State-style: pages are asked from getItem and removed when the adapter is
 * replaced, so a new adapter on the same pager (city switch, banner refresh) never shows old pages.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Subclasses supply getItem and getCount. Being state-style, off-screen fragments are
     * destroyed and their state is saved.
     */
    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
