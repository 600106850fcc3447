/*
 * A ListView with pull-down over-scroll. When the first item sits at its original screen position
 * and the user drags down, the content scrolls by a third of the drag. On release, a background
 * thread eases the offset back to zero by posting scroll messages to a Handler. isScrollable is
 * cleared while the rebound runs, so touches are ignored until it finishes.
 */
package com.britedex.icity.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.britedex.unicorn.log.UinLog;

public class CityListView extends ListView implements AbsListView.OnScrollListener{
	private boolean isScrollable = true;
	/**
	 * The accumulated scroll offset of the pull. It is negative while the content is pulled down.
	 */
	double padding = 0.00;
	double padding_bg = 0.0;
	ReboundThread thread_up;
	float touchStartY = 0;
	public int state = -1;// -1 未下拉；0 正在下拉
	/**
	 * The screen Y of the first child, recorded once at the first ACTION_DOWN and used as the
	 * resting reference.
	 */
	int position = 0;
	private boolean isCount = false;
	private int firstItemIndex;
	private int visibleItemCount;

	 
	 
	/**
	 * Message 0 scrolls to arg1 + arg2. The rebound thread sends the negative pull offset plus its
	 * positive progress, so the sum reaches 0 as the progress reaches the offset's size.
	 */
	Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message inMsg) {
    		super.handleMessage(inMsg);
    		switch(inMsg.what)
    		{
    		case 0:
    			scrollTo(0, inMsg.arg1+inMsg.arg2);
    			break;
    		}
    	}
    };
	
	public CityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}
	
	@Override
	protected void onFinishInflate() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {// down--->move--->up
		// Touches are refused while the rebound thread has scrolling disabled.
		if(!this.isScrollable) return false;
		if(this.getChildAt(0) == null) return false;
		 
		if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
			UinLog.d("CityListView", "ACTION_UP");

			// Releasing during a pull starts the rebound and returns false, so the list does not
			// also handle the release.
			if(state == 0){
				setUp();
				state = -1;
				return false;
			}
 
		}
		
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			
			  
			// isCount is never reset, so the reference position is taken only once.
			if(!isCount){
				int[] location = new int[2];
				this.getChildAt(0).getLocationOnScreen(location);
		        position = location[1];  
		        isCount = true; 
			}
			padding = 0;
			touchStartY = ev.getY();
	    }
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
			int[] location = new int[2];
			this.getChildAt(0).getLocationOnScreen(location);
	        // A pull starts when the first item is at its resting position and is the first
	        // visible item, or continues while a pull is already in progress. In both cases the
	        // finger must have moved down since the last event.
	        if((location[1] == position && firstItemIndex == 0 || state == 0)
	        		&& (ev.getY() - touchStartY) > 0){
	        	// Example: a 30 px downward move subtracts 10 from padding, and scrollTo(0,-10)
	        	// shifts the content down 10 px. touchStartY is then reset, so each move adds only
	        	// its own increment.
	        	padding += -(ev.getY() - touchStartY)/3;//向下下拉时变小 所以要取反值
	        	scrollTo(0,  (int)(padding));  
	    		touchStartY = ev.getY();
	    		state = 0;
	    		// Returning false keeps the ListView from scrolling its items during the pull.
	    		return false;
	        }  
        } 
	   return super.onTouchEvent(ev);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!this.isScrollable) return false;
		return super.onInterceptTouchEvent(ev);
	}

	public boolean isScrollable() {
		return isScrollable;
	}

	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}
	
	/**
	 * A new rebound thread is started only when none exists or the previous one has finished.
	 */
	public void setUp(){
		if(thread_up != null){
			if(!thread_up.isAlive()){
				thread_up = new ReboundThread();
		    	thread_up.start();
			}else{
				return;
			}
		}else{
			thread_up = new ReboundThread();
	    	thread_up.start();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The log shows the previous value, because it runs before the update.
		UinLog.e("sfer", "firstItemIndex=" + firstItemIndex);
		firstItemIndex = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
	}

	 

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public int getFirstItemIndex() {
		return firstItemIndex;
	}

	public void setFirstItemIndex(int firstItemIndex) {
		this.firstItemIndex = firstItemIndex;
	}
	
	// 松手后按圆弧缓动曲线逐步回弹
	class ReboundThread extends Thread{
		/**
		 * 80 steps with a 5 ms sleep each, so the rebound lasts at least about 400 ms.
		 */
		double time = 80;
		double cur_time = 0;
		double moves = 0;
		double moves_bg = 0;
		/**
		 * Field initialisers run when setUp constructs the thread, which snapshots the pull
		 * distance at release.
		 */
		double startDistance = Math.abs(padding);
		double startDistanceBg = Math.abs(padding_bg);
		double old_position = 0;
		@Override
		public void run() {
			CityListView.this.isScrollable = false;
			while(cur_time <= time){
				cur_time ++;
				// Quarter-circle ease: moves = d·sqrt(1-(t-1)²). With d=60 and t=40/80 this gives
				// about 51.96, so the scroll target is -60 + 51 = -9.
				moves = (startDistance*(Math.sqrt(1-(((cur_time/time)) - 1) * ((cur_time/time) - 1))));
				old_position = moves;
				moves_bg = (startDistanceBg*(Math.sqrt(1-(((cur_time/time)) - 1) * ((cur_time/time) - 1))));
				Message msg = mHandler.obtainMessage(0, (int)padding,
						(int)moves);
		    	mHandler.sendMessage(msg);
		    	try {
					sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Scrolling is re-enabled and the offsets are cleared. The last step's target can stop
			// short of 0 after truncation, so the final message scrolls exactly to 0.
			CityListView.this.isScrollable = true;
			padding = 0;padding_bg = 0;
			Message msg = mHandler.obtainMessage(0, 0,
					0);
	    	mHandler.sendMessage(msg);
			startDistance = 0;
			startDistanceBg = 0;
		}
		
	}
	
	
}
