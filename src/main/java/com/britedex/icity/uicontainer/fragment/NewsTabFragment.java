/*
 * Shows one category's news as a pull-to-refresh list with an ad banner as its header. The
 * category arrives through newInstance's "parcelable" argument, and onDataFinish asks
 * MainNewsModel for page 1 of 10 items before building the list. Refresh and load-more request
 * further pages. requestNewsDataCallback then either replaces the news and rebinds the banner on a
 * refresh, or appends on a load-more. mDataIndex tracks the last page requested. List taps open
 * news detail, the banner's "more" opens ThemeActivity, and ads that need binding send logged-out
 * users to LoginActivity.
 */
package com.britedex.icity.uicontainer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britedex.icity.adapter.NewsListAdapter;
import com.britedex.icity.adapter.NewsViewPagerAdapter;
import com.britedex.icity.core.BaseFragment;
import com.britedex.icity.model.MainNewsModel;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.model.entity.CityCategoryEntity;
import com.britedex.icity.model.entity.InformationEntity;
import com.britedex.icity.model.entity.NewsEntity;
import com.britedex.icity.structure.event.EventTurnHelper;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.uicontainer.ThemeActivity;
import com.britedex.ui.widget.HorizontalIndicator;
import com.britedex.ui.widget.UinListLoadDataView;
import com.britedex.ui.widget.pullrefresh.IDataLoadListener;
import com.britedex.ui.widget.pullrefresh.LoadMoreListView;
import com.britedex.ui.widget.pullrefresh.PullToRefreshBase;
import com.britedex.ui.widget.pullrefresh.PullToRefreshListView;
import com.britedex.ui.widget.toplayout.FrameTopLayoutListView;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

import java.util.ArrayList;

public class NewsTabFragment extends BaseFragment<MainNewsModel> implements IDataLoadListener {

	@UinInjectView(id = R.id.list_view_top_button)
	private FrameTopLayoutListView mFrameTopLayout;

	@UinInjectView(id = R.id.news_list)
	private PullToRefreshListView mNewsListView;

	private NewsListAdapter mAdapter;

	private View mHeaderView;

	private CityCategoryEntity mEntity;

	private InformationEntity mInformationEntity;

	@UinInjectView(id = R.id.empty_layout)
	private View mEmptyView;

	@UinInjectView(id = R.id.load_data_view)
	private UinListLoadDataView mLoadDataView;

	/**
	 * The page number of the latest request, starting at 1; refresh resets it and load-more
	 * advances it.
	 */
	private int mDataIndex = 1;

	public static NewsTabFragment newInstance(CityCategoryEntity entity) {
		NewsTabFragment fragment = new NewsTabFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("parcelable", entity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_news, container, false);
	}

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		// The first request goes out before the list is built, so requestNewsDataCallback, which
		// uses mAdapter and mNewsListView, depends on the response arriving after initNewsList.
		initData();
		initNewsList();
	}

	private void initNewsList() {
		// The list header is the wrapping FrameLayout, so bindAdsView can set mHeaderView to GONE
		// and the frame collapses around it while the header row stays in the list.
		mHeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_item_news_header, null);
		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.addView(mHeaderView);
		LoadMoreListView listView = mNewsListView.getRefreshableView();
		listView.addHeaderView(frameLayout);
		// With null the banner starts hidden until a refresh response brings posters.
		bindAdsView(null);
		// The adapter shares mInformationEntity's news list, which the callback clears and fills
		// in place.
		mAdapter = new NewsListAdapter(getActivity(),
				mInformationEntity.getNews());
		mNewsListView.setAdapter(mAdapter);
		mNewsListView.setDataLoadListener(this);
		LoadMoreListView listview = mNewsListView.getRefreshableView();
		listview.setEmptyView(mEmptyView);
		listview.setOnItemClickListener(mNewsListViewItemClickListener);
		mFrameTopLayout.setListView(listview);
		mLoadDataView.setContentView(listview);
		mLoadDataView.setState(0);
	}

	private void bindAdsView(final ArrayList<AdsEntity> list) {
		if (list != null && list.size() >= 1) {
			mHeaderView.setVisibility(View.VISIBLE);
			final HorizontalIndicator indicator = (HorizontalIndicator) mHeaderView
					.findViewById(R.id.indicator);
			// With one ad the indicator count is 0, so no dots show; three ads give three dots.
			indicator.setCount(list.size() > 1 ? list.size() : 0);
			ViewPager viewpager = (ViewPager) mHeaderView
					.findViewById(R.id.view_pager);
			viewpager.setAdapter(new NewsViewPagerAdapter(this, list));
			viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					indicator.changeIndicator(position);
					// The banner text follows the page, so swiping to page 2 shows the title of
					// list.get(2).
					setAdsInfo(list.get(position));
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			// Fills the banner text for the first ad before any swipe happens.
			if (list.size() > 0) {
				setAdsInfo(list.get(0));
			}
		} else {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	private void setAdsInfo(AdsEntity entity) {
		if (entity != null) {
			final TextView tagView = (TextView) mHeaderView
					.findViewById(R.id.type_tag);
			TextView contentView = (TextView) mHeaderView
					.findViewById(R.id.content);
			TextView moreView = (TextView) mHeaderView
					.findViewById(R.id.more);
			// The fragment itself handles the click; onClick reacts only to R.id.more.
			moreView.setOnClickListener(this);
			// The tag and the "more" link show only for ads of type "9" and are hidden for any
			// other type.
			if (!"9".equals(entity.getType())) {
				tagView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
			} else {
				tagView.setVisibility(View.VISIBLE);
				moreView.setVisibility(View.VISIBLE);
			}
			contentView.setText(entity.getTitle());
		}
	}

	private void initData() {
		mEntity = getArguments().getParcelable("parcelable");
		mInformationEntity = new InformationEntity();
		loadData(mDataIndex, 10);
	}

	private void loadData(int pageNo, int pageSize) {
		getModel().requestNewsData(mEntity.getCategoryId(), pageNo, pageSize);
	}

	@Override
	public IModel initModel() {
		return new MainNewsModel(this);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A refresh always restarts from page 1.
		mDataIndex = 1;
		loadData(mDataIndex, 10);
	}

	@Override
	public void onLoadMore(int nextPage) {
		// The pre-increment means a fragment that last loaded page 1 now requests page 2.
		loadData(++mDataIndex, 10);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.more:
			Intent intent = new Intent(getApp(), ThemeActivity.class);
			Bundle bundle = new Bundle();
			// The category id is passed to ThemeActivity as EXTRA_TEXT.
			bundle.putString(Intent.EXTRA_TEXT, mEntity.getCategoryId());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	AdapterView.OnItemClickListener mNewsListViewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int viewIndex, long id) {
			// Row positions include the list's header views. With one header, tapping position 3
			// opens news item 2.
			int newsIndex = viewIndex - mNewsListView.getRefreshableView()
					.getHeaderViewsCount();
			jumpToWebNewsDetail(newsIndex);
		}
	};

	private void jumpToWebNewsDetail(int index) {
		ArrayList<NewsEntity> newsList = mInformationEntity.getNews();
		// header rows map to a negative index
		if (newsList == null || newsList.size() == 0 || index < 0 || index >= newsList.size()) {
			return;
		}
		NewsEntity newsEntity = newsList.get(index);
		EventTurnHelper.turnNewsList(getActivity(), newsEntity);
	}

	public void jumpToWebAdsDetail(AdsEntity adsEntity) {
		if (adsEntity == null) {
			return;
		}
		// An ad marked as bound requires login, so a logged-out user goes to LoginActivity instead
		// of the ad target.
		if (adsEntity.isBind() && !getApp().isUserLogin()) {
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			EventTurnHelper.turnNewsAds(getActivity(), adsEntity);
		}
		
	}

	public void requestNewsDataCallback(InformationEntity information) {
		if (information != null) {
			ArrayList<NewsEntity> newsList = information.getNews();
			// The list's current load type decides between replacing the rows (refresh) and
			// appending them (load more).
			if (mNewsListView.getLoadType() == PullToRefreshListView.LoadType.REFRESH) {
				ArrayList<AdsEntity> adsList = information.getPoster();
				// A refresh without posters leaves the current banner as it is.
				if (adsList != null) {
					bindAdsView(adsList);
				}
				if (newsList != null) {
					// The list is cleared and refilled instead of replaced, so the adapter keeps
					// pointing at the same list.
					mInformationEntity.getNews().clear();
					mInformationEntity.getNews().addAll(newsList);
					mAdapter.notifyDataSetChanged();
				}

			} else {
				if (newsList != null && newsList.size() > 0) {
					mInformationEntity.getNews().addAll(newsList);
					mAdapter.notifyDataSetChanged();
				} else {
					// A load-more that returns no items marks the end of the data.
					mNewsListView.noMoreData();
				}
			}
		} else if (mNewsListView.getLoadType() != PullToRefreshListView.LoadType.REFRESH) {
			// A failed load-more asks for the same page again next time.
			mDataIndex--;
		}
		// Always ends the refresh or load-more state, including when information is null.
		mNewsListView.onFinish(information == null ? null : information.getNews());
		// Ends the load view's loading state whether the response succeeded or failed.
		mLoadDataView.onComplete();
	}

}
