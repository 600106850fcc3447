/*
 * A CycleSlideView subclass that lays out the titles of a list of RadioEntity items as a row of
 * single-line MarqueeTextView children in 18 sp text. setData stores the list and then calls the
 * superclass's setData, while the overridden getChildViewLayout rebuilds the row from that list on
 * each call, reusing one inflated LinearLayout. The child at index 1 is the highlighted one, drawn
 * in white; every other child uses the secondary text colour.
 */
package com.britedex.icity.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedex.icity.model.entity.RadioEntity;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播滚动Control
 *
 */
public class RadioSlideView extends CycleSlideView {

    private List<RadioEntity> list = new ArrayList<RadioEntity>();
    private LinearLayout linearLayout;

    public RadioSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<RadioEntity> data) {
        // The caller's list is kept by reference, not copied, so getData returns that same object.
        this.list = data;
        setData();
    }

    public List<RadioEntity> getData() {
        return this.list;
    }

    @Override
    public int getShowChildCount() {
        // Three children are reported as shown, matching the three views built when the list holds
        // a single item.
        return 3;
    }

    @Override
    protected LinearLayout getChildViewLayout() {
        // The layout is inflated once; later calls clear the old text views first so they aren't
        // added a second time.
        if (linearLayout == null) {
            linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_weight_radio_text, null);
        } else {
            linearLayout.removeAllViews();
        }

        // With one entry, scrolling is turned off and the same title fills three views, only the
        // middle of which is visible; INVISIBLE keeps the outer two taking up space, so the title
        // stays centred.
        if (list.size() == 1) {
            setCanScroll(false);
            for (int i = 0; i < 3; i++) {
                TextView txt = new MarqueeTextView(getContext());
                txt.setBackgroundColor(Color.TRANSPARENT);
                txt.setGravity(Gravity.CENTER);
                txt.setText(list.get(0).getTitle());
                txt.setSingleLine(true);
                txt.setTextSize(18);
                if (i == 1) {
                    txt.setTextColor(getContext().getResources().getColor(R.color.white));
                } else {
                    txt.setTextColor(getContext().getResources()
                            .getColor(R.color.radio_small_text));
                    txt.setVisibility(View.INVISIBLE);
                }
                linearLayout.addView(txt);
            }
        } else {
            // Highlight goes by list index, not by title: for five entries the second one is white
            // with a marquee and the rest end in an ellipsis. An empty list adds no views.
            for (int i = 0; i < list.size(); i++) {
                TextView txt = new MarqueeTextView(getContext());
                txt.setBackgroundColor(Color.TRANSPARENT);
                txt.setGravity(Gravity.CENTER);
                txt.setText(list.get(i).getTitle());
                txt.setPadding(4, 0, 4, 0);
                txt.setSingleLine(true);
                txt.setTextSize(18);
                if (i == 1) {
                    txt.setTextColor(getContext().getResources().getColor(R.color.white));
                    txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else {
                    txt.setTextColor(getContext().getResources().getColor(R.color.radio_small_text));
                    txt.setEllipsize(TextUtils.TruncateAt.END);
                }
                linearLayout.addView(txt);
            }
        }
        return linearLayout;
    }

}
