/*
 * Inflates the given layout without a parent and sets the text of its empty_text TextView, which
 * that layout must contain, returning the inflated root as an empty-state view.
 */
package com.britedex.icity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.icity.activity.R;

public class WidgetUtils {

    public static View getEmptyView(Context context,int layout,String text){
        LayoutInflater mInflater =  LayoutInflater.from(context);
        View emptyView = mInflater.inflate(layout,null);
        TextView tv =(TextView) emptyView.findViewById(R.id.empty_text);
        tv.setText(text);
        return emptyView;
    }
}
