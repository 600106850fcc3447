/*
 * Builds the home page inside a pull-to-refresh scroll view: an auto-scrolling ad pager with a
 * page indicator, an app grid and a hot list, all fed by MainHomeModel. onDataFinish sets them up
 * with ads from getAdsList, apps from loadHomeAppsFromDb and hot items by an asynchronous request.
 * Later model results arrive through the callback methods. A pull or onUpdateData calls the
 * model's refresh, and refreshFinish ends the pull animation. The ad adapter's auto-scroll is
 * cancelled whenever that adapter is replaced and when the fragment is destroyed.
 */
package com.britedex.icity.uicontainer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.britedex.icity.adapter.AppsGridViewAdapter;
import com.britedex.icity.adapter.MainAdsViewPagerAdapter;
import com.britedex.icity.adapter.MainHomeHotListAdapter;
import com.britedex.icity.core.BaseFragment;
import com.britedex.icity.model.MainHomeModel;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.entity.HomeHotEntity;
import com.britedex.icity.model.entity.MoreServiceEntity;
import com.britedex.icity.structure.event.EventTurnHelper;
import com.britedex.icity.uicontainer.AppServerActivity;
import com.britedex.icity.widget.TouchViewPager;
import com.britedex.ui.widget.HorizontalIndicator;
import com.britedex.ui.widget.pullrefresh.IDataLoadListener;
import com.britedex.ui.widget.pullrefresh.PullToRefreshBase;
import com.britedex.ui.widget.pullrefresh.PullToRefreshScrollView;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面容器
 *
 */
public class MainHomeFragment extends BaseFragment<MainHomeModel> implements IDataLoadListener{

    private static final String TAG = "MainHomeFragment";

    @UinInjectView(id = R.id.refresh_root)
    private PullToRefreshScrollView mRefreshScrollView;

    @UinInjectView(id = R.id.ads_view_pager)
    private TouchViewPager mAdsViewPager;

    @UinInjectView(id = R.id.horizontal_indicator)
    private HorizontalIndicator mIndicator;

    @UinInjectView(id = android.R.id.list)
    private ListView mHotListView;

    @UinInjectView(id = R.id.app_grid_view)
    private GridView mAppGridView;

    /**
     * The list backing the current ad adapter; onClickAds indexes into it.
     */
    private ArrayList<AdsEntity> mAdsData;
    private MainAdsViewPagerAdapter mAdsAdapter;

    private ArrayList<HomeHotEntity> mHotData;
    private MainHomeHotListAdapter mHotAdapter;

    /**
     * Its last entry is handled specially by the grid click listener and by refreshApps.
     */
    private ArrayList<AppsEntity> mAppsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return getCacheView(inflater, R.layout.fragment_main_home);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        init();
        // init must run first, since it creates mAdsData. initAdsViewPager creates the mAdsAdapter
        // used two lines below.
        initAdsViewPager(getModel().getAdsList());
        initAppGridView();
        initHot();

        mAdsAdapter.autoScroll(mAdsViewPager,3000,3000L);
        // Apps loaded from the database; setAppsData ignores a null or empty result, leaving the
        // grid empty.
        setAppsData(getModel().loadHomeAppsFromDb());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll started in onDataFinish or getHomeAdsCallback.
        mAdsAdapter.cancelScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, dropping a trailing entry with app id "-1".
        refreshApps();
    }

    private void init(){
        // Hides the activity's title view; requestHotDataCallback shows it again when hot items
        // exist.
        getActivity().findViewById(com.britedex.ui.R.id.title).setVisibility(View.GONE);
        mAdsData  = new ArrayList<>();
        // Bridges the typed refresh callback to this fragment's onRefresh.
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                MainHomeFragment.this.onRefresh(refreshView);
            }
        });
    }

    private void initAdsViewPager(ArrayList<AdsEntity> datas){
        if(datas == null){
            datas = new ArrayList<AdsEntity>();
        }
        // Exactly two ads are doubled in place to four pages while the indicator keeps two dots:
        // [A,B] becomes [A,B,A,B]. The caller's list itself grows.
        if (datas.size() == 2) {
            datas.addAll(datas);
            mIndicator.setCount(2);
        } else {
            // One ad or none gives a count of 0; three ads give 3.
            mIndicator.setCount(datas.size() > 1 ? datas.size() : 0);
        }

        // mAdsData now refers to the same list given to the adapter, including any doubling.
        mAdsData = datas;

        mIndicator.changeIndicator(0);

        // A new adapter takes the old one's place, so the old one's auto-scroll stops here.
        if (mAdsAdapter != null) {
            mAdsAdapter.cancelScroll();
        }
        mAdsAdapter = new MainAdsViewPagerAdapter(this, datas);
        mAdsViewPager.setAdapter(mAdsAdapter);
        mAdsViewPager.setOnPageChangeListener(mAdsViewPagerOnPageChangeListener);
        mAdsViewPager.setCurrentItem(mAdsAdapter.getFirstItemPosition());

    }

    private void initAppGridView(){
        mAppsData = new ArrayList<>();
        AppsGridViewAdapter appsGridViewAdapter = new AppsGridViewAdapter(getActivity(), mAppsData);
        mAppGridView.setAdapter(appsGridViewAdapter);
        mAppGridView.setOnItemClickListener(mAppOnItemClickListener);
    }

    private void initHot(){
        mHotData = new ArrayList<>();
        mHotAdapter = new MainHomeHotListAdapter(getActivity(),mHotData);
        mHotListView.setAdapter(mHotAdapter);
        mHotListView.setOnItemClickListener(mHotOnItemClickListener);
        getModel().requestHotData();
    }

    private void setHotData(List<HomeHotEntity> datas){
        mHotData.clear();
        if(datas != null){
            mHotData.addAll(datas);
        }
        mHotAdapter.notifyDataSetChanged();
    }

    private void setAppsData(List<AppsEntity> datas){
        // A null or empty result keeps the apps already shown.
        if(datas == null || datas.size() <= 0){
            return;
        }
        mAppsData.clear();
        mAppsData.addAll(datas);
        ((BaseAdapter)mAppGridView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public IModel initModel() {
        return new MainHomeModel(this);
    }

    public void onClickAds(){
        // The adapter maps the pager item to a data index, which is range-checked before use.
        int current = mAdsAdapter.getPosition(mAdsViewPager.getCurrentItem());
        if(current < mAdsData.size()){
            AdsEntity data = mAdsData.get(current);
            EventTurnHelper.turnHomeAds(getActivity(),data);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refreshData();
    }

    @Override
    public void onLoadMore(int pageNo) {
    }

    private void refreshData(){
        getModel().refresh();
    }

    public void refreshApps(){
        //删除服务更多项
        if(mAppsData != null && mAppsData.size()!= 0){
            AppsEntity appsEntity =  mAppsData.get(mAppsData.size()-1);
            // An entry with app id "-1" is removed only when it is the last one.
            if(appsEntity.getAppId().equals("-1")){
                mAppsData.remove(appsEntity);
                ((BaseAdapter)mAppGridView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public void onUpdateData() {
        refreshData();
    }

    public void refreshFinish(){
        mRefreshScrollView.onRefreshComplete();
    }

    public void getHomeAppCallback(ArrayList<AppsEntity> datas){
        setAppsData(datas);
    }

    public void getHomeAdsCallback(ArrayList<AdsEntity> datas){
        // Empty or null results keep the current ads. initAdsViewPager then points mAdsData at
        // datas and starts a new adapter, which gets its own auto-scroll.
        if(datas != null && datas.size() > 0){
            mAdsData.clear();
            mAdsData.addAll(datas);
            initAdsViewPager(datas);
            mAdsAdapter.autoScroll(mAdsViewPager,3000,3000L);
        }
    }

    public void requestHotDataCallback(ArrayList<HomeHotEntity> datas){
        // The title is visible only while hot items exist.
        View  title = getActivity().findViewById(com.britedex.ui.R.id.title);
        if(datas == null || datas.size() == 0){
            title.setVisibility(View.GONE);
        }else{
            title.setVisibility(View.VISIBLE);
        }
        setHotData(datas);
    }

    public void requestAllServicesCallback(ArrayList<MoreServiceEntity> datas){
        // The returned list is not used; only the trailing "-1" entry check runs.
        refreshApps();
    }

    /***************************************************************************/
    //广告部分事件处理
    ViewPager.OnPageChangeListener mAdsViewPagerOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            int current = mAdsAdapter.getPosition(position);
            // A two-child indicator, as in the doubled two-ad case, folds data indexes 0 to 3 onto
            // 0 and 1; for example, 3 becomes 1.
            if (mIndicator.getChildCount() == 2) {
                current = current%2;
            }
            mIndicator.changeIndicator(current);
        }
    };

    //热点列表点击
    AdapterView.OnItemClickListener mHotOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position indexes mHotData directly, and each HomeHotEntity is passed on
            // as an AdsEntity.
            AdsEntity ads = mHotData.get(position);
            EventTurnHelper.turnAds(getActivity(),ads);
        }
    };

    //应用跳转点击
    AdapterView.OnItemClickListener mAppOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            if (mAppsData != null && position < mAppsData.size()) {
                // The last grid cell opens AppServerActivity instead of its own app; the other
                // cells go through EventTurnHelper. Positions outside mAppsData do nothing.
                if (position == mAppsData.size() - 1) {
                    intent.setClass(getActivity(), AppServerActivity.class);
                    startActivity(intent);
                } else {
                    AppsEntity data = mAppsData.get(position);
                    EventTurnHelper.turnHomeApps(getActivity(),data);
                }
            }

        }
    };
}
