/*
 * Reuses the news row rendering of NewsListAdapter for the news in a SearchEntity and adds a click
 * that opens the tapped item through EventTurnHelper.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.britedex.icity.model.entity.NewsEntity;
import com.britedex.icity.model.entity.SearchEntity;
import com.britedex.icity.structure.event.EventTurnHelper;

/**
 * 搜索结果（新闻）列表；行点击由适配器自己打开新闻
 */
public class SearchAdapter extends NewsListAdapter {

    private Context mContext;

    public SearchAdapter(Context context, SearchEntity entity) {
        super(context, entity.getNews());
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every call, so a recycled row's listener is replaced and always opens the item at
        // its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTurnHelper.turnNewsList(mContext, (NewsEntity) getItem(position));
            }
        });
        return view;
    }
}
