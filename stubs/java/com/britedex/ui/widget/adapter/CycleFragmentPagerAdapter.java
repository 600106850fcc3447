// Stand-in for the maker's UI library class com.britedex.ui.widget.adapter.CycleFragmentPagerAdapter.
package com.britedex.ui.widget.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 循环翻页的 Fragment 适配器：页码很多，getItem 收到的是数据下标（页码对数据个数取余）。
 * 每页一个新 Fragment，离开时移除。
 */
public abstract class CycleFragmentPagerAdapter extends PagerAdapter {

	private static final int LOOP = 1000;

	private final FragmentManager mFragmentManager;
	private final List<?> mList;
	private FragmentTransaction mCurTransaction;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mScrollTask;

	public CycleFragmentPagerAdapter(FragmentManager fm, List<?> data) {
		mFragmentManager = fm;
		mList = data;
	}

	public abstract Fragment getItem(int position);

	private int size() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getCount() {
		return size() > 1 ? size() * LOOP : size();
	}

	/** 页码对应的数据下标 */
	public int getPosition(int pagerPosition) {
		return size() == 0 ? 0 : pagerPosition % size();
	}

	/** 中间位置、数据下标为 0 的页码，两个方向都能翻 */
	public int getFirstItemPosition() {
		return size() > 1 ? size() * (LOOP / 2) : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		Fragment fragment = getItem(getPosition(position));
		mCurTransaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		mCurTransaction.remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	/** delay 毫秒后开始，每 period 毫秒翻到下一页 */
	public void autoScroll(final ViewPager pager, int delay, final long period) {
		cancelScroll();
		mScrollTask = new Runnable() {
			@Override
			public void run() {
				if (size() > 1) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
				mHandler.postDelayed(this, period);
			}
		};
		mHandler.postDelayed(mScrollTask, delay);
	}

	public void cancelScroll() {
		if (mScrollTask != null) {
			mHandler.removeCallbacks(mScrollTask);
			mScrollTask = null;
		}
	}
}
