/*
 * Shows orders in three swipeable tabs, each an OrderCenterFragment built for one type code: "1",
 * "2" or "3". The "select_type" intent extra chooses the tab opened first and defaults to "2", the
 * middle tab. Orders passed up by fragments through onFragmentInteraction are added to the
 * finished tab or the processing tab, depending on their status.
 */
package com.britedex.icity.uicontainer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.model.OrderListCenterModel;
import com.britedex.icity.model.entity.OrderEntity;
import com.britedex.icity.uicontainer.fragment.OrderCenterFragment;
import com.britedex.icity.uicontainer.fragment.inf.OnFragmentInteractionListener;
import com.britedex.ui.widget.viewpagerindicator.TabPageIndicator;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

public class OrderCenterActivity extends BaseActivity<OrderListCenterModel> implements OnFragmentInteractionListener {

	public static final String NO_PAY = "1";
	public static final String PAY_HANDLER = "2";
	public static final String PAY_FINISH = "3";
	@UinInjectView(id = R.id.title_indicator)
	private TabPageIndicator mIndicator;
	@UinInjectView(id = R.id.view_pager)
	private ViewPager mPager;
	private FragmentPagerAdapter mAdapter;
	private String mSelectType;

	/**
	 * Titles must stay in the same order as the fragments in setFragmentData and the tab indices
	 * used in onDataFinish.
	 */
	private static final String[] CONTENT = new String[] { "待支付", "处理中", "已完成", };

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		mSelectType = getIntent().getStringExtra("select_type");
		if (TextUtils.isEmpty(mSelectType)) {
			mSelectType = PAY_HANDLER;
		}
		setFragmentData();
		mIndicator.setViewPager(mPager);
		// An unrecognised value matches no case, so the indicator stays on whatever item it starts
		// with.
		switch (mSelectType) {
		case PAY_HANDLER:
			mIndicator.setCurrentItem(1);
			break;
		case PAY_FINISH:
			mIndicator.setCurrentItem(2);
			break;
		case NO_PAY:
			mIndicator.setCurrentItem(0);
			break;

		default:
			break;
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_order_center;
	}

	@Override
	public IModel initModel() {
		return new OrderListCenterModel(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setFragmentData() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(OrderCenterFragment.newInstance(NO_PAY));
		fragmentList.add(OrderCenterFragment.newInstance(PAY_HANDLER));
		fragmentList.add(OrderCenterFragment.newInstance(PAY_FINISH));

		mAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragmentList);
		mPager.setAdapter(mAdapter);
		// With three pages, a limit of 2 keeps every other page within range of whichever page is
		// selected.
		mPager.setOffscreenPageLimit(2);
	}

	class OrderPagerAdapter extends FragmentPagerAdapter {
		FragmentManager mManager;
		private List<Fragment> mFragmentList;

		public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			mManager = fm;
			mFragmentList = fragments;
		}

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
			mManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT. toUpperCase leaves these Chinese titles
			// unchanged.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			// The count comes from the titles, so it must equal the number of fragments in the
			// list, which is three.
			return CONTENT.length;
		}

	}

	/**
	 * 回调接口中
	 * 
	 * @param v
	 */
	@Override
	public void onFragmentInteraction(View v, Object object) {// object接口回调Object的处理类型
		// The object is treated as an OrderEntity. An order whose status equals "6" goes to the
		// PAY_FINISH fragment and any other order goes to PAY_HANDLER. The NO_PAY fragment never
		// receives orders this way.
		if (object != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				OrderCenterFragment orderCenterFragment = (OrderCenterFragment) mAdapter.getItem(i);
				if (((orderCenterFragment.getType().equals(PAY_FINISH)) && ((OrderEntity) object).getStatus().equals("6"))
						|| (orderCenterFragment.getType().equals(PAY_HANDLER)
								&& !((OrderEntity) object).getStatus().equals("6"))) {
					((OrderCenterFragment) mAdapter.getItem(i)).addData((OrderEntity) object);
				}
			}
		}
	}
}
