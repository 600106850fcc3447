/*
 * Shows a sorted list of cities with section headers. Each row compares its sort key with the keys
 * of its neighbours. A row whose key differs from the row before shows the header, which is either
 * the key itself or a fixed label for the special keys "#" and "?". A row whose key differs from
 * the row after gets a full-width divider; otherwise the divider is inset 15 px on each side.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedex.icity.model.entity.CityEntity;
import com.icity.activity.R;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CityEntity> list;

    public CityListAdapter(Context context, List<CityEntity> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_city_list, null);
            holder = new ViewHolder();
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.line1 = (LinearLayout) convertView.findViewById(R.id.iv_citylistitem_line);
            holder.line2 = (ImageView) convertView.findViewById(R.id.iv_citylistitem_line2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getCityName());
        String currentStr = list.get(position).getNameSort();
        // The " " fallback means the first row always shows a header, unless its own key is " ".
        // For keys A, A, B: row 0 shows header "A" and an inset divider; row 1 shows no header and
        // a full-width divider; row 2 shows header "B".
        String previousStr = (position - 1) >= 0 ? list.get(position - 1).getNameSort() : " ";
        String nextStr = (position + 1) < list.size() ? list.get(position + 1).getNameSort() : " ";

        // The last row compares against the " " fallback, so it gets the full-width divider.
        if (!nextStr.equals(currentStr)) {
            holder.line2.setPadding(0, 0, 0, 0);
        } else {
            holder.line2.setPadding(15, 0, 15, 0);
        }

        if (!previousStr.equals(currentStr)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.VISIBLE);
            // "#" labels the group "你当前的位置可能是" (your current location may be), and "?" labels it
            // "经常选择的城市" (frequently chosen cities).
            if (currentStr.equals("#")) {
                holder.alpha.setText("你当前的位置可能是");
            } else if (currentStr.equals("?")) {
                holder.alpha.setText("经常选择的城市");
            } else {
                holder.alpha.setText(currentStr);
            }
            holder.alpha.setEnabled(false);
            holder.line1.setEnabled(false);
        } else {
            // A reused view may still show an earlier header, so both parts are hidden explicitly.
            holder.alpha.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        LinearLayout line1;
        ImageView line2;
        TextView alpha;
        TextView name;
    }
}
