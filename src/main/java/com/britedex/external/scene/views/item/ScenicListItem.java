/*
 * Inflates a new row on every call, showing the name of a JDData entry and a map button that is
 * visible only when the item was constructed with isSearch true. Tapping the button starts
 * ICMapActivity with the entry as extra "po" and its name as extra "title". Each new row replaces
 * the earlier one stored in myViewMap under its position. Scroll state changes are ignored.
 */
package com.britedex.external.scene.views.item;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britedex.external.scene.ac.ICMapActivity;
import com.britedex.external.scene.entity.JDData;
import com.britedex.external.scene.entity.ListViewItemData;
import com.icity.activity.R;

import java.util.List;

public class ScenicListItem implements ListViewItem{
    final static String TAG = "ScenicListItem";
    /** 缓存的View的集合 */
    public SparseArray<View> myViewMap=new SparseArray<View>();
    private Context context=null;
    private boolean isSearch;
    public ScenicListItem(Context context,boolean isSearch) {
        this.context=context;
        this.isSearch=isSearch;
        myViewMap.clear();
    }
    public static final int IMAGE_COUNT = 1;
    @Override
    public View getListViewItem(List<ListViewItemData> data, int position) {
        // The entry is final so the click listener below can capture it. It must be a JDData, or
        // the cast throws.
        final JDData dat= (JDData) data.get(position);
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItemView=inflater.inflate(R.layout.ictity_scene_scenic_list_item, null);
        ImageButton ibtn_hide = (ImageButton) listItemView.findViewById(R.id.image_b);
        // With GONE the hidden button also gives up its layout space.
        ibtn_hide.setVisibility(isSearch?View.VISIBLE:View.GONE);
        ibtn_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // The Intent extra API requires JDData to be Serializable or Parcelable for this
                // call to compile.
                intent.putExtra("po",dat);
                intent.putExtra("title",dat.getName());
                intent.setClass(context, ICMapActivity.class);
                context.startActivity(intent);
            }
        });
        TextView tv=(TextView)listItemView.findViewById(R.id.ictity_scene_tv);
        tv.setText(dat.getName());
        // The view is stored on every call, so the map always holds the most recently built row
        // for this position.
        myViewMap.put(position, listItemView);
        return listItemView;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState,
                                     List<ListViewItemData> data) {
    }
}
