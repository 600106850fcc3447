/*
 * Supplies order rows to a list view, showing each order's thumbnail, number, name, time, state
 * text and action buttons. Each position gets one inflated row that is cached by position and
 * reused for that position only; convertView is ignored, and every getView call rebinds the row
 * from its OrderEntity. Tapping a row opens the order's URL in NavWebViewActivity. The cancel and
 * custom buttons report to the hosting fragment when it implements OnOrderOperatorListener. The
 * fragment must already be attached at construction, because its activity becomes the context used
 * for inflating, strings and starting activities.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.OrderEntity;
import com.britedex.icity.sdk.web.NavEntity;
import com.britedex.icity.uicontainer.web.NavWebViewActivity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListCenterAdapter extends BaseAdapter{

    private Context mContext;
    private List<OrderEntity> mData;
    /**
     * One row view per position, kept for the adapter's lifetime; it grows with the number of
     * distinct positions ever shown.
     */
    private SparseArray<View> mCacheView;
    private OnOrderOperatorListener mOrderOperatorListener;

    /**
     * A null list is replaced by an empty one so getCount returns 0. When the fragment does not
     * implement OnOrderOperatorListener, the listener stays null and cancel and pay taps do
     * nothing.
     */
    public OrderListCenterAdapter(Fragment fg, List<OrderEntity> dataList){
        this.mContext = fg.getActivity();
        this.mData = dataList;
        if(mData == null){
            mData = new ArrayList<OrderEntity>();
        }
        mCacheView = new SparseArray<View>();
        if(fg instanceof  OnOrderOperatorListener){
            this.mOrderOperatorListener = (OnOrderOperatorListener) fg;
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cache is keyed by position, so position 5 always gets the same view object; only its
        // contents change when bindView runs again.
        View view = mCacheView.get(position);
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_order_list_no_pay,parent,false);
            view.setTag(new ViewHolder(view));
            mCacheView.put(position,view);
        }

        ViewHolder holder = (ViewHolder)view.getTag();
        bindView(position,holder);
        return view;
    }

    private void bindView(final int position,ViewHolder holder){
        final OrderEntity entity = (OrderEntity) getItem(position);
        ICUtils.loadImage(entity.getThumb(),holder.ivThumb);
        // The localized label and the order id are joined directly, for example the label followed
        // by the id with no separator added here.
        holder.orderNum.setText(mContext.getString(R.string.text_order_number) + entity.getOrderId());
        holder.title.setText(entity.getName());
        holder.time.setText(mContext.getString(R.string.text_order_time) + entity.getTime());
        holder.type.setText(String.valueOf(entity.getStateText()));
        final OrderEntity.Button button = entity.getButton();
        // The custom button is hidden when the entity has no button or its title is empty. Its
        // click still goes to onPay.
        String customStr = button == null? "": button.getTitle();
        holder.customBtn.setVisibility(TextUtils.isEmpty(customStr)? View.GONE: View.VISIBLE);
        holder.customBtn.setText(customStr);
        // Cancel is shown only for status "1". When the button is hidden, its click listener from
        // an earlier bind is left in place.
        if("1".equals(entity.getStatus())){
            holder.cancelOrder.setVisibility(View.VISIBLE);
            holder.cancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOrderOperatorListener != null){
                        mOrderOperatorListener.onCancel(entity,position);
                    }
                }
            });
        }else{
            holder.cancelOrder.setVisibility(View.GONE);
        }
        // Listeners are created on every bind so they capture the entity and position currently
        // shown in this cached row.
        holder.itemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row with an empty URL ignores taps. Otherwise a NavEntity carrying the detail
                // title, URL and order id is passed under the key "nav_parcelable".
                if(!TextUtils.isEmpty(entity.getUrl())){
                    Intent intent = new Intent(mContext, NavWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    NavEntity navEntity = new NavEntity();
                    navEntity.setTitle(mContext.getString(R.string.text_order_detail));
                    navEntity.setUrl(entity.getUrl());
                    navEntity.setId(entity.getOrderId());
                    bundle.putParcelable("nav_parcelable",navEntity);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.customBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOrderOperatorListener != null){
                    mOrderOperatorListener.onPay(entity,position);
                }
            }
        });
    }

    /**
     * Each field names its row view id through UinInjectView, and the row view is handed to the
     * UinViewHolder constructor.
     */
    static class ViewHolder extends UinViewHolder{

        @UinInjectView(id = R.id.ivThumb)
        ImageView ivThumb;

        @UinInjectView(id = R.id.order_num)
        TextView orderNum;

        @UinInjectView(id = R.id.type)
        TextView type;

        @UinInjectView(id = R.id.time)
        TextView time;

        @UinInjectView(id = com.britedex.ui.R.id.title)
        TextView title;

        @UinInjectView(id = R.id.custom_btn)
        Button customBtn;
        @UinInjectView(id = R.id.cancel_order)
        Button cancelOrder;
        @UinInjectView(id = com.britedex.ui.R.id.list_item)//点击的当前item
        View itemClick;

        public ViewHolder(View view){
            super(view);
        }
    }

    /**
     * Maps status codes "1" through "8" to localized state strings. Any other code returns an
     * empty string.
     */
    private String getPayStateStr(String state){
        String stateText = "";
        switch (state){
            case "1":
                stateText = mContext.getString(R.string.text_order_status_not_pay);
                break;
            case "2":
                stateText = mContext.getString(R.string.text_order_status_wait_get);
                break;
            case "3":
                stateText = mContext.getString(R.string.text_order_status_handling);
                break;
            case "4":
                stateText = mContext.getString(R.string.text_order_status_done);
                break;
            case "6":
                stateText = mContext.getString(R.string.text_order_status_cancel);
                break;
            case "5":
                stateText = mContext.getString(R.string.text_order_status_expired);
                break;
            case "7":
                stateText = mContext.getString(R.string.text_order_status_send);
                break;
            case "8":
                stateText = mContext.getString(R.string.text_order_status_receive);
                break;
        }
        return stateText;
    }

    /**
     * 操作订单回调
     */
    public interface OnOrderOperatorListener{
        /**
         * 取消订单
         * @param entity
         * @param position
         */
        public void onCancel(OrderEntity entity,int position);

        /**
         * 立即支付
         * @param entity
         * @param position
         */
        public void onPay(OrderEntity entity,int position);
    }
}
