/*
 * Shows a list of image URLs in a ViewPager, one ImageView per page, with a position counter such
 * as 3/5. The list comes either from the IMAGE_DATA extra, which always starts at the first image,
 * or from a BrowserEntity under the parcelable extra, which also gives the start index. Tapping an
 * image or leaving the screen finishes with RESULT_OK and the current position under index.
 */
package com.britedex.icity.structure.imagebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.utils.ICUtils;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;

import java.util.ArrayList;

/**
 * 图片浏览：左右翻页，关闭时以 index 返回当前图片的位置
 */
public class ImageBrowserActivity extends BaseActivity {

	/** 图片地址列表（ArrayList&lt;String&gt;） */
	public static final String IMAGE_DATA = "image_data";

	@UinInjectView(id = R.id.view_pager)
	private ViewPager mViewPager;
	@UinInjectView(id = R.id.image_index)
	private TextView mIndexView;

	private ArrayList<String> mImages;

	@Override
	public int getContentView() {
		return R.layout.activity_image_browser;
	}

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		int index = 0;
		// A list passed under IMAGE_DATA takes priority; the BrowserEntity is read only when that
		// extra is absent.
		mImages = getIntent().getStringArrayListExtra(IMAGE_DATA);
		if (mImages == null) {
			// 网页传入的图片
			BrowserEntity entity = getIntent().getParcelableExtra("parcelable");
			if (entity != null) {
				mImages = entity.getPicList();
				index = entity.getPicIndex();
			}
		}
		// Falling back to an empty list keeps getCount and showIndex working when neither extra
		// holds images.
		if (mImages == null) {
			mImages = new ArrayList<String>();
		}
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		mViewPager.setCurrentItem(index);
		// The counter reads getCurrentItem rather than index, so it shows the page the ViewPager
		// actually selected.
		showIndex(mViewPager.getCurrentItem());
	}

	private void showIndex(int position) {
		// Positions are 0-based, so position 2 of 5 images shows 3/5; with no images the counter
		// is blank.
		mIndexView.setText(mImages.isEmpty() ? "" : (position + 1) + "/" + mImages.size());
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// A null pager reports index 0, and the result is set before super.finish so the caller
		// receives it.
		data.putExtra("index", mViewPager == null ? 0 : mViewPager.getCurrentItem());
		setResult(RESULT_OK, data);
		super.finish();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so a page matches its
			// view by identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageBrowserActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 点击图片关闭
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ICUtils.loadImage(mImages.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, so only the pages the ViewPager keeps
			// stay attached.
			container.removeView((View) object);
		}
	}
}
