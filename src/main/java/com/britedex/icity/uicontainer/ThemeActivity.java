/*
 * Lists the themes of one news category whose id arrives as Intent.EXTRA_TEXT. Every request goes
 * through ThemeModel.requestThemeList with a page number and a page size of 10. Page 1 is used for
 * the first load, the retry button and pull-to-refresh, and the list's own next page for
 * load-more. requestThemeListCallback takes the result, replaces or extends mData depending on the
 * list's load type, and updates the list and the loading view.
 */
package com.britedex.icity.uicontainer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.britedex.icity.adapter.ThemeListAdapter;
import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.model.ThemeModel;
import com.britedex.icity.model.entity.ThemeEntity;
import com.britedex.icity.structure.event.EventTurnHelper;
import com.britedex.ui.widget.UinListLoadDataView;
import com.britedex.ui.widget.pullrefresh.IDataLoadListener;
import com.britedex.ui.widget.pullrefresh.PullToRefreshBase;
import com.britedex.ui.widget.pullrefresh.PullToRefreshListView;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

import java.util.ArrayList;

/**
 * 专题列表：一个新闻分类（Intent.EXTRA_TEXT 为分类id）的专题，点击打开专题详情
 */
public class ThemeActivity extends BaseActivity<ThemeModel> implements IDataLoadListener {

    private static final int PAGE_COUNT = 10;

    @UinInjectView(id = R.id.empty_layout)
    private View mEmptyLayout;

    @UinInjectView(id = R.id.list_view)
    private PullToRefreshListView mListView;

    @UinInjectView(id = R.id.load_data_view)
    private UinListLoadDataView mLoadDataView;

    private ArrayList<ThemeEntity> mData = new ArrayList<ThemeEntity>();
    private ThemeListAdapter mAdapter;
    private String mCategoryId;

    @Override
    public int getContentView() {
        return R.layout.activity_theme;
    }

    @Override
    public IModel initModel() {
        return new ThemeModel(this);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        mCategoryId = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        mAdapter = new ThemeListAdapter(this, mData);
        mListView.setDataLoadListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyLayout);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The null check skips positions that have no ThemeEntity behind them.
                ThemeEntity entity = (ThemeEntity) adapterView.getItemAtPosition(position);
                if (entity != null) {
                    EventTurnHelper.turnThemeList(ThemeActivity.this, entity);
                }
            }
        });
        // The loading view is given the inner refreshable ListView rather than the pull-to-refresh
        // wrapper.
        mLoadDataView.setContentView(mListView.getRefreshableView());
        mLoadDataView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadDataView.onLoading();
                // Retrying shows the loading state again and restarts from page 1, the same
                // request as the first load below.
                getModel().requestThemeList(mCategoryId, 1, PAGE_COUNT);
            }
        });
        mLoadDataView.onLoading();
        getModel().requestThemeList(mCategoryId, 1, PAGE_COUNT);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        getModel().requestThemeList(mCategoryId, 1, PAGE_COUNT);
    }

    @Override
    public void onLoadMore(int nextPage) {
        // nextPage comes from the list itself, so this activity keeps no page counter of its own.
        getModel().requestThemeList(mCategoryId, nextPage, PAGE_COUNT);
    }

    public void requestThemeListCallback(ArrayList<ThemeEntity> result) {
        if (result != null) {
            // On a refresh the old rows are cleared first, so 10 new themes replace the list; on
            // load-more they are appended, so 10 rows plus a page of 4 give 14.
            if (mListView.getLoadType() == PullToRefreshListView.LoadType.REFRESH) {
                mData.clear();
            }
            mData.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
        // onFinish is called with null too, so the list is told about failed requests as well as
        // successful ones.
        mListView.onFinish(result);
        // The failure view shows only when nothing has loaded at all; a failed load-more with rows
        // already shown ends as complete and keeps those rows.
        if (result == null && mData.isEmpty()) {
            mLoadDataView.onLoadFail();
        } else {
            mLoadDataView.onComplete();
        }
    }
}
