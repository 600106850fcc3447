/*
 * Shows news items as rows with an image, trimmed title and read count. As in the message adapter,
 * getView keeps one inflated row per position in a sparse array in place of the recycled view it
 * is offered, creates the holder once per row as its tag, and bindView refills the image and texts
 * from the entity on each call. A null list is replaced with an empty one.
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
import com.britedex.icity.model.entity.NewsEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.icity.activity.R;

import java.util.ArrayList;

/**
 * 新闻列表的适配器
 *
 */
public class NewsListAdapter extends BaseAdapter {

    private ArrayList<NewsEntity> mNewsEntities;
    /**
     * Grows with each new position shown and is not cleared in this class, so a position keeps the
     * same row view even if the list changes.
     */
    private SparseArray<View> mCacheView;
    private Context mContext;

    public NewsListAdapter(Context context, ArrayList<NewsEntity> data) {
        mContext = context;
        mNewsEntities = data;
        mCacheView = new SparseArray<>();
        if (mNewsEntities == null) {
            mNewsEntities = new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        return mNewsEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = mCacheView.get(position);
        if (convertView == null) {
            // Inflated against the parent without attaching, so the parent's layout params apply.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_news, parent, false);
            convertView.setTag(new ViewHolder(convertView));
            mCacheView.put(position, convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        NewsEntity entity = (NewsEntity) getItem(position);
        ICUtils.loadImage(entity.getImageUrl(), holder.image);
        // String.valueOf turns a null title into the text "null" before trimming instead of
        // throwing.
        holder.content.setText(String.valueOf(entity.getTitle()).trim());
        // The view count is joined directly to the read label, so 120 views show as 120 followed
        // by the text_read string.
        holder.readCount.setText(entity.getViews() + mContext.getString(R.string.text_read));
    }

    class ViewHolder extends UinViewHolder {
        @UinInjectView(id = com.britedex.ui.R.id.image)
        ImageView image;

        @UinInjectView(id = R.id.content)
        TextView content;

        @UinInjectView(id = R.id.read_count)
        TextView readCount;

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

}
