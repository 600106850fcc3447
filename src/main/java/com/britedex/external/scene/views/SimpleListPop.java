/*
 * Shows a fixed list of strings in a popup and reports the tapped row's index to a
 * LoadDataListener. The constructor turns the strings into single-entry maps for a SimpleAdapter,
 * builds the ListView and sizes the popup from the item count. show only positions it. A tap calls
 * the listener and then dismisses the popup, and MENU or BACK dismisses it as well.
 */
package com.britedex.external.scene.views;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.icity.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleListPop {
    static final String TAG = "SimpleListPop";
    private PopupWindow popup;
    private View view;
    private Activity activity;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> content;
    private ListView listView;
    /**
     * Used on each row tap, so setLoadDataListener has to be called before the user can pick a
     * row.
     */
    public LoadDataListener listener; // 定义接口

    public interface LoadDataListener {
        public void update(int index);

    }

    public SimpleListPop(Activity activity, String[] content) {
        this.activity = activity;
        initPopWindow(content);
    }

    private void initPopWindow(String[] content) {
        // Each map holds one entry under "name", the key the adapter below binds to the text view
        // tv_tv.
        this.content = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < content.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("name", content[i]);
            this.content.add(item);
        }
        adapter = new SimpleAdapter(activity, this.content,
                R.layout.ictity_scene_text_view, new String[] {
            "name"
        }, new int[] {
            R.id.tv_tv
        });
        view = View.inflate(activity, R.layout.ictity_scene_pop_list, null);
        listView = (ListView) view.findViewById(R.id.pop_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // position matches the index into the constructor's string array, since rows keep
                // the array order.
                listener.update(position);
                popup.dismiss();
            }
        });

        int w = (int) activity.getResources().getDimension(R.dimen.dimen_150);
        // Fewer than five items get dimen_150 height, otherwise dimen_200: 3 items give 150 and 7
        // give 200, and an empty array also gives 150. The width is always dimen_150.
        int h = content.length < 5 ? (int) activity.getResources()
                .getDimension(R.dimen.dimen_150) : (int) activity
                .getResources().getDimension(R.dimen.dimen_200);
        popup = new PopupWindow(view, w, h);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        // Click the blank area,dismiss PopupWindow
        popup.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.ictity_scene_list_item_bg));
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

    public void show(View parent, int Yoffset, int location) {

        // location is passed straight through as the Gravity flags, and the y offset adds dimen_75
        // pixels to Yoffset.
        popup.showAtLocation(parent, location, 0, Yoffset
                + (int) activity.getResources().getDimension(R.dimen.dimen_75));
    }

    //设置接口数据
    public void setLoadDataListener(LoadDataListener listener)
    {
        this.listener = listener;
    }

}
