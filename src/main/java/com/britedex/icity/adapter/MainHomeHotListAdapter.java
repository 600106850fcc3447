/*
 * Shows the hot items on the home screen with image, title, info, price and order count. It builds
 * on BaseCacheAdapter with caching turned off, so every getView inflates and binds a new row.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.HomeHotEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.icity.activity.R;

import java.util.List;

public class MainHomeHotListAdapter extends BaseCacheAdapter<HomeHotEntity, MainHomeHotListAdapter.ViewHolder> {

    public MainHomeHotListAdapter(Context context, List<HomeHotEntity> data) {
        super(context, data);
        // Because a new row is inflated on every call, views hidden in bindView never have to be
        // made visible again.
        setCache(false);
    }

    @Override
    public ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindView(int position, ViewHolder holder) {
        HomeHotEntity entity = (HomeHotEntity) getItem(position);
        ICUtils.loadImage(entity.getImageUrl(), holder.icon);
        holder.title.setText(entity.getTitle());
        holder.description.setText(entity.getInfo());
        // Both values are hidden only when both are zero or less; a price of 0 with 3 orders still
        // shows both.
        if (entity.getPrice() <= 0 && entity.getOrderCount() <= 0) {
            holder.price.setVisibility(View.GONE);
            holder.orderCount.setVisibility(View.GONE);
        }
        // The texts are set even when hidden. The order count reads "已售" N "单" (sold N orders).
        holder.price.setText("￥" + entity.getPrice());
        holder.orderCount.setText("已售" + entity.getOrderCount() + "单");
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_home_hot;
    }

    /**
     * The icon uses the platform's android.R.id.icon, title and description use the
     * com.britedex.ui resources, and price and order count use the app's own ids.
     */
    class ViewHolder extends UinViewHolder {

        @UinInjectView(id = android.R.id.icon)
        ImageView icon;

        @UinInjectView(id = com.britedex.ui.R.id.title)
        TextView title;

        @UinInjectView(id = com.britedex.ui.R.id.description)
        TextView description;

        @UinInjectView(id = R.id.price)
        TextView price;

        @UinInjectView(id = R.id.order_count)
        TextView orderCount;

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }
}
