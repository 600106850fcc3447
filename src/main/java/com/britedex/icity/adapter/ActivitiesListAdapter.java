/*
 * Fills each row of a list of ActivityEntity: BaseCacheAdapter gets the row layout from
 * getLayoutId, a ViewHolder built on the row view, and bindView, which loads the thumbnail and
 * sets the name.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.ActivityEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.icity.activity.R;

import java.util.List;

/**
 * 城市活动列表：活动图片与名称
 */
public class ActivitiesListAdapter extends BaseCacheAdapter<ActivityEntity, ActivitiesListAdapter.ViewHolder> {

    public ActivitiesListAdapter(Context context, List<ActivityEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_activities;
    }

    @Override
    public ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindView(int position, ViewHolder holder) {
        ActivityEntity entity = (ActivityEntity) getItem(position);
        ICUtils.loadImage(entity.getThumb(), holder.image);
        holder.title.setText(entity.getName());
    }

    /**
     * Fields are filled through the UinInjectView annotations using ids from the shared UI R
     * class, so the row layout must contain views with those ids.
     */
    class ViewHolder extends UinViewHolder {

        @UinInjectView(id = com.britedex.ui.R.id.image)
        ImageView image;

        @UinInjectView(id = com.britedex.ui.R.id.title)
        TextView title;

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }
}
