/*
 * Pages through a fixed list of guide views. instantiateItem adds the view for a position to the
 * container and returns that same view as its key, so isViewFromObject compares by identity, and
 * destroyItem removes it. On the last page the start_bottom image is wired to switchActivity,
 * which is empty here for subclasses to override.
 */
package com.britedex.icity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.icity.activity.R;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	private List<View> mViewList;


	public GuideViewPagerAdapter(List<View> list) {
		this.mViewList = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViewList.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return mViewList == null ? 0 : mViewList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Index 0 puts the page first among the container's children.
		container.addView(mViewList.get(position), 0);
		if (position == mViewList.size() - 1) {
			// The lookup searches every page attached to the container, so the last page's layout
			// must contain start_bottom, or startBottom is null here.
			ImageView startBottom = (ImageView) container.findViewById(R.id.start_bottom);
			startBottom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchActivity();
				}
			});
		}
		return mViewList.get(position);
	}

	protected void switchActivity() {

	}
}
