/*
 * Fills a three-column grid of icon and label cells, each cell drawing right and bottom divider
 * lines. Data lives in a SparseArray whose keys are the grid positions. A new cell is inflated on
 * every getView call, with no cache and no recycling, and optView sets the divider visibility
 * before the icon and text are bound.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.icity.activity.R;

public class WisdomMoreAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Keys must run from 0 to size minus 1: getItem looks up the position as a key, and a missing
     * key yields null.
     */
    private SparseArray<MoreEntity> mData;

    public WisdomMoreAdapter(Context mContext, SparseArray<MoreEntity> mData){
        this.mContext = mContext;
        this.mData = mData;
        if(this.mData == null){
            this.mData = new SparseArray<MoreEntity>();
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
        // The row id comes from the entity rather than the position.
        return mData.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated every time, so no state carries over between calls.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_wisdom_control,parent,false);
        ViewHolder vh = new ViewHolder(view);
        bindView(vh,position);
        return view;
    }

    private void bindView(ViewHolder vh,int position){
        optView(vh, position);
        MoreEntity data = (MoreEntity) getItem(position);
        vh.image.setImageResource(data.images);
        vh.text.setText(data.text);
    }

    private void optView(ViewHolder vh,int position){
        // The right divider is hidden on the last column, at positions 2, 5, 8 and so on. For
        // example, position 5 gives 6 % 3 == 0, so its line is hidden.
        if((position + 1) % 3 == 0){
            vh.rightLine.setVisibility(View.GONE);
        }else{
            vh.rightLine.setVisibility(View.VISIBLE);
        }

        // Only first-row cells, positions 0 to 2, get a bottom divider, and only when a second row
        // exists. With 3 items no cell shows one; with 4 items, positions 0, 1 and 2 do.
        if(position <= 2 && getCount() > 3){
            vh.bottomLine.setVisibility(View.VISIBLE);
        }else{
            vh.bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * images is a drawable resource id passed to setImageResource. The private fields stay
     * reachable by the adapter because this class is nested in it.
     */
    public static class MoreEntity{
        private int images;
        private String text;
        private long id;
        public MoreEntity(int images,String text,long id){
            this.images = images;
            this.text = text;
            this.id = id;
        }
    }

    /**
     * Divider views are included so that optView can toggle them per cell.
     */
    class ViewHolder extends UinViewHolder{

        @UinInjectView(id = com.britedex.ui.R.id.image)
        ImageView image;

        @UinInjectView(id = R.id.text)
        TextView text;

        @UinInjectView(id = R.id.layout_bottom_line)
        ImageView bottomLine;

        @UinInjectView(id = R.id.layout_right_line)
        ImageView rightLine;

        public ViewHolder(View view){
            super(view);
        }
    }
}
