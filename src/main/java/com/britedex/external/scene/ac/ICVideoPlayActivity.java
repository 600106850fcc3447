/*
 * Plays the video named by the launching Intent's "video" and "m3u8" extras in a VideoView
 * stretched to the display, with playback handed to ICVideoView. ICVideoView also receives the
 * play button and the loading views. Playback starts in onCreate unless ICVideoView already
 * reports playing. The play button toggles between startPlay and stopPlay, and onStop stops
 * playback. Tapping the layout while loading is hidden slides a back button in, then slides it out
 * 3 seconds after that animation ends.
 */
package com.britedex.external.scene.ac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.britedex.external.scene.views.ICVideoView;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

public class ICVideoPlayActivity extends Activity implements View.OnClickListener {
	private VideoView videoView;
	private ImageButton playButton, backIb;
	private RelativeLayout layout;
	private String video,m3u8;
	  /**
	   * True from the slide-in start until the slide-out ends, about 4 s (500 ms in, 3000 ms wait,
	   * 500 ms out); layout taps are ignored meanwhile.
	   */
	  boolean isAnimating;
	private ICVideoView icVideoView;
	private View bar,loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.ictity_scene_ac_play_video);
		findViews();
	}
	
	/**
	 * Sets the VideoView's layout size to the default display's pixel width and height.
	 */
	private void setVideoView(){
		Window window = getWindow();
		DisplayMetrics dm = new DisplayMetrics();
	    window.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    ViewGroup.LayoutParams p=videoView.getLayoutParams();
	    p.height=dm.heightPixels;
	    p.width=dm.widthPixels;
	    videoView.setLayoutParams(p);
	}

	private void findViews() {
		video=getIntent().getStringExtra("video");
		m3u8=getIntent().getStringExtra("m3u8");
		bar=super.findViewById(R.id.ac_play_video_loading_bar);
		loadingView=super.findViewById(R.id.ac_play_video_loading);
		backIb=(ImageButton)super.findViewById(R.id.ac_play_video_ib);
		layout=(RelativeLayout)super.findViewById(R.id.ac_play_video_layout);
		videoView=(VideoView)super.findViewById(R.id.ac_play_video_videoview);
		layout.setOnClickListener(this);
		// Must run after videoView is looked up, since it changes that view's layout params.
		setVideoView();
		playButton = (ImageButton)super.findViewById(R.id.ac_play_video_play_ib);
		icVideoView=new ICVideoView(videoView,playButton,loadingView,bar);
		// Both URLs are given to ICVideoView first, while startPlay itself is passed only the
		// "video" extra.
		icVideoView.setVideoUrl(m3u8, video);
		playButton.setOnClickListener(this);
		backIb.setOnClickListener(this);
		if(!icVideoView.isPlaying){
			icVideoView.startPlay(video);
		}
	}


	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ac_play_video_ib) {
			super.finish();
		}else if(v.getId()==R.id.ac_play_video_play_ib){
			if(!icVideoView.isPlaying){
				// The analytics event counts only starts from the button, not the automatic start
				// in findViews.
				MobclickAgent.onEvent(this, "video");
				icVideoView.startPlay(video);
			}else{
				icVideoView.stopPlay();
			}
		}else if(v.getId()==R.id.ac_play_video_layout){
			// While the loading view is showing, taps on the layout do nothing.
			if(loadingView.getVisibility()==View.GONE){	  
				if(!isAnimating){
		        if(backIb.getVisibility()==View.GONE){
		        	// slide the back button in, then hide it again after 3 seconds
		        	isAnimating=true;
		        	backIb.setVisibility(View.VISIBLE);
		        	// Moves the button vertically from 20 px above its place down to its place.
		        	TranslateAnimation animation = new TranslateAnimation(0, 0, -20, 0);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Built inside the animation callback on the main thread, so the
							// delayed message is handled there; message 0 starts the slide-out.
							Handler mHandler = new Handler() {
								@Override
								public void handleMessage(android.os.Message msg) {
									if (msg.what == 0) {
										TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -20);
										animation.setAnimationListener(new Animation.AnimationListener() {

											@Override
											public void onAnimationStart(Animation animation) {
												
											}

											@Override
											public void onAnimationRepeat(Animation animation) {
												
											}

											@Override
											public void onAnimationEnd(Animation animation) {
												isAnimating=false;
												backIb.setVisibility(View.GONE);
											}
										});
										animation.setDuration(500);
										backIb.startAnimation(animation);
									}
									super.handleMessage(msg);
								};
							};	
							mHandler.sendEmptyMessageDelayed(0,3000);
						}
					});
					// Keeps the button at its end position once the slide-in finishes.
					animation.setFillAfter(true);
					animation.setDuration(500);
					backIb.startAnimation(animation);
		        }

				}
		        
			}
		}
		
	}


	protected void onStop() {
		// Stops playback as soon as the screen is no longer visible.
		icVideoView.stopPlay();
		super.onStop();
	}
}
