/*
 * Builds one row per nearby restaurant for a list, showing name, distance in meters, price per
 * person and a rating, each with part of its text colored. Each row also gets two buttons: one
 * starts ICRoutePlanActivity with the place's GPS value, and one dials its phone number. Rows are
 * cached in myViewMap by position, so each position is inflated and bound once, and later calls
 * return the same view. The scroll-state callback does nothing.
 */
package com.britedex.external.scene.views.item;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britedex.external.scene.ac.ICRoutePlanActivity;
import com.britedex.external.scene.entity.ListViewItemData;
import com.britedex.external.scene.entity.NearData;
import com.britedex.external.scene.utils.Tools;
import com.icity.activity.R;

import java.util.List;

/**
 * 
 * FoodItem
 * 
 */
public class FoodItem implements ListViewItem {

    /** 每个Item视图的Map集合 */
    public SparseArray<View> myViewMap;

    /** 标签 */
    static final String TAG = "FoodItem";

    private Context context = null;

    /**
     * The map starts empty and is keyed by list position.
     */
    public FoodItem(Context context) {
        myViewMap = new SparseArray<View>();
        this.context = context;
    }

    @Override
    public View getListViewItem(final List<ListViewItemData> dataArray, final int position) {
        // A cached row is returned without rebinding, so changes to dataArray at this position do
        // not show until myViewMap is cleared.
        View itemView = myViewMap.get(position);
        // The cast runs even on a cache hit; an entry that is not NearData throws
        // ClassCastException.
        final NearData data = (NearData) dataArray.get(position);
        // 如果缓存中没有则重新创建，并添加到缓存中
        if (itemView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            itemView = layoutInflater.inflate(R.layout.ictity_scene_food_list_item, null);

            TextView mTitle = (TextView) itemView.findViewById(R.id.food_list_item_title);

            TextView mDistance = (TextView) itemView.findViewById(R.id.food_list_item_distance);
            mTitle.setText(data.getName());
            mDistance.setText(data.getJuli() + "米");

            TextView mPrice = (TextView) itemView.findViewById(R.id.food_list_item_price);
            TextView mStar = (TextView) itemView.findViewById(R.id.food_list_item_star);

            String tempStr = data.getPrice();
            if (Tools.isNotNull(tempStr)) {
                // "人均: ￥" puts ￥ at index 4, so the span from 4 to 5 + length covers the sign and
                // amount; "45" colors indexes 4 to 7 of a 7-character text.
                Tools.setColorText(mPrice, "人均: ￥" + tempStr, "#ffff6600", 4, 5 + tempStr.length(), 0, true);
            } else {
                // With no price, the span from 4 to 5 colors only 无.
                Tools.setColorText(mPrice, "人均: 无", "#ffff6600", 4, 5, 0, true);
            }

            // tempStr is reused for the rating once the price text is set.
            tempStr = data.getPingfen();
            if (Tools.isNotNull(tempStr)) {
                // "好评度: " is five characters, so the span from 5 to 5 + length covers just the
                // rating value; "4.5" colors indexes 5 to 8.
                Tools.setColorText(mStar, "好评度: " + tempStr, "#ffff6600", 5, 5 + tempStr.length(), 0, true);
            } else {
                // With no rating, the span from 5 to 6 colors only 无.
                Tools.setColorText(mStar, "好评度: 无", "#ffff6600", 5, 6, 0, true);
            }

            ImageButton mHere = (ImageButton) itemView.findViewById(R.id.food_list_item_here);
            ImageButton mCall = (ImageButton) itemView.findViewById(R.id.food_list_item_call);

            // 线路规划
            mHere.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only on release, and returning true consumes every touch event on the
                    // button.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Intent intent = new Intent();
                        intent.putExtra("gps", data.getGps());
                        intent.setClass(context, ICRoutePlanActivity.class);
                        context.startActivity(intent);
                    }
                    return true;
                }
            });

            mCall.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Dials only when Tools.isNotNull accepts the number; otherwise the
                        // release does nothing.
                        if (Tools.isNotNull(data.getTel())) {
                            Tools.dial(context, data.getTel());
                        }
                    }
                    return true;
                }
            });
            // 添加到缓存
            myViewMap.put(position, itemView);
        }
        return itemView;
    }

    /**
     * Intentionally empty: rows need no work on scroll changes.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState,
            final List<ListViewItemData> dataArray) {
    }

}
