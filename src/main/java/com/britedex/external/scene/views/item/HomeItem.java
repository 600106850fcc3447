/*
 * Builds home-list rows of JDData entries whose layout alternates by position. Even positions use
 * the left-head layout with icons from mRightIcon, and odd positions use the right-head layout
 * with icons from mLeftIcon. Background color and icon both cycle through five entries by
 * position, and the picture loads asynchronously through one AsyncImageLoader shared by all rows.
 * Rows are cached per position in myViewMap, so each position is built once.
 */
package com.britedex.external.scene.views.item;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.external.scene.cache.AsyncImageLoader;
import com.britedex.external.scene.entity.JDData;
import com.britedex.external.scene.entity.ListViewItemData;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.utils.Screen;
import com.icity.activity.R;

import java.util.List;

/**
 * 
 * HomeItem
 * 
 */
public class HomeItem implements ListViewItem {

    /** 每个Item视图的Map集合 */
    public SparseArray<View> myViewMap;

    /** 标签 */
    static final String TAG = "HomeItem";

    private Context context = null;

    /**
     * One loader serves every row this instance builds.
     */
    private AsyncImageLoader asyncImageLoader;

    public HomeItem(Context context) {
        myViewMap = new SparseArray<View>();
        this.context = context;
        asyncImageLoader = new AsyncImageLoader();
    }

    /**
     * 
     * 获取列表Item
     * 
     * @return View
     */
    public View getListViewItem(final List<ListViewItemData> dataArray, final int position) {
        // A cached row is returned as is, so its layout choice and images stay fixed for that
        // position.
        View itemView = myViewMap.get(position);
        // The cast runs even on a cache hit; an entry that is not JDData throws
        // ClassCastException.
        final JDData data = (JDData) dataArray.get(position);
        // 如果缓存中没有则重新创建，并添加到缓存中
        if (itemView == null) {

            // Parity picks the layout, e.g. position 7 is odd and gets the right-head layout.
            if (position % 2 == 0) {// 向左走，图标显示在右侧

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                itemView = layoutInflater.inflate(R.layout.ictity_scene_left_head_item, null);

                View tempBg = itemView.findViewById(R.id.lh_item_left);
                TextView tempTxt = (TextView) itemView.findViewById(R.id.lh_item_title);
                TextView tempDesc = (TextView) itemView.findViewById(R.id.lh_item_desc);
                ImageView tempIcon = (ImageView) itemView.findViewById(R.id.lh_item_icon);
                ImageView tempImage = (ImageView) itemView.findViewById(R.id.lh_item_image);

                // The fractions 0.3125 and 0.6875 sum to 1 and match 150 and 330 out of 480, the
                // two widths passed alongside them.
                new Screen().setViewSize("r", tempBg, 150, 120, 0.3125f);
                new Screen().setViewSize("r", tempImage, 330, 120, 0.6875f);

                // position % 5 cycles the color every five rows, so Constant.mColor and
                // Constant.mRightIcon need at least five entries each; position 7 uses index 2.
                tempBg.setBackgroundColor(Constant.mColor[position % 5]);
                tempIcon.setBackgroundResource(Constant.mRightIcon[position % 5]);
                tempTxt.setText(data.getName());
                tempDesc.setText(data.getTitle());
                // getPic must not return null, because contains is called on it.
                String path = data.getPic();
                asyncImageLoader.loadBgBitmap(tempImage, context, path.contains("://") ? path : "http://" + path,
                        R.drawable.ictity_scene_list_default);
            } else {// 向右走，图标显示在左侧

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                itemView = layoutInflater.inflate(R.layout.ictity_scene_right_head_item, null);

                View tempBg = itemView.findViewById(R.id.rh_item_right);
                TextView tempTxt = (TextView) itemView.findViewById(R.id.rh_item_title);
                TextView tempDesc = (TextView) itemView.findViewById(R.id.rh_item_desc);
                ImageView tempIcon = (ImageView) itemView.findViewById(R.id.rh_item_icon);
                ImageView tempImage = (ImageView) itemView.findViewById(R.id.rh_item_image);

                new Screen().setViewSize("r", tempBg, 150, 120, 0.3125f);
                new Screen().setViewSize("r", tempImage, 330, 120, 0.6875f);

                // Same five-step cycle as the even branch, but this one reads icons from
                // mLeftIcon.
                tempBg.setBackgroundColor(Constant.mColor[position % 5]);
                tempIcon.setBackgroundResource(Constant.mLeftIcon[position % 5]);
                tempTxt.setText(data.getName());
                tempDesc.setText(data.getTitle());
                // getPic must not return null here either.
                String path = data.getPic();
                asyncImageLoader.loadBgBitmap(tempImage, context, path.contains("://") ? path : "http://" + path,
                        R.drawable.ictity_scene_list_default);
            }
            // 添加到缓存
            myViewMap.put(position, itemView);
        }
        return itemView;
    }

    /**
     * Intentionally empty: rows need no work on scroll changes.
     */
    @Override
    public void onScrollStateChanged(AbsListView scrollView, int scrollState,
            final List<ListViewItemData> dataArray) {
    }
}
