/*
 * Supplies ad image pages to a ViewPager. instantiateItem inflates a fresh page for the position,
 * loads the ad's image into it, adds it to the container and returns the view itself as the page
 * key. isViewFromObject then matches by identity, and destroyItem removes that same view. A null
 * ad list becomes empty, giving zero pages.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.AdsEntity;
import com.icity.activity.R;

import java.util.ArrayList;

public class NewsAdsViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<AdsEntity> mData;

    public NewsAdsViewPagerAdapter(Context context, ArrayList<AdsEntity> adsEntities) {
        mContext = context;
        mData = adsEntities;
        if (mData == null){
            mData = new ArrayList<>();
        }
    }

    /**
     * The group is not handed to the inflater; the page is inflated with no parent, so it gets no
     * layout params from the container.
     */
    public View getView(int position, ViewGroup group){
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_news_ads, null);
        bindView(view, position);
        return view;
    }

    private void bindView(View view, int position){
        AdsEntity entity = mData.get(position);
        ImageView image = (ImageView)view.findViewById(R.id.ads);
        ICUtils.loadImage(entity.getImageUrl(), image);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made each time and pages are not cached, so returning to a page inflates
        // it and loads its image again.
        View view = getView(position, container);
        container.addView(view);
        return view;
    }

    /**
     * Removes the page's view from the container, as instantiateItem added it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }
}
