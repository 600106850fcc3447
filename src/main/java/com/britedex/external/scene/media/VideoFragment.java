/*
 * Plays a video stream from a URL through native methods and shows the decoded frames in a
 * PlayView. onCreate loads the native libraries, shows a loading dialog and sets PlayView's static
 * sizes to the screen. It then calls Init, Connect and Play in that order and keeps Connect's
 * result as the handle that onDestroy passes to Stop and DisConnect. GetVideoFrame passes type 0
 * frames to InputData, while GetDecodeFrame closes the dialog and hands type 0 frames to the view.
 * Tapping the screen briefly slides in a back button that closes the activity.
 */
package com.britedex.external.scene.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.icity.activity.R;

public class VideoFragment extends Activity implements View.OnClickListener{

	String libsStr[] = { "live555", "avutil-52", "avcodec-55", "avformat-55",
			"swscale-2", "testffmpeg" };

	/**
	 * Held per instance, so it only stops a second load from the same activity object.
	 */
	boolean isLoaded = false;

	private void loadLibary() {
		if (!isLoaded) {
			for (String libName : libsStr) {
				System.loadLibrary(libName);
			}
			isLoaded = true;
		}
	}

	ProgressDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ictity_scene_activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must run before Init, Connect and Play, because calling a native method before its
		// library is loaded throws UnsatisfiedLinkError.
		loadLibary();
		Window win = getWindow();

		dialog = new ProgressDialog(this);
		dialog.setMessage("视频加载中...");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// 得到当前屏幕的像素尺寸
		DisplayMetrics dm = new DisplayMetrics();
		win.getWindowManager().getDefaultDisplay().getMetrics(dm);

		playView = (PlayView) findViewById(R.id.testVidio);
		
		backButton = (ImageButton)findViewById(R.id.ac_play_video_ib);
		relativeLayout = (RelativeLayout)findViewById(R.id.ac_play_video_layout);
		backButton.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);
		
		// Set before Play is called, so every later onDraw uses the screen size for both the
		// source bitmap and the scaled one.
		PlayView.WIDTH = dm.widthPixels;
		PlayView.HEIGHT = dm.heightPixels;

		PlayView.INIT_WIDTH = dm.widthPixels;
		PlayView.INIT_HEIGHT = dm.heightPixels;

		 Init();
		 String url = super.getIntent().getStringExtra("video");
		 // The int returned here is the handle later passed to Play, Stop and DisConnect.
		 connectReturn = Connect(url);
		 Play(dm.widthPixels, dm.heightPixels, connectReturn);
	}
	
	int connectReturn;

	public void GetVideoFrame(byte[] data, int size, double byteslen,
			int receivedFrameCount, int frameType) {
		if(frameType == 0){
			InputData(data, size, byteslen, receivedFrameCount);
		}
	}
	
	public void GetAudioFrame(short[] data, int size, double byteslen,
			int receivedFrameCount, int frameType) {
	}
	

	boolean flag = false;
	public void GetDecodeFrame(byte[] data, int size, double byteslen, int receivedFrameCount, int frameType) {
		// The first decoded frame ends the loading state, and later calls find the dialog already
		// hidden.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		if(frameType  == 0){
			playView.playVidio(data,size);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		 // Stop runs before DisConnect, and both use the handle from Connect.
		 Stop(connectReturn);
		 DisConnect(connectReturn);
		super.onDestroy();
	}

	private ImageButton backButton;
	private RelativeLayout relativeLayout;
	public PlayView playView;
	private boolean playing = false;

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ac_play_video_ib){
			super.finish();
		}else if (v.getId()==R.id.ac_play_video_layout) {

			// isAnimating stops taps from restarting the show/hide cycle while it is running.
			if (!isAnimating && backButton.getVisibility() == View.GONE) {

				isAnimating = true;
				
				backButton.setVisibility(View.VISIBLE);
				// Slides the button from 20 pixels above its place down into position over 500 ms;
				// setFillAfter keeps it at the end position.
				TranslateAnimation t = new TranslateAnimation(0, 0, -20, 0);
				t.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@SuppressLint("HandlerLeak") @Override
					public void onAnimationEnd(Animation animation) {
						// The Handler is created in the animation callback on the main thread, so
						// handleMessage runs there. Message 0 arrives 3000 ms after the slide-in
						// ends and starts a 500 ms slide back up.
						new Handler() {

							public void handleMessage(Message msg) {

								if (msg.what == 0) {

									TranslateAnimation t = new TranslateAnimation(
											0, 0, 0, -20);
									t.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											// The flag is cleared only once the slide-out ends, so
											// a tap can start a new cycle only after the button is
											// hidden again.
											isAnimating = false;
											backButton
													.setVisibility(View.GONE);
										}
									});
									t.setDuration(500);
									backButton.startAnimation(t);
								}
								super.handleMessage(msg);
							}
						}.sendEmptyMessageDelayed(0, 3000);
					}
				});
				t.setFillAfter(true);
				t.setDuration(500);
				backButton.startAnimation(t);
			}
		}
	}

	boolean isAnimating;

	public native int Stun();

	public native int Init();

	public native int Connect(String url);

	public native int Open(String url, int window);

	public native int AdjustResolution(int width, int height, int handle);

	public native int Play(int width, int height, int handle);

	public native int Pause(int handle);

	public native int Stop(int handle);

	public native int StartRecord(String fileName, int handle);

	public native int StopRecord(int handle);

	public native int StartRecordMp4(String fileName, int handle);

	public native int StopRecordMp4(int handle);

	public native int DisConnect(int handle);
	
	public native int InputData(byte[] buffer,int size,double byteslen,int handle);
}
