// Stand-in for the maker's UI library class com.britedex.ui.widget.toplayout.FrameTopLayoutListView.
package com.britedex.ui.widget.toplayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britedex.ui.R;

/**
 * 包着列表的 FrameLayout：列表滚过一屏后右下角出现“回到顶部”按钮。
 */
public class FrameTopLayoutListView extends FrameLayout {

	private TextView mTopButton;

	public FrameTopLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(final ListView listView) {
		if (mTopButton == null) {
			int margin = (int) (12 * getResources().getDisplayMetrics().density);
			mTopButton = new TextView(getContext());
			mTopButton.setText(R.string.ui_back_top);
			mTopButton.setTextColor(Color.WHITE);
			mTopButton.setBackgroundResource(R.drawable.ui_back_top_bg);
			mTopButton.setPadding(margin, margin / 2, margin, margin / 2);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.RIGHT | Gravity.BOTTOM);
			params.setMargins(margin, margin, margin, margin);
			addView(mTopButton, params);
		}
		mTopButton.setVisibility(GONE);
		mTopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
				mTopButton.setVisibility(GONE);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mTopButton.setVisibility(visibleItemCount > 0 && firstVisibleItem > visibleItemCount ? VISIBLE : GONE);
			}
		});
	}
}
