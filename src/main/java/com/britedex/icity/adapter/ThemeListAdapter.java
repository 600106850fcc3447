/*
 * Lists themes as rows showing an image, a title and a description. A row is inflated once per
 * position and cached in a SparseArray, with its ViewHolder stored as the view's tag; convertView
 * is not used. Each getView call reloads the image through ICUtils and resets both texts from the
 * ThemeEntity at that position.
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

import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.ThemeEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.icity.activity.R;

import java.util.ArrayList;

public class ThemeListAdapter extends BaseAdapter {

    private ArrayList<ThemeEntity> mData;
    private Context mContext;
    /**
     * The position-to-row cache; it lives as long as the adapter and is never cleared.
     */
    private SparseArray<View> mCacheView;

    /**
     * A null list is replaced by an empty one, so getCount returns 0.
     */
    public ThemeListAdapter(Context context, ArrayList<ThemeEntity> mData){
        this.mData = mData;
        this.mContext = context;
        this.mCacheView = new SparseArray<View>();
        if(this.mData == null){
            this.mData = new ArrayList<ThemeEntity>();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A cached view is reused only for the position it was first created for.
        View view = mCacheView.get(position);
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_theme,parent,false);
            view.setTag(new ViewHolder(view));
            mCacheView.put(position,view);
        }

        // The tag is set when the view is created, so every cached view has a holder.
        ViewHolder vh = (ViewHolder) view.getTag();
        bindView(vh,position);
        return view;
    }

    private void bindView(ViewHolder vh,int position){
        ThemeEntity entity = (ThemeEntity) getItem(position);
        // The image is requested on every bind, including rebinds of a cached row.
        ICUtils.loadImage(entity.getImageUrl(),vh.image);
        vh.content.setText(entity.getDescription());
        vh.title.setText(entity.getTitle());
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends UinViewHolder{

        @UinInjectView(id = com.britedex.ui.R.id.image)
        ImageView image;

        @UinInjectView(id = com.britedex.ui.R.id.title)
        TextView title;

        @UinInjectView(id = R.id.content)
        TextView content;

        public ViewHolder(View view){
            super(view);
        }
    }
}
