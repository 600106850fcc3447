/*
 * Pager adapter that builds one page per RadioEntity, showing its title. Pages are inflated when
 * the pager asks for them and removed from the container when the pager releases them.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britedex.icity.model.entity.RadioEntity;
import com.icity.activity.R;

import java.util.ArrayList;

public class RadioViewAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<RadioEntity> mData;

    public RadioViewAdapter(Context mContext, ArrayList<RadioEntity> mData) {
        this.mContext = mContext;
        this.mData = mData;
        // A null list becomes an empty one, so the pager shows no pages.
        if(mData == null){
            this.mData = new ArrayList<RadioEntity>();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The container supplies layout parameters without attaching the view, and the view is
        // then added explicitly.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_radio_view,container,false);
        bindView(view,position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because each key object is the view returned by instantiateItem.
        container.removeView((View) object);
    }

    private void bindView(View view,int position){
        RadioEntity radioEntity = mData.get(position);
        TextView textView = (TextView) view.findViewById(R.id.name);
        textView.setText(radioEntity.getTitle());
    }
}
