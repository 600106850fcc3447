/*
 * Shows a drop-down list in a PopupWindow below a given view and reports the tapped row's index to
 * a LoadDataListener. The popup, its ListView and adapter are built once in the constructor. Each
 * show call loads new rows into the adapter and reattaches it before displaying. A tap calls the
 * listener, records an analytics event and dismisses the popup; MENU or BACK also dismiss it.
 */
package com.britedex.external.scene.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.britedex.external.scene.adapter.ListViewAdapter;
import com.britedex.external.scene.entity.ListViewItemData;
import com.britedex.external.scene.views.item.ListViewItem;
import com.britedex.external.scene.views.item.PopListItem;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ListPopupWindow {
    static final String TAG = "ListPopupWindow";
    private PopupWindow popup;
    private View view;
    private Activity activity;
    private ListViewAdapter listViewAdapter;
    private ListView listView;
    private ListViewItem listViewItem;
    /**
     * Read on each row tap, so it must be set through setLoadDataListener before the popup is
     * shown.
     */
    public LoadDataListener listener; // 定义接口

    public interface LoadDataListener {
        public void update(int index);

    }

    public ListPopupWindow(Activity activity) {
        this.activity = activity;

        initPopWindow();
    }

    private void initPopWindow() {
        view = View.inflate(activity, R.layout.ictity_scene_pop_list, null);
        listView = (ListView) view.findViewById(R.id.pop_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // position is the tapped row's index within the list last passed to show.
                listener.update(position);
                MobclickAgent.onEvent(activity, "jq");// 自定义事件
                popup.dismiss();
            }
        });

        // 初始化 ListView item 适配器类
        listViewItem = new PopListItem(activity);
        listViewAdapter = new ListViewAdapter(listViewItem);

        popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        // Click the blank area,dismiss PopupWindow
        popup.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.ictity_scene_list_item_bg));
        // Focus lets the popup's content view receive the key events handled below.
        popup.setFocusable(true);
        popup.update();
        // Click the MENU,dismiss PopupWindow
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                        && popup.isShowing()) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    public void show(View parent, int Yoffset, List<ListViewItemData> datas) {
        listViewAdapter.setData(datas);
        // Setting the adapter again after setData makes the ListView rebuild its rows from the new
        // list.
        listView.setAdapter(listViewAdapter);
       
        // The popup sits at the top, centred horizontally, Yoffset plus dimen_40 pixels down;
        // getDimension returns pixels and the cast drops the fraction.
        popup.showAtLocation(parent, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, Yoffset+(int) activity.getResources().getDimension(R.dimen.dimen_40));
    }
    
    
    

    //设置接口数据
    public void setLoadDataListener(LoadDataListener listener)
    {
        this.listener = listener;
    }

}
