/*
 * Shows coupons in two swipeable tabs, usable and history, each a CouponFragment created for its
 * page index. onDataFinish attaches the pager adapter and then binds the tab indicator to the
 * pager.
 */
package com.britedex.icity.uicontainer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.uicontainer.fragment.CouponFragment;
import com.britedex.ui.widget.viewpagerindicator.TabPageIndicator;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;

public class CouponsActivity extends BaseActivity {
    @UinInjectView(id = R.id.tab_page_indicator)
    private TabPageIndicator mTabPageIndicator;
    @UinInjectView(id = R.id.view_pager)
    private ViewPager mViewPager;

    @Override
    public int getContentView() {
        return R.layout.activity_coupons;
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        // The indicator reads its tabs from the pager's adapter, so the adapter has to be set
        // first.
        mTabPageIndicator.setViewPager(mViewPager);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page index goes to the fragment: 0 for usable coupons, 1 for history.
            return CouponFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getString(R.string.text_usable) : getString(R.string.text_history);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two titles above.
            return 2;
        }
    }
}
