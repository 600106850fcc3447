/*
 * Shows search-history entries as single-text rows. Each position's row is inflated once and kept
 * in a SparseArray; convertView is ignored. Every getView call rebinds the row's text from the
 * entity at that position.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britedex.icity.model.entity.SearchHistoryEntity;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 搜索历史记录
 */
public class SearchHistoryAdapter extends BaseAdapter{

    private Context mContext;
    private List<SearchHistoryEntity> mData;
    /**
     * Views are cached per position and never released. If the list shrinks, views for old
     * positions stay in memory.
     */
    private SparseArray<View> mCacheView;

    public SearchHistoryAdapter(Context mContext,List<SearchHistoryEntity> mData){
        this.mContext = mContext;
        this.mData = mData;
        if(this.mData == null){
            this.mData = new ArrayList<SearchHistoryEntity>();
        }
        mCacheView = new SparseArray<View>();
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

        // The same position always returns the same view, and only its text is updated.
        View view = mCacheView.get(position);
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_search_history,parent,false);
            mCacheView.put(position, view);
        }
        bindView(view,position);
        return view;
    }

    private void bindView(View convertView, int position){
        // No holder is stored, so the text view is looked up on every bind.
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        SearchHistoryEntity entity = (SearchHistoryEntity) getItem(position);
        // String.valueOf turns the key into text, whatever type getKey returns.
        tv.setText(String.valueOf(entity.getKey()));
    }
}
