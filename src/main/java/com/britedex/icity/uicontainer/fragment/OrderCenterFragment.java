/*
 * Shows a paged, pull-to-refresh list of orders of one type and handles the cancel and pay actions
 * the adapter reports. The type comes in through the arguments bundle built by newInstance and is
 * read in onDataFinish. Refresh and reload reset mPageIndex to 1, while load-more increments it;
 * both then call loadData, and the model answers through getListCallBack. A successful cancel or
 * payment updates the order entity, hands it to the host activity's listener and removes it from
 * this list.
 */
package com.britedex.icity.uicontainer.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britedex.icity.adapter.OrderListCenterAdapter;
import com.britedex.icity.core.BaseFragment;
import com.britedex.icity.model.OrderListCenterModel;
import com.britedex.icity.model.entity.OrderEntity;
import com.britedex.icity.structure.alipay.AlipayEntity;
import com.britedex.icity.structure.alipay.AlipayUtils;
import com.britedex.icity.structure.alipay.Result;
import com.britedex.icity.uicontainer.fragment.inf.OnFragmentInteractionListener;
import com.britedex.icity.widget.dialog.WarringDialogFragment;
import com.britedex.ui.widget.UinListLoadDataView;
import com.britedex.ui.widget.pullrefresh.IDataLoadListener;
import com.britedex.ui.widget.pullrefresh.PullToRefreshBase;
import com.britedex.ui.widget.pullrefresh.PullToRefreshListView;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

import java.util.ArrayList;

public class OrderCenterFragment extends BaseFragment<OrderListCenterModel> implements IDataLoadListener, OrderListCenterAdapter.OnOrderOperatorListener {

    /**
     * Also used as the fragment manager tag when the cancel confirmation dialog is shown.
     */
    private static final String TAG = "OrderListCenterFragment";

    @UinInjectView(id = R.id.empty_layout)
    private View mEmptyLayout;

    @UinInjectView(id = R.id.list_view)
    private PullToRefreshListView mListView;

    @UinInjectView(id = R.id.load_data_view)
    private UinListLoadDataView mLoadDataView;

    private OrderListCenterAdapter mListAdapter;

    private OnFragmentInteractionListener mListener;

    /**
     * Handed to the adapter in onDataFinish; every change made here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private ArrayList<OrderEntity> mOrderData = new ArrayList<OrderEntity>();

    /**
     * One-based page number sent to the model: set to 1 by refresh and reload, and raised by one
     * on each load-more.
     */
    private int mPageIndex = 1;

    /**
     * Read from the arguments in onDataFinish, so it stays null until then; it is sent to the
     * model with every page request.
     */
    private String mType;

    //正在取消的订单
    private OrderEntity mCancelOrder;

    /**
     * The "type" key written here must match the key read back in onDataFinish.
     */
    public static OrderCenterFragment newInstance(String type) {
        OrderCenterFragment fragment = new OrderCenterFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // Needs the bundle set by newInstance; a fragment built without it has no arguments, and
        // this line would throw.
        mType = getArguments().getString("type");
        mListView.setDataLoadListener(this);
        mListAdapter = new OrderListCenterAdapter(this, mOrderData);
        mListView.setAdapter(mListAdapter);
        mListView.setEmptyView(mEmptyLayout);
        mLoadDataView.setContentView(mListView.getRefreshableView());
        // The reload button shows the loading state again and restarts from the first page.
        mLoadDataView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadDataView.onLoading();
                mPageIndex = 1;
                loadData();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; the failed cast is rethrown with a
            // message naming that activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_order_list;
    }

    @Override
    public IModel initModel() {
        return new OrderListCenterModel(this);
    }





    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, it shows the loading view and asks the list to start
        // refreshing 300 ms later, through a Handler created on the calling thread.
        mLoadDataView.onLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.refreshing();
            }
        }, 300);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore(int nextPage) {
        // After page 1 has loaded, the first load-more requests page 2, the next requests page 3,
        // and so on.
        mPageIndex ++;
        loadData();
    }

    public void addData(OrderEntity entity) {
        // Inserts at index 0, so an added order appears at the top of the list.
        mOrderData.add(0, entity);
        mListAdapter.notifyDataSetChanged();
    }

    public String getType() {
        return mType;
    }

    private void loadData() {
        // Always asks for 10 orders per page; the result comes back through getListCallBack.
        getModel().getOrderList(mType, mPageIndex, 10);
    }


    @Override
    public void onCancel(final OrderEntity entity, final int position) {
        if (entity != null) {
            final WarringDialogFragment dialogFragment = WarringDialogFragment.newInstance(getString(R.string.toast_confirm_cancel_order));
            // The negative button confirms the cancel. The entity is stored in mCancelOrder before
            // the request, so that cancelOrderCallback knows which order to update.
            dialogFragment.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCancelOrder = entity;
                    getModel().cancelOrder(entity.getOrderId());
                }
            });
            // The neutral button only closes the dialog, and no request is sent.
            dialogFragment.setNeutralButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogFragment.dismissAllowingStateLoss();
                }
            });
            dialogFragment.show(getFragmentManager(), TAG);
        }


    }

    @Override
    public void onPay(final OrderEntity entity, int position) {
        // Builds the payment request from the order's id, name and money; the name fills both
        // subject and body.
        AlipayEntity alipayEntity = new AlipayEntity();
        alipayEntity.setOutTradeNo(entity.getOrderId());
        alipayEntity.setSubject(entity.getName());
        alipayEntity.setBody(entity.getName());
        alipayEntity.setTotalFee(entity.getMoney());
        AlipayUtils.pay(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The handler receives the payment result as a string in msg.obj and parses it
                // into a Result.
                Result result = new Result((String) msg.obj);
                if (result.getResultStatusCode().equals("9000")) { // 成功
                    // The entity is removed from this list before its fields change. It is then
                    // handed to the host so another list can show it.
                    mOrderData.remove(entity);
                    entity.setStatus("2");
                    entity.setButton(null);
                    entity.setStateText(getString(R.string.text_order_status_pay));
                    mListener.onFragmentInteraction(null, entity);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }, alipayEntity);

    }

    public void getListCallBack(ArrayList<OrderEntity> result) {
        if (result != null) {
            // A refresh replaces the list, and a load-more appends to it. For example, a refresh
            // that returns 10 orders gives 10 rows, and a following load-more that returns 4 gives
            // 14.
            if (mListView.getLoadType() == PullToRefreshListView.LoadType.REFRESH) {
                mOrderData.clear();
            }
            mOrderData.addAll(result);
            mListAdapter.notifyDataSetChanged();
        }
        // Called even when result is null, so the list and the loading view always leave their
        // loading state.
        mListView.onFinish(result);
        mLoadDataView.onComplete();
    }

    public void cancelOrderCallback(Boolean result) {
        if (result) {
            showToast(R.string.toast_cancel_success);
            // Uses the order stored when the cancel was confirmed in onCancel.
            OrderEntity orderEntity = mCancelOrder;
            orderEntity.setStatus("6");
            orderEntity.setButton(null);
            orderEntity.setStateText(getString(R.string.text_order_status_cancel));
            mListener.onFragmentInteraction(null, orderEntity);
            mOrderData.remove(orderEntity);
            mListAdapter.notifyDataSetChanged();
        } else {
            showToast(R.string.toast_cancel_fail);
        }
    }
}
