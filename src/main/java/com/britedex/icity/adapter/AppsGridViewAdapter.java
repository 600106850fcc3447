/*
 * Adapts a list of app entries to a grid and appends a built-in "more" entry at the end. That
 * entry has app id "-1", a drawable resource id stored as a string in place of an image URL, and a
 * new-app flag taken from LaunchServer.hasNewApp(). notifyDataSetChanged removes that entry and
 * builds it again, so it stays last and its flag is refreshed. bindView shows a badge when an
 * entry's state is "1", and loads the local icon only for the "-1" entry in the last slot.
 */
package com.britedex.icity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.service.LaunchServer;
import com.icity.activity.R;

import java.util.ArrayList;

public class AppsGridViewAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The caller's list is kept by reference, so the "more" entry is added to, and later removed
     * from, that same list.
     */
    private ArrayList<AppsEntity> mData;

    /**
     * Holds the exact object last appended, so notifyDataSetChanged can remove it before adding a
     * new one.
     */
    private AppsEntity mLastEntity;

    public AppsGridViewAdapter(Context context, ArrayList<AppsEntity> data) {
        mContext = context;
        mData = data;
        if (mData == null) {
            mData = new ArrayList<AppsEntity>();
        }
        if (isShowMore()) {
            addLastEntity();
        }
    }

    /**
     * The constructor calls this method, so an override runs before any fields of a subclass are
     * initialised.
     */
    public boolean isShowMore() {
        return true;
    }

    /**
     * 添加最后一个展开的列表项
     */
    private void addLastEntity() {
        AppsEntity lastEntity = new AppsEntity();
        // The resource id is stored as text so that bindView can turn it back into an int with
        // Integer.parseInt.
        lastEntity.setImageUrl(String.valueOf(R.drawable.icon_more));
        lastEntity.setName(mContext.getString(R.string.text_more));
        lastEntity.setAppId("-1");

        LaunchServer launchServer = new LaunchServer();
        boolean hasNewApp = launchServer.hasNewApp();
        String state = "";
        if (hasNewApp) {
            state = "1";
        } else {
            state = "0";
        }
        lastEntity.setNewState(state);
        mData.add(lastEntity);
        mLastEntity = lastEntity;
    }

    @Override
    public void notifyDataSetChanged() {
        // Each call moves the "more" entry, with its new state, to the end before the base class
        // refreshes the grid.
        if (isShowMore()) {
            // If the caller has cleared the list, remove finds nothing and a new "more" entry is
            // still appended.
            mData.remove(mLastEntity);
            addLastEntity();
        }
        super.notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_item_home_app, parent, false);
        }
        bindView(position, convertView);
        return convertView;
    }

    private void bindView(int position, View view) {
        AppsEntity entity = mData.get(position);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.app_image_view);
        TextView name = (TextView) view.findViewById(R.id.app_name);
        ImageView newView = (ImageView) view.findViewById(R.id.new_image);
        // Any state other than "1" hides the badge with INVISIBLE, so its space in the layout is
        // kept.
        if (entity.getNewState().equals("1")) {
            newView.setVisibility(View.VISIBLE);
        } else {
            newView.setVisibility(View.INVISIBLE);
        }

        // Both checks are needed: with 5 apps plus "more", getCount() is 6 and only position 5
        // takes the resource path. An id of "-1" at any other position goes through loadImage.
        if ("-1".equals(entity.getAppId()) && position == getCount() - 1) {
            imageView.setImageResource(Integer.parseInt(entity.getImageUrl()));
        } else {
            ICUtils.loadImage(entity.getImageUrl(), imageView);
        }
        name.setText(entity.getName());
    }
}
