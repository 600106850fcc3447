/*
 * Shows a pull-to-refresh list of activity entities inside a loading view, with data fetched
 * through MainActivitiesModel.getActivityList and delivered back to getActivityListCallback. A
 * refresh, a retry or the initial load requests with the id "0" and true. Load-more requests with
 * the id of the last entity held and false. The list's load type decides whether a result replaces
 * mData or is appended to it. onUpdateData empties the list and requests the first batch again;
 * its null checks let it run before the list has been set up.
 */
package com.britedex.icity.uicontainer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britedex.icity.adapter.ActivitiesListAdapter;
import com.britedex.icity.core.BaseFragment;
import com.britedex.icity.model.MainActivitiesModel;
import com.britedex.icity.model.entity.ActivityEntity;
import com.britedex.icity.structure.event.EventTurnHelper;
import com.britedex.ui.widget.UinLoadDataView;
import com.britedex.ui.widget.pullrefresh.IDataLoadListener;
import com.britedex.ui.widget.pullrefresh.PullToRefreshBase;
import com.britedex.ui.widget.pullrefresh.PullToRefreshListView;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

import java.util.ArrayList;

/**
 * 主页卡片模式Fragment
 *
 */
public class MainActivitiesFragment extends BaseFragment<MainActivitiesModel> implements IDataLoadListener {

    @UinInjectView(id = R.id.load_data_view)
    private UinLoadDataView mLoadDataView;

    @UinInjectView(id = R.id.activities_list)
    private PullToRefreshListView mRefreshListView;

    /**
     * Handed to the adapter when it is created; each change to it is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private ArrayList<ActivityEntity> mData;
    private ActivitiesListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return getCacheView(inflater, R.layout.fragment_main_activities);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // List setup waits until the base class's onDataFinish has returned.
        initActivityListView();
    }

    @Override
    public IModel initModel() {
        return new MainActivitiesModel(this);
    }

    private void initActivityListView(){
        // Routes pull-to-refresh and load-more gestures to onRefresh and onLoadMore below.
        mRefreshListView.setDataLoadListener(this);
        mData = new ArrayList<ActivityEntity>();
        mAdapter = new ActivitiesListAdapter(getActivity(),mData);
        mRefreshListView.setAdapter(mAdapter);

        // The loading view takes the list's inner ListView as the content it shows or hides.
        mLoadDataView.setContentView(mRefreshListView.getRefreshableView());
        mLoadDataView.setState(0);
        // A retry puts the loading view back into the same state as at setup, then repeats the
        // initial request.
        mLoadDataView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadDataView.setState(0);
                getModel(MainActivitiesModel.class).getActivityList("0",true);
            }
        });

        mRefreshListView.setOnItemClickListener(mActivityOnItemClickListener);

        //初始化数据
        getModel(MainActivitiesModel.class).getActivityList("0",true);

    }

    public void getActivityListCallback(ArrayList<ActivityEntity> datas) {
        if (datas != null) {
            // On refresh the old items are dropped first; otherwise the batch is appended. For
            // example, 10 items held plus a batch of 10 gives 10 after a refresh and 20 after a
            // load-more.
            if (mRefreshListView.getLoadType().equals(PullToRefreshListView.LoadType.REFRESH)) {
                mData.clear();
            }
            mData.addAll(datas);
            //通知刷新
            mAdapter.notifyDataSetChanged();
        }
        // Both completion calls run even when datas is null, so the loading view and the pull
        // footer always leave their busy state; with nothing to show it offers the retry.
        mLoadDataView.onFinish(mData);
        // The pull view gets only this batch, whereas the loading view above gets the whole
        // accumulated list.
        mRefreshListView.onFinish(datas);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        getModel(MainActivitiesModel.class).getActivityList("0",true);
        //刷新后将列表置顶
        ListView lv = mRefreshListView.getRefreshableView();
        // Jumps to the top straight after issuing the request, without waiting for the callback.
        lv.setSelection(0);
    }

    @Override
    public void onLoadMore(int pageNo) {
        // pageNo is ignored; the last loaded entity's id is the paging key. This expects at least
        // one item in mData, since it reads the last one.
        getModel(MainActivitiesModel.class).getActivityList(mData.get(mData.size()-1).getId(),false);
    }

    AdapterView.OnItemClickListener mActivityOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The item comes from the adapter view at the clicked position; positions with no
            // entity are skipped by the null check.
            ActivityEntity data = (ActivityEntity) adapterView.getItemAtPosition(position);
            if (data != null) {
                EventTurnHelper.turnActivityList(getActivity(), data);
            }
        }
    };

    /**
     * Called from MainContentFragment.onCityChanged. Clearing and notifying first empties the
     * visible list before the new city's data arrives.
     */
    public void onUpdateData() {
        if(mData == null){
            mData = new ArrayList<ActivityEntity>();
        }
        mData.clear();
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        MainActivitiesModel model = getModel(MainActivitiesModel.class);
        if(model != null){
            model.getActivityList("0", true);
        }
    }
}
