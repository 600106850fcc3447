/*
 * Adapts a list of push messages for a list view, showing each message's time, trimmed content and
 * an unread marker. getView keeps one inflated row per position in a sparse array and reuses it
 * whenever that position is asked for again, replacing the view the list offers for recycling.
 * Each row's holder is made once and stored as the view's tag, then refreshed from the current
 * entity on every call.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.structure.push.PushMessageEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.entity.UinViewHolder;
import com.britedex.unicorn.utils.CalendarUtils;
import com.britedex.unicorn.utils.TextUtil;
import com.icity.activity.R;

import java.util.List;

/**
 * 消息的适配器
 *
 */
public class MessageListAdapter extends BaseAdapter {

    private List<PushMessageEntity> mPushMessages = null;
    private Context mContext = null;
    /**
     * Row views keyed by position, filled lazily by getView and never cleared here, so a position
     * keeps its first view for the adapter's lifetime.
     */
    private SparseArray<View> mCacheView;

    public MessageListAdapter(Context context, List<PushMessageEntity> pushMessages) {
        mPushMessages = pushMessages;
        mContext = context;
        mCacheView = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return mPushMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mPushMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, not anything taken from the message.
        return position;
    }

    class ViewHolder extends UinViewHolder {

        @UinInjectView(id = R.id.time)
        TextView time;

        @UinInjectView(id = R.id.content)
        TextView content;

        @UinInjectView(id = R.id.read_state_img)
        ImageView readState;

        public ViewHolder(View convertView) {
            super(convertView);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view passed in is overwritten by the cached view for this position; null
        // means this position has not been shown yet.
        convertView = mCacheView.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_push_message_list, null);
            convertView.setTag(new ViewHolder(convertView));
            mCacheView.put(position, convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        PushMessageEntity pushMessage = mPushMessages.get(position);
        //是否已读
        if (pushMessage.isRead()) {
            // Read messages hide the marker with INVISIBLE rather than GONE, so the row keeps the
            // marker's space and the layout does not shift.
            holder.readState.setVisibility(View.INVISIBLE);
            //文字的颜色
            holder.content.setTextColor(mContext.getResources().getColor(R.color.activity_time_color_gray));
        } else {
            holder.readState.setVisibility(View.VISIBLE);
            holder.content.setTextColor(mContext.getResources().getColor(R.color.article_black_title));
        }
        //时间
        String createTime = pushMessage.getCreateTime();
        // When the create time is empty the time text is left as it was, so a cached row keeps
        // whatever it showed before.
        if (!TextUtils.isEmpty(createTime)) {
            holder.time.setText(CalendarUtils.formatDateTimeWithTime(createTime));
        }
        //内容
        holder.content.setText(TextUtil.trimString(pushMessage.getContent()));
        return convertView;
    }
}
