/*
 * Pull-to-refresh layout: child 0 is a header TextView added in the constructor, so the content is
 * child 1. Drags start when the content is at its top, the header grows with the pull, and a long
 * enough pull calls the listener. The listener must call finishRefresh, since this view ignores
 * every touch while refreshing.
 */
package com.britedex.external.scene.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：内容（第一个子控件）滚到顶部后下拉，拉过 60dp 松开即刷新
 */
public class RefreshView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshView refreshView);
	}

	private final TextView header;
	private final int refreshHeight;
	private final int touchSlop;
	private RefreshListener listener;
	private boolean refreshing;
	private float downY;

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60dp in pixels, e.g. 120 at density 2.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	/** 刷新结束，收起头部 */
	public void finishRefresh() {
		refreshing = false;
		setHeader("", 0);
	}

	private void setHeader(String text, int height) {
		header.setText(text);
		LayoutParams p = (LayoutParams) header.getLayoutParams();
		p.height = height;
		header.setLayoutParams(p);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || getChildCount() < 2) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Takes over only after a downward move past the touch slop while the content cannot
			// scroll further up.
			return ev.getY() - downY > touchSlop && !getChildAt(1).canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		// Half the finger travel, never negative. Example: 300px down gives 150, past a 120px
		// refreshHeight, so ACTION_UP starts a refresh.
		int pull = (int) Math.max((ev.getY() - downY) / 2, 0);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeader(pull >= refreshHeight ? "松开刷新" : "下拉刷新", pull);
			break;
		case MotionEvent.ACTION_UP:
			if (pull >= refreshHeight) {
				refreshing = true;
				// The header then stays at exactly refreshHeight until finishRefresh.
				setHeader("正在刷新...", refreshHeight);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else {
				setHeader("", 0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setHeader("", 0);
			break;
		}
		return true;
	}
}
