/*
 * Base list adapter that keeps the row view built for each position in a SparseArray and reuses it
 * instead of the convertView the list supplies. Subclasses supply the layout id, create the holder
 * for a new view, and bind data into it. getView inflates a view when there is no cached row or
 * caching is off, stores the holder as the view's tag and caches the view. It then calls bindView
 * on every call, cached or new.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britedex.unicorn.core.entity.UinViewHolder;

import java.util.List;

/**
 * @描述 带有ViewHolder缓存的适配器基类
 *
 */
public abstract class BaseCacheAdapter<T, ViewHolder extends UinViewHolder> extends BaseAdapter {

    private Context mContext;

    private List<T> mData;

    /**
     * Views are only added here or replaced, never removed, so each position seen keeps its row
     * for the life of the adapter.
     */
    private SparseArray<View> mCacheView;

    // ViewHolder开关标记
    private boolean isCache = true;

    public BaseCacheAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
        this.mCacheView = new SparseArray<View>();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, but getItem still reads it directly.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The recycled convertView passed in is discarded; only this adapter's cache decides
        // whether a view is reused.
        convertView = mCacheView.get(position);

        // With caching off, every call inflates a new view and overwrites the cached one for this
        // position.
        if (convertView == null || !isCache) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
            viewHolder = getViewHolder(convertView);
            convertView.setTag(viewHolder);
            mCacheView.put(position, convertView);
        }

        // On a cache hit no holder was created above, so the one stored in the view's tag is used.
        if (viewHolder == null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(position, viewHolder);
        return convertView;
    }

    protected Context getContext() {
        return mContext;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    /**
     * 提供Item布局ID
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 提供一个ViewHolder
     *
     * @param convertView
     * @return
     */
    public abstract ViewHolder getViewHolder(View convertView);

    /**
     * 绑定列表项视图
     */
    public abstract void bindView(int position, ViewHolder holder);
}
