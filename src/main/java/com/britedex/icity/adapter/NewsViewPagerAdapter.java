/*
 * Creates one header fragment per ad for a pager inside the news tab fragment. Each header
 * fragment gets this adapter as its image click listener, and onFragmentInteraction passes the
 * clicked ad back to the news tab fragment to open its web detail.
 */
package com.britedex.icity.adapter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.uicontainer.fragment.NewsHeaderFragment;
import com.britedex.icity.uicontainer.fragment.NewsTabFragment;
import com.britedex.icity.uicontainer.fragment.inf.OnFragmentInteractionListener;

import java.util.ArrayList;

public class NewsViewPagerAdapter extends BaseFragmentPagerAdapter implements OnFragmentInteractionListener {
    private ArrayList<AdsEntity> mData;
    private NewsTabFragment mNewsTabFragment;

    public NewsViewPagerAdapter(NewsTabFragment newsTabFragment, ArrayList<AdsEntity> adsEntities) {
        // The tab fragment's child manager is used, so the page fragments belong to that tab
        // fragment.
        super(newsTabFragment.getChildFragmentManager());
        mData = adsEntities;
        mNewsTabFragment = newsTabFragment;
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built per call; the base pager adapter decides when getItem is called.
        NewsHeaderFragment fragment = NewsHeaderFragment.newInstance(mData.get(position));
        fragment.setAdsImageClickListener(this);
        return fragment;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public void onFragmentInteraction(View view, Object data) {
        // data is cast to AdsEntity, so the header fragment must pass its ad as the data argument.
        mNewsTabFragment.jumpToWebAdsDetail((AdsEntity) data);
    }
}
