/*
 * Binds paid-video entries to list rows using convertView recycling, with a ViewHolder stored as
 * each row's tag. Each row shows a thumbnail and a type image loaded through ICUtils, the title,
 * an optional hot or recommended badge, and a green paid or red unpaid label.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.PayVideoEntity;
import com.icity.activity.R;

import java.util.List;

public class PlayVideoListAdapter extends BaseAdapter {

    private List<PayVideoEntity> list = null;
    private Context context = null;

    public PlayVideoListAdapter(List<PayVideoEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not asked for any position.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // The row is inflated without a parent, so the layout attributes on the layout's root
            // element are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_pay_video_list_item, null);
            vh = new ViewHolder();
            vh.cvThumb = (ImageView) convertView.findViewById(R.id.cvThumb);
            vh.tvTitle = (TextView) convertView.findViewById(com.britedex.ui.R.id.title);
            vh.tvIsPay = (TextView) convertView.findViewById(R.id.tv_ispay);
            vh.cvType = (ImageView) convertView.findViewById(R.id.video_category);
            vh.videoTag = (ImageView) convertView.findViewById(R.id.video_tag);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        PayVideoEntity video = list.get(position);
        ICUtils.loadImage(video.getThumb(), vh.cvThumb);
        ICUtils.loadImage(video.getType(), vh.cvType);
        vh.tvTitle.setText(video.getTitle());
        // The tag must be a decimal integer string, otherwise parseInt throws. A tag of 1 shows
        // the hot badge, 2 shows the recommended badge, and anything else hides it. Visibility is
        // set in every branch because a recycled row may still show the previous item's badge.
        int tag = Integer.parseInt(video.getTag());
        switch (tag) {
            case 1:
                vh.videoTag.setImageResource(R.drawable.bg_hot);
                vh.videoTag.setVisibility(View.VISIBLE);
                break;
            case 2:
                vh.videoTag.setImageResource(R.drawable.bg_recommend);
                vh.videoTag.setVisibility(View.VISIBLE);
                break;
            default:
                vh.videoTag.setVisibility(View.GONE);
                break;
        }
        // Only "1" counts as paid. Both branches set the text and the colour so that recycled rows
        // never keep the old state.
        if ("1".equals(video.getIsPay())) {
            vh.tvIsPay.setText("已付费");
            vh.tvIsPay.setTextColor(Color.GREEN);
        } else {
            vh.tvIsPay.setText("未付费");
            vh.tvIsPay.setTextColor(Color.RED);
        }
        return convertView;
    }

    /**
     * Holds the views found once at inflation so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView cvThumb;
        TextView tvTitle;
        TextView tvIsPay;
        ImageView cvType;
        ImageView videoTag;
    }
}
