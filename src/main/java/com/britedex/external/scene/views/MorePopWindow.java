/*
 * Offers a small menu popup with two entries, search and favourites, each opening another activity
 * when a finger lifts on it. The content is inflated once in the constructor. This class's onTouch
 * handles both entries by comparing the touched view. MENU or BACK dismisses the popup while it
 * shows.
 */
package com.britedex.external.scene.views;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.britedex.external.scene.ac.ICScenicListActivity;
import com.britedex.external.scene.ac.ICSearchActivity;
import com.icity.activity.R;

public class MorePopWindow implements View.OnTouchListener {
    static final String TAG = "MorePopWindow";
    private PopupWindow popup;
    private View view;
    private View searchView;
    private View favView;
    private Activity activity;

    public MorePopWindow(Activity activity) {
        this.activity = activity;
        initPopWindow();
    }

    private void initPopWindow() {
        view = View.inflate(activity, R.layout.ictity_scene_more_popwindow,
                null);
        searchView = view.findViewById(R.id.more_popwindow_search);
        favView = view.findViewById(R.id.more_popwindow_fav);
        // Touch listeners are used instead of click listeners, so the action fires on ACTION_UP in
        // onTouch.
        searchView.setOnTouchListener(this);
        favView.setOnTouchListener(this);

        popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        popup.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.ictity_scene_more_popwindow_bg));
        popup.setFocusable(true);
        popup.setAnimationStyle(android.R.style.Animation_Translucent);
        popup.update();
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

    public void show(View parent, int Yoffset) {
        // Anchored to the top-right of parent's window, with no horizontal shift and Yoffset
        // pixels down.
        popup.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, Yoffset);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Dismissed first, so the popup is gone before the next activity starts.
            popup.dismiss();
            if (v == searchView) {
                Intent intent = new Intent();
                intent.setClass(activity, ICSearchActivity.class);
                activity.startActivity(intent);
            } else if (v == favView) {
                Intent intent = new Intent();
                // The favourites entry reuses the scenic list screen, with this extra set to true.
                intent.putExtra("isCollectList", true);
                intent.setClass(activity, ICScenicListActivity.class);
                activity.startActivity(intent);
            }

        }
        // Returning false leaves the event unconsumed, so the view still handles it as normal,
        // such as its pressed state.
        return false;
    }
}
