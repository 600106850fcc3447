package com.britedex.external.scene.views.item;

import android.view.View;
import android.widget.AbsListView;

import com.britedex.external.scene.entity.ListViewItemData;

import java.util.List;

/**
 * 
 * ListViewItem
 * 
 */
public interface ListViewItem {

    /**
     * 
     * 获取列表Item
     * 
     * @return View
     */
    public View getListViewItem(final List<ListViewItemData> dataArray, final int position);

    /**
     * 
     * 列表滑动状态改变
     * 
     */
    public void onScrollStateChanged(AbsListView scrollView, int scrollState,
            final List<ListViewItemData> dataArray);
}
