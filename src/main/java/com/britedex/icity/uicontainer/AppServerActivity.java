/*
 * Shows grouped services in a list wrapped by a load view. requestData marks the view as loading,
 * posts a read of the model's stored services to run on a later message-loop pass, and also asks
 * the model to request all services for the current city's region. Data reaches the screen through
 * requestAllServicesCallback, which ends the loading state and copies the list into mData, the
 * list the adapter holds.
 */
package com.britedex.icity.uicontainer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britedex.icity.adapter.MoreServiceAdapter;
import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.model.AppServerModel;
import com.britedex.icity.model.entity.MoreAppsEntity;
import com.britedex.icity.model.entity.MoreServiceEntity;
import com.britedex.icity.structure.event.EventTurnHelper;
import com.britedex.ui.widget.UinLoadDataView;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

public class AppServerActivity extends BaseActivity<AppServerModel> implements
        View.OnClickListener, MoreServiceAdapter.OnServerItemClickListener {
    private static final String TAG = "TalentCityActivity";

    @UinInjectView(id = android.R.id.list) private ListView mListView;
    @UinInjectView(id = R.id.load_data_view) private UinLoadDataView mLoadView;
    private ArrayList<MoreServiceEntity> mData;
    private MoreServiceAdapter mAdapter;

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        mLoadView.setContentView(mListView);
        mLoadView.setReLoadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        // initView must run before requestData, since the callback writes into mData and the
        // adapter it creates.
        initView();
        requestData();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_more_server;
    }

    @Override
    public IModel initModel() {
        return new AppServerModel(this);
    }

    private void initView() {
        mData = new ArrayList<MoreServiceEntity>();
        mAdapter = new MoreServiceAdapter(this, mData, this);
        mListView.setAdapter(mAdapter);
    }

    private void requestData() {
        mLoadView.onLoading();
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // Runs on the thread that created the Handler, after onLoading has already been
                // shown; findAll's result is cast to an ArrayList.
                ArrayList<MoreServiceEntity> data = (ArrayList<MoreServiceEntity>) getModel()
                        .findAll();
                requestAllServicesCallback(data);
            }
        });
        // This request is made immediately, before the posted read runs.
        getModel().requestAllServices(getApp().getCityEntity().getRegionId());
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
        // groupPosition picks the service entry and childPosition its app; the list is refreshed
        // after clickApp so any change the model makes appears.
        MoreAppsEntity app = mData.get(groupPosition).getApps().get(childPosition);
        getModel().clickApp(app);
        mAdapter.notifyDataSetChanged();
        EventTurnHelper.turnMoreApps(this, app);
    }


    private void fillData(List<MoreServiceEntity> data) {
        // A null list leaves the current items in place; otherwise contents are replaced in the
        // same list object so the adapter keeps its reference.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void requestAllServicesCallback(ArrayList<MoreServiceEntity> data) {
        // The load view gets the raw data, null included, before the list is filled.
        mLoadView.onFinish(data);
        fillData(data);
    }
}
