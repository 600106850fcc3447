/*
 * Builds navigation entries, each with an icon, title, description and right divider, for a
 * three-column grid from a list of the nested MoreEntity records. getView reuses a recycled row
 * when given one but creates a new holder on every call, which injects the views again, then
 * bindView sets colors, enabled state and texts from the entry. A null list is replaced with an
 * empty one, so the count is zero instead of failing.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.britedex.unicorn.utils.TextUtil;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器.
 */
public class NavigationItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null after construction.
     */
    private List<MoreEntity> mData;

    public NavigationItemAdapter(Context context, List<MoreEntity> data) {
        mContext = context;
        mData = data;
        if (mData == null) {
            mData = new ArrayList<MoreEntity>();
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
        // The item id is the entry's type rather than its position, so two entries with the same
        // type share an id.
        return mData.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the parent's layout params apply
            // to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_navigation_more, parent, false);
        }

        // The holder is not kept as a tag, so each call looks the views up again.
        ViewHolder viewHolder = new ViewHolder(convertView);
        bindView(position, viewHolder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        MoreEntity entity = (MoreEntity) getItem(position);
        holder.icon.setImageResource(entity.getIcon());
        // Disabled entries get a disabled icon and gray title; the enabled branch sets both back
        // explicitly because a recycled row may carry the other state.
        if (!entity.isEnable()) {
            holder.icon.setEnabled(false);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.font_gray_s));
        } else {
            holder.icon.setEnabled(true);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        holder.title.setText(TextUtil.trimString(entity.getTitle()));
        holder.description.setText(TextUtil.trimString(entity.getDescription()));
        // Positions 2, 5, 8 and so on are the last column of a three-column row and hide their
        // right divider; position 4 gives 5 % 3 = 2, so its divider stays visible.
        if ((position + 1) % 3 == 0){
            holder.layoutRightLine.setVisibility(View.GONE);
        }else {
            holder.layoutRightLine.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder extends UinViewHolder {

        @UinInjectView(id = com.britedex.ui.R.id.icon)
        ImageView icon;

        @UinInjectView(id = com.britedex.ui.R.id.title)
        TextView title;

        @UinInjectView(id = com.britedex.ui.R.id.description)
        TextView description;

        @UinInjectView(id = R.id.layout_right_line)
        View layoutRightLine;

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Plain record for one navigation entry; isEnable starts true, so an entry is enabled unless
     * setEnable(false) is called.
     */
    public static class MoreEntity {
        private String title;
        private String description;
        /**
         * Also serves as the adapter's item id.
         */
        private int type;
        /**
         * A drawable resource id passed straight to setImageResource.
         */
        private int icon;
        private String url;
        private boolean isEnable = true;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean isEnable) {
            this.isEnable = isEnable;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

    }
}
