/*
 * Builds the tabbed news screen. Once data is ready it reads the app's city category list and
 * makes one NewsTabFragment per category, or per three built-in categories when the list is null
 * or empty. It then binds those fragments to a ViewPager and tab indicator through
 * TabPagerAdapter. Page selections go to an optional SelectListener along with the tab count.
 * onSwitchCity rebuilds the whole tab set the same way, replacing the previous adapter.
 */
package com.britedex.icity.uicontainer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britedex.icity.adapter.BaseFragmentPagerAdapter;
import com.britedex.icity.core.BaseFragment;
import com.britedex.icity.model.entity.CityCategoryEntity;
import com.britedex.ui.widget.viewpagerindicator.TabPageIndicator;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MainNewsFragment extends BaseFragment {

	private static final String TAG = "NewsContentFragment";

	@UinInjectView(id=R.id.title_indicator)
	private TabPageIndicator mIndicator;
	@UinInjectView(id = R.id.view_pager)
	private ViewPager mPager;

	private BaseFragmentPagerAdapter mAdapter;

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		List<CityCategoryEntity> cityCategoryList = getApp()
				.getCityCategoryList();
		// The tabs are built before the listener below is attached, so the indicator is already
		// tied to the pager when the listener is set on it.
		setFragmentData(cityCategoryList);

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (mSelectListener != null) {
					// The count is 0 while no adapter exists; with the default tabs it is 3.
					mSelectListener.onPageSelected(position,mAdapter==null?0:mAdapter.getCount());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public TabPageIndicator getIndicator() {
		return mIndicator;
	}

	/**
	 * Optional: while it is null, page selections are simply not reported.
	 */
	private SelectListener mSelectListener;

	public void setSelectListener(SelectListener listener) {
		this.mSelectListener = listener;
	}

	public interface SelectListener{
		void onPageSelected(int position,int count);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_content, container,
				false);
	}

	/**
	 * Five categories give five tabs, and a null or empty list gives the three tabs from
	 * defaultTabData. Each call makes fresh fragments and a new adapter rather than updating the
	 * old ones.
	 */
	private void setFragmentData(List<CityCategoryEntity> cityCategoryList) {
		List<Fragment> fragments = new ArrayList<>();
		if (cityCategoryList != null && cityCategoryList.size() > 0) {
			for (CityCategoryEntity entity : cityCategoryList) {
				fragments.add(NewsTabFragment.newInstance(entity));
			}
		} else {

			List<CityCategoryEntity> defaultList = defaultTabData();
			for (CityCategoryEntity entity : defaultList) {
				fragments.add(NewsTabFragment.newInstance(entity));
			}
		}
		// The child fragment manager makes the tab fragments belong to this fragment instead of
		// the hosting activity.
		mAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
		mPager.setAdapter(mAdapter);
		// Keeps up to three pages on each side of the current one alive, so swiping between nearby
		// tabs does not recreate them and request their news again.
		mPager.setOffscreenPageLimit(3);
		// The indicator reads its titles from the pager's adapter, so it is attached only after
		// setAdapter. It is then reset to the first tab and redrawn for the new set.
		mIndicator.setViewPager(mPager);
		mIndicator.setCurrentItem(0);
		mIndicator.notifyDataSetChanged();

	}

	/**
	 * Serves the prebuilt tab fragments in list order; a null list becomes empty, so getCount
	 * returns 0.
	 */
	class TabPagerAdapter extends BaseFragmentPagerAdapter {
		List<Fragment> fragments;
		FragmentManager fragmentManager;

		public TabPagerAdapter(FragmentManager mgr) {
			super(mgr);
			this.fragmentManager = mgr;
		}

		public TabPagerAdapter(FragmentManager mgr, List<Fragment> fragments) {
			super(mgr);
			this.fragmentManager = mgr;
			this.fragments = fragments;
			if (this.fragments == null) {
				this.fragments = new ArrayList<>();
			}
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Falls back to a fixed title string when no category can be read for the position.
			CityCategoryEntity categoryEntity = getCategoryEntity(position);
			return categoryEntity != null ? categoryEntity
					.getCategoryName() : "未知";
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Reads the category back from the argument bundle that NewsTabFragment.newInstance stored
		 * under "parcelable"; it returns null only when there are no fragments.
		 */
		public CityCategoryEntity getCategoryEntity(int position) {
			return fragments != null
					&& fragments.size() > 0 ? fragments.get(position)
					.getArguments().getParcelable("parcelable") : null;
		}
	}

	/**
	 * Three fallback categories, each with a title from string resources and a fixed category id.
	 */
	private List<CityCategoryEntity> defaultTabData() {
		List<CityCategoryEntity> res = new ArrayList<>();
		res.add(new CityCategoryEntity(getApp().getString(R.string.app_news_tab_0), "131"));
		res.add(new CityCategoryEntity(getApp().getString(R.string.app_news_tab_1), "130"));
		res.add(new CityCategoryEntity(getApp().getString(R.string.app_news_tab_2), "132"));
		return res;
	}

	/**
	 * A city switch replaces every tab with the new city's categories.
	 */
	public void onSwitchCity(List<CityCategoryEntity> cityCategoryList) {
		setFragmentData(cityCategoryList);
	}
}
