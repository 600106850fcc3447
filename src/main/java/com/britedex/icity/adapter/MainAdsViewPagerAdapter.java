/*
 * Feeds ad entries to a cycling fragment pager that runs on the home fragment's child fragment
 * manager. Each page is a new AdsFragment, created with its ad and the blur flag, and it reports
 * interactions back to this adapter. Every interaction only calls MainHomeFragment.onClickAds();
 * the view and data it receives are not used.
 */
package com.britedex.icity.adapter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.uicontainer.fragment.AdsFragment;
import com.britedex.icity.uicontainer.fragment.MainHomeFragment;
import com.britedex.icity.uicontainer.fragment.inf.OnFragmentInteractionListener;
import com.britedex.ui.widget.adapter.CycleFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 广告位图适配器
 *
 */
public class MainAdsViewPagerAdapter extends CycleFragmentPagerAdapter implements OnFragmentInteractionListener {

    private MainHomeFragment mMainHomeFragment;
    protected ArrayList<AdsEntity> mData;

    public MainAdsViewPagerAdapter(MainHomeFragment fragment, ArrayList<AdsEntity> data) {
        super(fragment.getChildFragmentManager(), data);
        this.mMainHomeFragment = fragment;
        // The super class receives the caller's list even when it is null, while this field falls
        // back to an empty list.
        mData = data;
        if (mData == null) {
            mData = new ArrayList<AdsEntity>();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on every call, and its listener is set so that clicks on the
        // ad reach onFragmentInteraction.
        AdsFragment fragment = AdsFragment.newInstance(mData.get(position), isBlur());
        fragment.setOnFragmentInteractionListener(this);
        return fragment;
    }

    /**
     * Subclasses override this to get blurred ad pages.
     */
    protected boolean isBlur() {
        return false;
    }

    @Override
    public void onFragmentInteraction(View v, Object data) {
        mMainHomeFragment.onClickAds();
    }
}
