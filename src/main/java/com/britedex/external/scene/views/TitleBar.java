/*
 * Binds a title text view, two buttons and two touchable side areas from an activity's layout,
 * sets their text, visibility and backgrounds, and forwards finger releases to caller callbacks.
 * One of the two setTitleBarSytle overloads must run before setTitle, because they are where the
 * views are looked up. The longer overload also adds an optional down arrow beside the title and a
 * callback for touches on the title. The touch handlers read the callback fields when an event
 * arrives, so a later call's listeners replace earlier ones.
 */
package com.britedex.external.scene.views;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icity.activity.R;

public class TitleBar {
	
	TextView titleTextView;
	Button leftButton;
	Button rightButton;
	@SuppressWarnings("unused")
	static final String TAG = "TitleBar";
	
	View leftView;
	View rightView;
	/**
	 * Called without a null check when a side area is released, so it must be non-null whenever a
	 * side area can receive touches.
	 */
	ClickListener mClickListener;
	/**
	 * Called without a null check when the title is released, so the longer overload needs a
	 * non-null title listener.
	 */
	TitleClickListener mTitleClickListener;
	
	public interface ClickListener {
		public void clickLeftButton();
		public void clickRightButton();
	}
	
	public void setTitle(String title) {
		// Appends one space to the title, as the longer overload does; the shorter overload sets
		// the title without it.
		titleTextView.setText(title+" ");
	}
	
	public void setTitleBarSytle(Activity activity, String title,
			int leftBackgroundId, int rightBackgroundId, boolean isLeftVisible,
			boolean isRightVisible, ClickListener listener) {
		mClickListener = listener;
		titleTextView = (TextView) activity.findViewById(R.id.t_title_tv);
		leftButton = (Button) activity.findViewById(R.id.t_left_btn);
		rightButton = (Button) activity.findViewById(R.id.t_right_btn);
		leftView = activity.findViewById(R.id.ictity_scene_left_view);
		rightView = activity.findViewById(R.id.ictity_scene_right_view);
		titleTextView.setText(title != null ? title : "");
		// GONE also removes the area from layout, so the title and the other side can take its
		// space.
		leftView.setVisibility(isLeftVisible ? View.VISIBLE : View.GONE);
		rightView.setVisibility(isRightVisible ? View.VISIBLE : View.GONE);
		// A resource id of 0 leaves the button's layout background unchanged.
		if (leftBackgroundId != 0) {
			leftButton.setBackgroundResource(leftBackgroundId);
		}
		if (rightBackgroundId != 0) {
			rightButton.setBackgroundResource(rightBackgroundId);
		}
		// Returning false leaves the event to the view itself, so the release only arrives if the
		// view's own handling consumed the press, for example when the area is clickable in the
		// layout.
		leftView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mClickListener.clickLeftButton();
				}
				return false;
			}
		});
		rightView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mClickListener.clickRightButton();
				}
				return false;
			}
		});
		
	}
	
	public interface TitleClickListener {
		public void clickTitle();
	}
	
	public void setTitleBarSytle(Activity activity, String title,
			int leftBackgroundId, int rightBackgroundId, boolean isLeftVisible,
			boolean isRightVisible,boolean isTitleArrowVisible, ClickListener listener, TitleClickListener titleListener) {
		mClickListener = listener;
		mTitleClickListener = titleListener;
		titleTextView = (TextView) activity.findViewById(R.id.t_title_tv);
		leftButton = (Button) activity.findViewById(R.id.t_left_btn);
		rightButton = (Button) activity.findViewById(R.id.t_right_btn);
		titleTextView.setText(title != null ? title+" " : "");
		leftView = activity.findViewById(R.id.ictity_scene_left_view);
		rightView = activity.findViewById(R.id.ictity_scene_right_view);
		// When false, no drawable is set, so an arrow from the layout or an earlier call stays;
		// the arrow goes in the right-hand slot.
		if (isTitleArrowVisible) {
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
					R.drawable.ictity_scene_arrow_triangle_down, 0);
		}
		titleTextView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mTitleClickListener.clickTitle();
				}
				return false;
			}
		});
		leftView.setVisibility(isLeftVisible ? View.VISIBLE : View.GONE);
		rightView.setVisibility(isRightVisible ? View.VISIBLE : View.GONE);
		if (leftBackgroundId != 0) {
			leftButton.setBackgroundResource(leftBackgroundId);
		}
		if (rightBackgroundId != 0) {
			rightButton.setBackgroundResource(rightBackgroundId);
		}
		leftView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mClickListener.clickLeftButton();
				}
				return false;
			}
		});
		rightView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mClickListener.clickRightButton();
				}
				return false;
			}
		});
		
	}

}
