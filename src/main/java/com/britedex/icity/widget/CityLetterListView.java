/*
 * A vertical index strip that draws each entry of letters centred in an equal-height row and
 * highlights the selected row in red. Touches are mapped from their Y position to a row, and the
 * listener is told whenever the touched row changes. setLetters builds the entries from a list,
 * keeping the first item and dropping any later "?" items.
 */
package com.britedex.icity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class CityLetterListView extends View{
	private String[] letters;
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted row. -1 means no row is highlighted.
	 */
	int choose = -1;
	Paint paint = new Paint();
	boolean showBkg = false;
	private Context context;
	
	 public CityLetterListView(Context context)
	    {
	        super(context);
	        this.context = context;
	    }

	    public CityLetterListView(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	        this.context = context;
	    }

	    public CityLetterListView(Context context, AttributeSet attrs, int defStyle)
	    {
	        super(context, attrs, defStyle);
	        this.context = context;
	    }

	@Override
	protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	if(letters != null){			
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#00000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// Integer division gives equal rows. For example, a height of 520 with 26 letters gives 20
		// px per row.
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#999999"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(dip2px(context, 14));
			if (i == choose) {
				paint.setColor(Color.RED);
				paint.setFakeBoldText(false);
			}
			// Centres the text horizontally using its measured width.
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of row i. With 20 px rows, row 2 draws at y=60.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// The paint is reset after each row, which is why colour, typeface and size are set
			// again at the top of the loop.
			paint.reset();
		}
		// Requesting another draw from inside onDraw keeps the view redrawing continuously.
		invalidate();
	}
	}
	
	public static int dip2px(Context context, float dpValue) {        
	    final float scale = context.getResources().getDisplayMetrics().density;        
	    // Adding 0.5 rounds to the nearest pixel. For example, 14 dp at density 2.75 is 38.5 +
	    // 0.5, which truncates to 39.
	    return (int) (dpValue * scale + 0.5f);    
	    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	final int action = event.getAction();
	final float y = event.getY();
	final int oldChoose = choose;
	final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
	int index = 0;
		if (letters != null && letters.length > 0) {
			// The row is the touch's share of the height. For example, y=45 of 520 with 26 letters
			// gives 2.25, which truncates to 2. A slightly negative y truncates toward zero,
			// giving 0. A y at or below the bottom gives a value of at least the length, which the
			// range checks below reject.
			index = (int) (y / getHeight() * letters.length);
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			// choose changes only when a listener is set, so without one the highlight never
			// moves.
			if (oldChoose != index && listener != null) {
				if (letters != null && index >= 0 && index < letters.length) {
					listener.onTouchingLetterChanged(letters[index]);
					choose = index;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != index && listener != null) {
				if (letters != null && index >= 0 && index < letters.length) {
					listener.onTouchingLetterChanged(letters[index]);
					choose = index;
					invalidate();
				}
			}
			break;
		// Releasing keeps choose, so the last touched letter stays red.
		case MotionEvent.ACTION_UP:
			showBkg = false;
			invalidate();
			break;
		}
	// The override consumes every event without calling the superclass, so onTouchEvent is never
	// reached through this path.
	return true;
	}
	
	public int getChoose() {
		return choose;
	}

	public void setChoose(int choose) {
		this.choose = choose;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public String[] getLetters() {
		return letters;
	}

	/**
	 * The first list entry is always kept; later "?" entries are skipped, so the array holds the
	 * other entries in their order.
	 */
	public void setLetters(List<String> nameSorts) {
		// Example: ["?","A","?","B"] sizes the array as 4 - 1 = 3 and fills it with ["?","A","B"].
		letters = new String[nameSorts.size() - Collections.frequency(nameSorts.subList(1, nameSorts.size()), "?")];
		int j = 0;
		for (int i = 0; i < nameSorts.size(); i++) {
			if(i == 0){
				letters[j++] = nameSorts.get(i);
			}else {
				if(!nameSorts.get(i).equals("?")){
					letters[j++] = nameSorts.get(i);
				}
			}
		}
	} 

}
