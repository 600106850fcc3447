// Stand-in for the maker's UI library class com.britedex.ui.widget.UinLoadDataView.
package com.britedex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britedex.ui.R;

import java.util.List;

/**
 * 加载状态视图：0 加载中，1 失败（带重新加载按钮），2 显示内容视图（本视图隐藏）。
 */
public class UinLoadDataView extends LinearLayout {

	private final ProgressBar mProgress;
	private final TextView mText;
	private final Button mReload;
	private View mContentView;

	public UinLoadDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mText = new TextView(context);
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mReload = new Button(context);
		mReload.setText(R.string.ui_reload);
		addView(mReload, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setVisibility(GONE);
	}

	public void setContentView(View contentView) {
		mContentView = contentView;
	}

	public void setReLoadListener(OnClickListener listener) {
		mReload.setOnClickListener(listener);
	}

	public void setState(int state) {
		setVisibility(state == 2 ? GONE : VISIBLE);
		mProgress.setVisibility(state == 0 ? VISIBLE : GONE);
		mReload.setVisibility(state == 1 ? VISIBLE : GONE);
		mText.setText(state == 0 ? R.string.ui_loading : R.string.ui_load_fail);
		if (mContentView != null) {
			showContent(mContentView, state == 2);
		}
	}

	protected void showContent(View contentView, boolean show) {
		contentView.setVisibility(show ? VISIBLE : GONE);
	}

	public void onLoading() {
		setState(0);
	}

	public void onLoadFail() {
		setState(1);
	}

	public void onComplete() {
		setState(2);
	}

	/** 没有数据时显示失败，否则显示内容 */
	public void onFinish(List<?> data) {
		setState(data == null || data.isEmpty() ? 1 : 2);
	}
}
