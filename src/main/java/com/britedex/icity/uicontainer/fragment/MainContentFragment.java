/*
 * Hosts a three-page ViewPager with a tab strip, holding the activities, home and news fragments,
 * and passes city changes on to them. On attach it requires the host activity to implement
 * OnNavigationToggleClickListener and reads a stored flag for a guide overlay; clicking the
 * overlay stores false and hides it. The city category list is read from ContextApplication and
 * fetched through MainContentModel only when it is absent, with the result arriving in
 * getCityCategoryCallback. The selected page index lives in a static field, so a new instance
 * reopens on the page last selected.
 */
package com.britedex.icity.uicontainer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britedex.icity.adapter.MainViewPagerAdapter;
import com.britedex.icity.core.BaseFragment;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.MainContentModel;
import com.britedex.icity.model.entity.CityCategoryEntity;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.widget.PagerIndexStrip;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页卡片模式Fragment
 *
 */
public class MainContentFragment extends BaseFragment<MainContentModel> implements MainNavigationFragment.OnCitySwitchListener{

    /**
     * Static, so it is shared by all instances within the process. Its start value 1 is the home
     * page, the second title and fragment in initViewPager.
     */
    private static int mCurrentItem = 1;

    @UinInjectView(id = R.id.pager_tab_strip)
    private PagerIndexStrip mPagerTabStrip;

    @UinInjectView(id = R.id.view_pager)
    private ViewPager mViewPager;

    @UinInjectView(id = R.id.layout_guide)
    private View mLayoutGuide;

    private OnNavigationToggleClickListener mOnNavigationToggleClickListener;

    private boolean isShowGuide = false;

    /**
     * These three are created in initViewPager, so onCityChanged relies on onDataFinish having run
     * first.
     */
    private MainHomeFragment mHomeFragment;
    private MainActivitiesFragment mActivityFragment;
    private MainNewsFragment mNewsContentFragment;
    private List<CityCategoryEntity> mCategoryList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnNavigationToggleClickListener) {
            mOnNavigationToggleClickListener = (OnNavigationToggleClickListener) activity;
        } else {
            // Attaching to an activity without the toggle interface fails at once instead of on
            // the first toggle click.
            throw new ClassCastException(activity.toString()
                    + " can not child class with OnNavigationToggleClickListener");
        }

        // Defaults to true, so the guide shows until it has been dismissed once, which stores
        // false under the same keys.
        isShowGuide = getApp().getBoolean("app_name", "is_show_guide", true);
    }

    /**
     * 获取该Fragment的实例
     */
    public static MainContentFragment newInstance() {
        return new MainContentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_content, container,
                false);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        initViewPager();
        ContextApplication contextApplication = ContextApplication.getApp();
        mCategoryList = contextApplication.getCityCategoryList();
        // Requests categories for the current city's region only when the application holds none,
        // whether null or empty.
        if(mCategoryList == null || mCategoryList.size() == 0){
            getModel(MainContentModel.class).getCityCategoryList(contextApplication.getCityEntity().getRegionId());
        }

        if(isShowGuide){
            mLayoutGuide.setVisibility(View.VISIBLE);
        }else{
            mLayoutGuide.setVisibility(View.GONE);
        }
    }

    // 初始化ViewPage
    private void initViewPager() {
        mPagerTabStrip.setDrawFullUnderline(true);

        String hotCityTitle = getString(R.string.text_hot_city);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        ArrayList<String> titles = new ArrayList<String>();
        // Titles must line up with the fragments added below: 0 activities, 1 home, 2 the hot-city
        // title paired with the news fragment.
        titles.add(getString(R.string.text_activities));
        titles.add(getString(R.string.text_home));
        titles.add(hotCityTitle);

        mActivityFragment = new MainActivitiesFragment();
        fragments.add(mActivityFragment);

        mHomeFragment = new MainHomeFragment();
        fragments.add(mHomeFragment);

        mNewsContentFragment = new MainNewsFragment();
        fragments.add(mNewsContentFragment);

        MainViewPagerAdapter viewPagerAdapter = new MainViewPagerAdapter(
                getChildFragmentManager(), titles, fragments);
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setOnPageChangeListener(mViewPagerOnPagerChangeListener);
        // With three pages, a limit of 3 keeps every page's fragment alive, so onCityChanged can
        // update pages that are not on screen.
        mViewPager.setOffscreenPageLimit(3);

        // Restores the page last selected, through the static mCurrentItem.
        mViewPager.setCurrentItem(mCurrentItem);
    }

    @Override
    public IModel initModel() {
        return new MainContentModel(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The toggle button defers to the host activity captured in onAttach.
            case R.id.toggle_slide_menu:
                if (null != mOnNavigationToggleClickListener) {
                    mOnNavigationToggleClickListener.onNavigationToggleClick(v);
                }
                break;
            case R.id.layout_guide:
                // Persists the dismissal so onAttach reads false next time.
                getApp().saveBoolean("app_name", "is_show_guide", false);
                v.setVisibility(View.GONE);
                break;
        }
    }

    ViewPager.OnPageChangeListener mViewPagerOnPagerChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only the remembered index changes; every switch branch does nothing.
            mCurrentItem = position;
            switch (position) {
                case 0:
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    };

    public void getCityCategoryCallback(ArrayList<CityCategoryEntity> categoryEntities){
        mCategoryList = categoryEntities;
    }

    public interface OnNavigationToggleClickListener {
        void onNavigationToggleClick(View view);
    }

    @Override
    public void onCityChanged(CityEntity cityEntity) {
        // Re-reads the categories from the application instead of using the stored field. The
        // activities and home pages refetch their data, while the news page receives the category
        // list.
        mCategoryList = ContextApplication.getApp().getCityCategoryList();
        mActivityFragment.onUpdateData();
        mHomeFragment.onUpdateData();
        mNewsContentFragment.onSwitchCity(mCategoryList);
    }
}
