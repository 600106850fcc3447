/*
 * Lists coupons of one type in a pull-to-refresh list with paging. The int type from the arguments
 * becomes the string sent to CouponsModel.loadCoupons. The first load, a retry after failure,
 * pull-refresh and load-more all call that method, and results return through loadCouponsCallback.
 * That callback merges pages into mData and switches the load view between loading, failed and
 * complete. Tapping an item either toasts its description or opens its URL in WebViewActivity.
 */
package com.britedex.icity.uicontainer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britedex.icity.adapter.CouponItemAdapter;
import com.britedex.icity.core.BaseFragment;
import com.britedex.icity.core.CToast;
import com.britedex.icity.model.CouponsModel;
import com.britedex.icity.model.entity.CouponEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.web.WebViewActivity;
import com.britedex.ui.widget.UinListLoadDataView;
import com.britedex.ui.widget.pullrefresh.IDataLoadListener;
import com.britedex.ui.widget.pullrefresh.PullToRefreshBase;
import com.britedex.ui.widget.pullrefresh.PullToRefreshListView;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.utils.TextUtil;
import com.icity.activity.R;

import java.util.ArrayList;

/**
 * 优惠券列表页：type 0 可用，1 历史（CouponsActivity 的页下标）
 */
public class CouponFragment extends BaseFragment<CouponsModel> implements IDataLoadListener, CouponItemAdapter.OnComponentClickListener {

    /**
     * Page size for every loadCoupons call; page numbers start at 1.
     */
    private static final int PAGE_COUNT = 10;

    @UinInjectView(id = R.id.empty_layout)
    private View mEmptyLayout;

    @UinInjectView(id = R.id.list_view)
    private PullToRefreshListView mListView;

    @UinInjectView(id = R.id.load_data_view)
    private UinListLoadDataView mLoadDataView;

    /**
     * Backing list shared with the adapter; only loadCouponsCallback changes it, and it calls
     * notifyDataSetChanged after each change.
     */
    private ArrayList<CouponEntity> mData = new ArrayList<CouponEntity>();
    private CouponItemAdapter mAdapter;
    private String mType;

    public static CouponFragment newInstance(int type) {
        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon_list, container, false);
    }

    @Override
    public IModel initModel() {
        return new CouponsModel(this);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // The int argument is sent as text, e.g. 1 becomes "1".
        mType = String.valueOf(getArguments().getInt("type"));
        mAdapter = new CouponItemAdapter(this, mData);
        mListView.setDataLoadListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyLayout);
        mLoadDataView.setContentView(mListView.getRefreshableView());
        // A retry after a failure restarts from page 1 and shows the loading state again.
        mLoadDataView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadDataView.onLoading();
                getModel().loadCoupons(1, PAGE_COUNT, mType);
            }
        });
        mLoadDataView.onLoading();
        getModel().loadCoupons(1, PAGE_COUNT, mType);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Refresh always asks for page 1; the callback replaces the rows because the list view
        // then reports the REFRESH load type.
        getModel().loadCoupons(1, PAGE_COUNT, mType);
    }

    @Override
    public void onLoadMore(int nextPage) {
        // nextPage is supplied by the list view, and its results are appended after the earlier
        // pages.
        getModel().loadCoupons(nextPage, PAGE_COUNT, mType);
    }

    /**
     * A null result is treated as failure: mData keeps its rows, but onFinish still runs so the
     * list leaves its refresh or load-more state. The fail view appears only when a request failed
     * and no rows are shown, so a failed load-more over existing rows ends as complete. An empty
     * non-null list counts as success and leaves the empty layout to show.
     */
    public void loadCouponsCallback(ArrayList<CouponEntity> result) {
        if (result != null) {
            if (mListView.getLoadType() == PullToRefreshListView.LoadType.REFRESH) {
                mData.clear();
            }
            mData.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
        mListView.onFinish(result);
        if (result == null && mData.isEmpty()) {
            mLoadDataView.onLoadFail();
        } else {
            mLoadDataView.onComplete();
        }
    }

    /**
     * 未使用的券：有URL时打开使用页面，否则提示使用规则（券的说明）
     */
    @Override
    public void onComponentClick(int position, CouponEntity couponEntity, View v) {
        if (TextUtils.isEmpty(couponEntity.getUrl())) {
            CToast.showToast(getActivity(), TextUtil.trimString(couponEntity.getDescription()));
            return;
        }
        // The coupon's title and URL are packed into a WebEntity, which is passed to
        // WebViewActivity under the "parcelable" extra key.
        WebEntity webEntity = new WebEntity();
        webEntity.setTitle(couponEntity.getTitle());
        webEntity.setContentUrl(couponEntity.getUrl());
        webEntity.setId("");
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("parcelable", webEntity);
        startActivity(intent);
    }
}
