/*
 * Binds app entries into two-column grid cells showing an icon, a name, a "new" badge and divider
 * lines. The base cache adapter takes the layout from getLayoutId, builds holders through
 * getViewHolder and calls bindView for each position. bindView hides the bottom divider for cells
 * in the last row, comparing the row count from the item total with the cell's one-based row
 * number.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.entity.MoreAppsEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.britedex.unicorn.imageloader.core.listener.SimpleImageLoadingListener;
import com.icity.activity.R;

import java.util.List;

/**
 * 列表适配器.
 *
 */
public class MoreServerGridAdapter  extends BaseCacheAdapter<MoreAppsEntity, MoreServerGridAdapter.ViewHolder> {

    public MoreServerGridAdapter(Context context, List<MoreAppsEntity> data) {
        super(context, data);
    }

    @Override
    public ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    class ViewHolder extends UinViewHolder {

        @UinInjectView(id = R.id.new_tab)
        View newTab;

        @UinInjectView(id = R.id.layout_bottom_line)
        View bottomLine;

        @UinInjectView(id = R.id.layout_right_line)
        View rightLine;

        @UinInjectView(id = R.id.imageView)
        ImageView icon;

        @UinInjectView(id = com.britedex.ui.R.id.title)
        TextView title;


        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    @Override
    public void bindView(int position, ViewHolder holder) {
        // With 5 items the last line is (5+2-1)/2 = 3, and position 4 gives (4+1)/2+1 = 3, so that
        // cell loses its bottom line; this method only makes the line invisible and never makes it
        // visible again.
        int lastLine = getLastLine(getCount(), 2); //最后一行的行号
        int currentLine = getLine(position, 2); //当前位置的行号
        if (lastLine == currentLine) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }
        // getItem's result is cast to AppsEntity, so every element of the list must be an
        // AppsEntity instance.
        AppsEntity webHome = (AppsEntity) getItem(position);
        // The badge shows only when the new state is exactly "1"; any other value, null included,
        // gives GONE.
        holder.newTab.setVisibility("1".equals(webHome.getNewState())? View.VISIBLE : View.GONE);
        holder.title.setText(webHome.getName());
        ICUtils.loadImage(false, webHome.getImageUrl(), holder.icon,new SimpleImageLoadingListener());
    }

    /**
     * Ceiling division of count by columns: 6 items in 2 columns give 3 rows, 7 give (7+1)/2 = 4,
     * and 0 gives 0.
     */
    private int getLastLine(int count, int maxColumn) {
        return (count % maxColumn == 0) ? (count / maxColumn) : (((count + maxColumn) - 1) / maxColumn);
    }
    //计算当前第几行
    private int getLine(int i, int maxColumn) {
        // Turns the zero-based index into a one-based row: index 0 and 1 give row 1, index 2 gives
        // row 2.
        return (i + 1) % maxColumn == 0 ? (i + 1) / maxColumn : ((i + 1) / maxColumn) + 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_more_server_grid;
    }



}
