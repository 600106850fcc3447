/*
 * Runs an ad banner made of a ViewPager, a row of dot images and a description label, all taken
 * from the hosting Activity's layout. The pager reports LOOPCOUNT pages and starts at MIDCOUNT.
 * Each position maps to an ad by its distance from the middle modulo the ad count, so the banner
 * can be swiped about 2500 pages either way. initContentGallery must get the ads before
 * startAutoSlider, which does nothing while the list is unset or empty. The slider's Timer then
 * moves one page every five seconds through a Handler, and stopSlider cancels it.
 */
package com.britedex.external.scene.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedex.external.scene.ac.ICScenicActivity;
import com.britedex.external.scene.ac.ICWebActivity;
import com.britedex.external.scene.entity.AD;
import com.britedex.external.scene.fragment.ContentFragment;
import com.britedex.external.scene.utils.Screen;
import com.britedex.external.scene.utils.Tools;
import com.icity.activity.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdView {
	static final String TAG = "AdView";
	private TextView adDesc;
	private LinearLayout dotView;
	private Activity activity;
	private ViewPager viewPager;
	private View homeTop;
	private ImageView[] pointImageViews;
	private List<AD> imageInfos;
	private Timer clock;
	/**
	 * MIDCOUNT, page 2500, maps to ad 0.
	 */
	public static final int LOOPCOUNT = 5000;
	public static final int MIDCOUNT = LOOPCOUNT/2;
	/**
	 * The timer increments this, and onPageSelected sets it to the page the user swiped to, so
	 * auto-sliding carries on from there.
	 */
	private int currentIndex = MIDCOUNT;
	int pos = 0;
	ContentFragment fragment;
	FragmentManager manager;
	PagerAdapter galleryAdapter;
	
	public AdView(Activity activity) {
		this.activity = activity;
		homeTop = activity.findViewById(R.id.ad_top);
		viewPager = (ViewPager) activity.findViewById(R.id.ad_vp);
		adDesc = (TextView) activity.findViewById(R.id.ad_desc);
		dotView = (LinearLayout) activity.findViewById(R.id.ad_dot);
		Screen screen = new Screen();
		screen.setFillWidthViewSize("L", homeTop, 480,240);
	}

	public void initContentGallery(List<AD> value) {
		imageInfos = value;
		dotView.removeAllViews();
		// One dot per ad; a dot's array index equals the ad index worked out from the page
		// position.
		pointImageViews = new ImageView[imageInfos.size()];
		for (int i = 0; i < imageInfos.size(); i++) { // 根据图片集合创建点视图集合
			ImageView imageView = new ImageView(activity);
			pointImageViews[i] = imageView;

			pointImageViews[i].setBackgroundResource(R.drawable.ictity_scene_dot_unselect);
			dotView.addView(pointImageViews[i]);

		}
		if (imageInfos.size() > 0) {
			for (int i = 0; i < imageInfos.size(); i++) {
				if (0 == i) {
					pointImageViews[i].setBackgroundResource(R.drawable.ictity_scene_dot_select);
					adDesc.setText(imageInfos.get(i).getDesc());
				} else {
					pointImageViews[i].setBackgroundResource(R.drawable.ictity_scene_dot_unselect);
				}
			}
		}

		galleryAdapter = new PagerAdapter(((FragmentActivity)activity).getSupportFragmentManager());
		viewPager.setAdapter(galleryAdapter);
		// Jumps without animation to the middle page, ad 0, which matches the dot and text set
		// above; the listener is attached only afterwards, so this jump never reaches it.
		viewPager.setCurrentItem(MIDCOUNT, false);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// An empty ad list has no dot or text to move to.
				if (imageInfos.size() == 0) {
					return;
				}
					
				int i = 0;
				// Maps a pager position to an ad index; with 3 ads, position 2499 gives 3 - 1 = 2
				// and 2501 gives 1. The outer modulo turns 3 - 0 into 0 at exact multiples.
				if(position<MIDCOUNT){
					i = imageInfos.size() - Math.abs(position-MIDCOUNT)%imageInfos.size();
				}else{
					i = position-MIDCOUNT;
				}
				pos = i%imageInfos.size();

				for (int j = 0; j< imageInfos.size(); j++) {
					if (pointImageViews[j] != null) {
						if (pos == j) {
							pointImageViews[j].setBackgroundResource(R.drawable.ictity_scene_dot_select);
							adDesc.setText(imageInfos.get(j).getDesc());
						} else {
							pointImageViews[j].setBackgroundResource(R.drawable.ictity_scene_dot_unselect);
						}
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// Set through a static method of ContentFragment rather than per fragment; it reads the
		// pager's current page at click time to find the ad.
		ContentFragment.setClickImageListener(new ContentFragment.ClickImageListener() {
			
			@Override
			public void clicked() {
				// An empty ad list has nothing to open.
				if (imageInfos.size() == 0) {
					return;
				}
				int i = 0;
				int currentIndex = viewPager.getCurrentItem();
				if(currentIndex<MIDCOUNT){
					i = imageInfos.size() - Math.abs(currentIndex-MIDCOUNT)%imageInfos.size();
				}else{
					i = currentIndex-MIDCOUNT;
				}
				int j = i%imageInfos.size();
				Intent intent = new Intent();
				String urlOrId = imageInfos.get(j).getUrlOrId();
				if(Tools.isNotNull(urlOrId)){
					intent.putExtra("title", imageInfos.get(j).getDesc());
					intent.putExtra("url", urlOrId);
					// Values longer than five characters open in ICWebActivity as a URL; shorter
					// ones go to ICScenicActivity as an id, with a fixed title in place of the
					// ad's.
					if(urlOrId.length()>5){
						intent.setClass(activity, ICWebActivity.class);
					}else{
						intent.putExtra("id", urlOrId);
						intent.putExtra("title", "景点");
						intent.setClass(activity, ICScenicActivity.class);
					}
					activity.startActivity(intent);
				}
			}
		});
	}
	
	private void initClock(){
		// Cancelling the earlier Timer keeps repeated startAutoSlider calls from running several
		// timers at once.
		if(clock!=null){
			clock.cancel();
		}
		clock = new Timer();
		clock.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the Timer's thread and only posts a message, so the page change happens
				// on the handler's thread; past the last page, 4999, no message is sent and the
				// banner stops.
				++currentIndex;
				if(currentIndex<LOOPCOUNT)
				handler.sendEmptyMessage(0);
			}
		}, 5000, 5000);
	}
	
	/**
	 * Bound to the Looper of the thread that constructs AdView, so setCurrentItem runs on that
	 * thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			viewPager.setCurrentItem(currentIndex, true);
			return false;
		}
	});
	
	private class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return LOOPCOUNT;
		}

		@Override
		public Fragment getItem(int position) {
			// Same mapping as onPageSelected, but guarded: with no ads, every page gets index 0.
			int i = 0;
			if(position<MIDCOUNT){
				if(imageInfos.size()>0){
					i = imageInfos.size()-Math.abs(position-MIDCOUNT)%imageInfos.size();
				}
			}else{
				i = position-MIDCOUNT;
			}
			int pos = imageInfos.size()>0?i%imageInfos.size():0;
			fragment = ContentFragment.newInstance(pos, imageInfos);
			return fragment;
		}
	}
	
	public void startAutoSlider(){
		if(imageInfos!=null&&imageInfos.size()>0)
		initClock();
	}
	
	public void stopSlider(){
		if(clock!=null){
			clock.cancel();
		}
	}
	
}
