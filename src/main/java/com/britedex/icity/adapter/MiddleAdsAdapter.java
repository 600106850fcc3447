/*
 * Shows a list of ad images, one image view per row, loading each ad's image URL into it. getView
 * follows the usual recycle pattern: a row is inflated and its holder stored as the tag only when
 * no recycled view is given; otherwise the holder is read back from the recycled view's tag.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.AdsEntity;
import com.icity.activity.R;

import java.util.ArrayList;

public class MiddleAdsAdapter extends BaseAdapter {

    private ArrayList<AdsEntity> mData;
    private Context mContext;

    public MiddleAdsAdapter(ArrayList<AdsEntity> data, Context context) {
        mData = data;
        mContext = context;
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
        ViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_middle_ads_item, null);
            holder = new ViewHolder();
            holder.adsImage = (ImageView)convertView.findViewById(R.id.ads_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdsEntity entity = mData.get(position);
        // Runs on every call, including for recycled rows, so a reused row always gets this
        // position's image requested.
        ICUtils.loadImage(entity.getImageUrl(),holder.adsImage);
        return convertView;
    }

    /**
     * Holds the image view found once per inflated row, so reuse skips findViewById.
     */
    static class ViewHolder {
        ImageView adsImage;
    }
}
