/*
 * A ListView that, on each touch-down over a row, picks one of four selector drawables by the
 * row's place in the list, then lets ListView handle the touch as usual.
 */
package com.britedex.external.scene.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.icity.activity.R;

public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				int itemnum = pointToPosition(x, y);
				if (itemnum == INVALID_POSITION){
					break;
				}else if (itemnum == 0) 
				{
					// A row that is both first and last, in a one-row list, gets the round
					// selector; a touch outside every row leaves the selector unchanged.
					if(itemnum == (getAdapter().getCount()-1))
						setSelector(R.drawable.ictity_scene_item_round_state);
					else
						setSelector(R.drawable.ictity_scene_item_top_state);
				}else if(itemnum == (getAdapter().getCount()-1))  
					setSelector(R.drawable.ictity_scene_item_bottom_state);
				else{
					setSelector(R.drawable.ictity_scene_item_middle_state);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
