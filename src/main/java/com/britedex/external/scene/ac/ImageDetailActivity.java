package com.britedex.external.scene.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.external.scene.cache.AsyncImageLoader;
import com.britedex.external.scene.entity.BigImage;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.utils.Constant;
import com.icity.activity.R;

import java.util.ArrayList;

/**
 * 大图浏览；点赞、取消赞时告诉服务器并在本应用内广播 addPraise / delPraise（index 相册位置，imgIndex 图片位置）
 */
public class ImageDetailActivity extends Activity {
	private ArrayList<BigImage> images;
	private int index;
	private ViewPager viewPager;
	private TextView indexTv;
	private CheckBox likeCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = getIntent().getParcelableArrayListExtra("images");
		index = getIntent().getIntExtra("index", -1);
		if (images == null || images.isEmpty()) {
			finish();
			return;
		}
		setContentView(R.layout.ictity_scene_ac_image_detail);
		indexTv = (TextView) findViewById(R.id.image_detail_index);
		likeCheck = (CheckBox) findViewById(R.id.image_detail_like);
		viewPager = (ViewPager) findViewById(R.id.image_detail_vp);
		viewPager.setAdapter(new PagerAdapter() {
			AsyncImageLoader imageLoader = new AsyncImageLoader();

			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImageDetailActivity.this);
				imageLoader.loadBgBitmap(imageView, ImageDetailActivity.this, images.get(position).getUrl(), 0);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showInfo(position);
			}
		});
		likeCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int imgIndex = viewPager.getCurrentItem();
				BigImage image = images.get(imgIndex);
				boolean like = likeCheck.isChecked();
				image.setP_likeflag(like ? 1 : 0);
				image.setP_likes(image.getP_likes() + (like ? 1 : -1));
				final String url = (like ? Constant.PRAISE : Constant.DEL_PRAISE) + image.getId();
				new Thread(new Runnable() {
					@Override
					public void run() {
						new HttpCon().getHttpGetReponse(url);
					}
				}).start();
				Intent intent = new Intent(like ? "addPraise" : "delPraise");
				intent.putExtra("index", index);
				intent.putExtra("imgIndex", imgIndex);
				LocalBroadcastManager.getInstance(ImageDetailActivity.this).sendBroadcast(intent);
				showInfo(imgIndex);
			}
		});
		showInfo(0);
	}

	private void showInfo(int position) {
		BigImage image = images.get(position);
		indexTv.setText((position + 1) + "/" + images.size());
		likeCheck.setChecked(image.getP_likeflag() == 1);
		likeCheck.setText(" " + image.getP_likes());
	}
}
