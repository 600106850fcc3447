/*
 * Builds one list row per position showing the name of a JQ entry. Each inflated row is cached by
 * position in myViewMap, so a later call for the same position returns that same view without
 * inflating it again or resetting its text. Scroll state changes are ignored.
 */
package com.britedex.external.scene.views.item;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.britedex.external.scene.entity.JQ;
import com.britedex.external.scene.entity.ListViewItemData;
import com.icity.activity.R;

import java.util.List;

public class PopListItem implements ListViewItem{
    final static String TAG = "PopListItem";
    /** 缓存的View的集合 */
    public SparseArray<View> myViewMap=new SparseArray<View>();
    private Context context=null;

    public PopListItem(Context context){
        this.context=context;
        myViewMap.clear();
    }

    @Override
    public View getListViewItem(List<ListViewItemData> data, int position) {
        // A cache hit skips everything below, so the row keeps the name it was given when it was
        // first built.
        View listItemView =myViewMap.get(position);
        // The data at this position must be a JQ, or the cast throws ClassCastException.
        JQ dat= (JQ) data.get(position);
        if (listItemView==null) {
            LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            listItemView =inflater.inflate(R.layout.ictity_scene_text_view, null);
            TextView tv=(TextView)listItemView.findViewById(R.id.tv_tv);
            tv.setText(dat.getName());
            myViewMap.put(position, listItemView);
        }
        return listItemView;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState,
                                     List<ListViewItemData> data) {

    }
}
