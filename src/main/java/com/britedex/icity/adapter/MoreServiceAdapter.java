/*
 * Lists service groups, each row showing a group title above a nested grid of that group's apps.
 * bindView gives each row's grid a fresh MoreServerGridAdapter over the group's apps and, when a
 * listener was supplied, forwards grid clicks to it with both the group position and the clicked
 * cell's position.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.britedex.icity.model.entity.MoreServiceEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.icity.activity.R;

import java.util.List;

/**
 * 列表适配器.
 *
 */
public class MoreServiceAdapter extends BaseCacheAdapter<MoreServiceEntity, MoreServiceAdapter.ViewHolder> {

    /**
     * May be null; then the grid cells get no click handler from this adapter.
     */
    private OnServerItemClickListener mListener;

    public MoreServiceAdapter(Context context, List<MoreServiceEntity> data, OnServerItemClickListener listener) {
        super(context, data);
        mListener = listener;
    }

    @Override
    public ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    class ViewHolder extends UinViewHolder {

         @UinInjectView(id = R.id.grid_view)
        GridView gridView;

        @UinInjectView(id = com.britedex.ui.R.id.title)
        TextView title;


        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    @Override
    public void bindView(int position, ViewHolder holder) {
        MoreServiceEntity entity = (MoreServiceEntity) getItem(position);
        holder.title.setText(entity.getTitle());
        // A new grid adapter is built on every bind, so rebinding a row rebuilds its whole grid.
        holder.gridView.setAdapter(new MoreServerGridAdapter(getContext(), entity.getApps()));
        if (mListener != null) {
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // position is the outer row captured when the handler was created and pos is
                    // the index inside that group's grid; the third app of the second group
                    // reports 1 and 2.
                    mListener.onItemClick(parent, view, position, pos, id);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_more_server;
    }

    /**
     * Receives both indices so the caller can locate the app as group parentPosition, item pos.
     */
    public interface OnServerItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int parentPosition, int pos, long id);
    }

}
