/*
 * Plays a paid video in full-screen landscape and gives an unpaid viewer a 60-second trial before
 * pausing and showing the payment buttons. onResume asks the model for the pay status unless the
 * video is already paid, and getResultCallback acts on that status string. A background timer
 * thread samples the playback position into mVideoProgress each second. Past the trial limit, it
 * posts FREE_WATCH_OVER so the handler pauses the video and shows the pay layout. Payment buttons
 * pick a pay-type code, send the user to login if needed, and request pay info; getPayInfoCallback
 * hands the reply to a SendPayInfoToServerThread.
 */
package com.britedex.icity.structure.others.payvideo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.PayVideoPlayerModel;
import com.britedex.icity.model.entity.PayVideoEntity;
import com.britedex.icity.structure.shortpay.SendPayInfoToServerThread;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.utils.SIMCardInfo;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.log.UinLog;
import com.icity.activity.R;

/**
 * 付费视频播放界面
 */
public class PayVideoPlayerActivity extends BaseActivity<PayVideoPlayerModel>
		implements View.OnClickListener {

	/**
	 * 试看时间（秒）
	 */
	private static final int FREE_WATCH_TIME = 60;
	/**
	 * 试看结束，暂停视频并显示支付界面
	 */
	private static final int FREE_WATCH_OVER = 2;
	/**
	 * 刷新试看进度
	 */
	private static final int REFRESH_FREE_WATCH_UI = 1;
	/**
	 * Last known playback position in milliseconds; being static, it is shared by every instance
	 * of this activity. initView resets it to 0, videoPause and the timer thread update it, and
	 * initVideoViewStuff seeks to it.
	 */
	private static int mVideoProgress = 0;

	@UinInjectView(id = R.id.layout_title)
	private RelativeLayout mLayoutTitle;
	@UinInjectView(id = R.id.layout_pay)
	private RelativeLayout mLayoutPay;
	@UinInjectView(id = R.id.videoview)
	private VideoView mVideoView;
	@UinInjectView(id = R.id.zhifubao)
	private Button mBtnZhiFuBao;
	@UinInjectView(id = R.id.yizhifu)
	private Button mBtnYiZhiFu;
	@UinInjectView(id = R.id.huafeizhifu)
	private Button mBtnHuaFeiZhiFu;
	@UinInjectView(id = R.id.tvContinue)
	private TextView mTvContinue;
	@UinInjectView(id = R.id.progress)
	private ProgressBar mProgressBar;
	@UinInjectView(id = com.britedex.ui.R.id.title)
	private TextView mPayTitle;
	private MediaController mController;

	private PayVideoEntity mVideoEntity = new PayVideoEntity();
	/**
	 * Pay-type code sent with the pay-info request; a click on a view that onClick does not match
	 * keeps the previous code.
	 */
	private String mPayType = "";
	private SendPayInfoToServerThread mToServerThread;
	/**
	 * Stays "0" until getResultCallback receives "1". While it is "0", onPrepared starts the trial
	 * timer and onResume re-queries the pay status.
	 */
	private String isPay = "0";
	/**
	 * Loop condition of the timer thread; videoPause sets it false so the thread ends at its next
	 * check.
	 */
	private boolean isForeground = false;

	@Override
	public IModel initModel() {
		return new PayVideoPlayerModel(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Returning to landscape restarts the trial timer if it has ended, and shows the title bar
		// and the controller.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("当前为横屏 =" + Configuration.ORIENTATION_LANDSCAPE);
			if (mFreeWatchTimeListenerThread == null
					|| !mFreeWatchTimeListenerThread.isAlive()) {
				isForeground = true;
				mFreeWatchTimeListenerThread = new FreeWatchTimeListenerThread();
				mFreeWatchTimeListenerThread.start();
			}
			mLayoutTitle.setVisibility(View.VISIBLE);
			mController.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			System.out.println("当前为竖屏 =" + Configuration.ORIENTATION_PORTRAIT);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		try {
			// If the intent has no extras, the exception is swallowed and the field keeps the
			// default entity it was created with.
			mVideoEntity = getIntent().getExtras().getParcelable(
					"parcelable");
		} catch (Exception e) {
		}

		initView();
	}

	@Override
	public int getContentView() {

		return R.layout.activity_pay_video_player;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// The spinner shows only while the pay layout is hidden and the video is not yet playing.
		if (mLayoutPay.getVisibility() != View.VISIBLE) {
			if (mVideoView.isPlaying()) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}else{
			mProgressBar.setVisibility(View.GONE);
		}
		
		if(isPay.equals("0")){//未支付去获取支付情况
			getModel().getPayVideoResult(mVideoEntity.getId());
		}else{//已支付则播放视频
			initVideoViewStuff();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoPause();
	}

	private void videoPause() {
		isForeground = false;
		// Saving the position here lets initVideoViewStuff resume from the same spot after the
		// next onResume.
		mVideoProgress = mVideoView.getCurrentPosition();
		// Pause, like stopPlayback in onStop, is posted through the handler, so it runs on the
		// main thread after the current message.
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					mVideoView.pause();
				} catch (Exception e) {
				}

			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					mVideoView.stopPlayback();
				} catch (Exception e) {
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化view控件
	 */
	public void initView() {
		// The pay layout starts hidden; the handler shows it when the trial ends.
		mLayoutPay.setVisibility(View.INVISIBLE);
		mLayoutTitle.setVisibility(View.VISIBLE);
		mPayTitle.setText(mVideoEntity.getTitle() + "");
		mTvContinue.setText("继续观看：" + mVideoEntity.getTitle());
		mVideoProgress = 0;
		mBtnHuaFeiZhiFu.setText("话费支付" + mVideoEntity.getPrice() + "元");
		mBtnYiZhiFu.setText("翼支付支付" + mVideoEntity.getPrice() + "元");
		mBtnZhiFuBao.setText("支付宝支付" + mVideoEntity.getPrice() + "元");
		mVideoView.setVideoURI(Uri.parse(mVideoEntity.getUrl()));
		// initVideoViewStuff and the handler use this controller, so initView must run before
		// them.
		mController = new MediaController(this);
		mVideoView.setMediaController(mController);
		mVideoView.requestFocus();
	}

	/**
	 * 播放付费视频
	 */
	public void initVideoViewStuff() {

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				mProgressBar.setVisibility(View.GONE);
				mLayoutTitle.setVisibility(View.INVISIBLE);

				// 启动计时线程
				if ("0".equals(isPay)) {
					// Only one timer thread runs at a time; a new one starts only if none exists
					// or the last one has exited.
					if (mFreeWatchTimeListenerThread == null
							|| !mFreeWatchTimeListenerThread.isAlive()) {
						mFreeWatchTimeListenerThread = new FreeWatchTimeListenerThread();
						mFreeWatchTimeListenerThread.start();
					}
				}

			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				CToast.showToast(PayVideoPlayerActivity.this,
						getString(R.string.video_play_over));
				finish();
			}

		});

		// Consuming every touch on the controller keeps touches from passing through it.
		mController.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Toggles the title bar in step with the controller's visibility. Returning false
				// lets the VideoView still handle the touch itself.
				if (mLayoutTitle.getVisibility() == View.VISIBLE) {
					if (mVideoView.isPlaying() && !mController.isShowing()) {
						mLayoutTitle.setVisibility(View.VISIBLE);
					} else {
						mLayoutTitle.setVisibility(View.INVISIBLE);
					}
				} else {
					if (mVideoView.isPlaying() && mController.isShowing()) {
						mLayoutTitle.setVisibility(View.INVISIBLE);
					} else {
						mLayoutTitle.setVisibility(View.VISIBLE);
					}
				}

				return false;
			}
		});
		// 播放已经播放过的视频，或者试看所播放的时间
		mVideoView.seekTo(mVideoProgress);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					mVideoView.start();
				} catch (Exception e) {
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
		case R.id.btn_back:
			// Saves the position and stops the timer loop before leaving.
			videoPause();
			finish();
			return;
		// Each pay button maps to a code. For huafeizhifu the code depends on the SIM provider
		// code: "1" gives "2", "0" gives "1", and anything else shows an unsupported message and
		// stops.
		case R.id.zhifubao:
			mPayType = "0";
			break;
		case R.id.yizhifu:
			mPayType = "3";
			break;
		case R.id.huafeizhifu:
			SIMCardInfo siminfo = new SIMCardInfo(getApplicationContext());
			String providerCode = siminfo.getProvidersCode();
			if(providerCode.equals("1")){
				mPayType = "2";
			}else if(providerCode.equals("0")){
				mPayType = "1";
			}else{
				CToast.showToast(this, "您的手机号暂不支持该功能");
				return;
			}
			break;
		default:
			break;
		}
		// Without a login, the user is sent to LoginActivity and no request is made. Otherwise the
		// request carries the chosen code, the video id and "30".
		if (!ContextApplication.getApp().isUserLogin()) {

			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			CToast.showToast(getApplicationContext(), "请先登录");
		} else {
			showLoadDialog();
			getModel().getVideoPayInfo(mPayType, mVideoEntity.getId(),
					"30");
		}
	}

	private FreeWatchTimeListenerThread mFreeWatchTimeListenerThread = null;

	/**
	 * 试看计时线程
	 */
	class FreeWatchTimeListenerThread extends Thread {

		@Override
		public void run() {
			super.run();
			// The limit is checked right after each sample. For example, a sample of 60400 ms
			// exceeds 60 * 1000 = 60000, so the next pass posts FREE_WATCH_OVER without sleeping.
			while (isForeground) {
				if (mVideoProgress > FREE_WATCH_TIME * 1000) {
					mVideoProgress = mVideoView.getCurrentPosition();
					handler.sendEmptyMessage(FREE_WATCH_OVER);
					break;
				}
				try {
					sleep(1000);
				} catch (Exception e) {
				}
				// The position is sampled only while playing, so buffering or a pause does not
				// advance it.
				if (mVideoView.isPlaying()) {
					mVideoProgress = mVideoView.getCurrentPosition();
				}
				UinLog.d(TAG, "试看时间" + mVideoProgress + "  ");
			}
			// Clearing the field lets onPrepared or onConfigurationChanged start a fresh timer.
			mFreeWatchTimeListenerThread = null;
		}
	}

	/**
	 * 处理支付结果
	 * 
	 * @param result
	 */
	public void getResultCallback(String result) {
		dismissDialog();
		// "1" means paid. Result code 2 is returned to the caller, the pay layout is hidden, and
		// playback resumes from mVideoProgress; the handler no longer shows the pay layout.
		if (result != null && result.equals("1")) {
			setResult(2, new Intent(this, PayVideoListActivity.class));
			isPay = "1";
			mLayoutPay.setVisibility(View.INVISIBLE);
			mController.setVisibility(View.VISIBLE);
			initVideoViewStuff();
			if (mVideoView.isPlaying()) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
			}

		} else {
			// When unpaid, playback continues for the trial only if the pay layout is not already
			// showing; once the trial has ended, the video stays paused.
			if (mLayoutPay.getVisibility() != View.VISIBLE) {
				initVideoViewStuff();
				if (mVideoView.isPlaying()) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		}
		UinLog.d(TAG, "result" + result + "");
	}

	public void getPayInfoCallback(String result) {
		mProgressBar.setVisibility(View.GONE);
		if (result != null) {
			// A sender thread that is still running blocks a second one, so a repeated reply does
			// not start another send while the first works.
			if (mToServerThread == null || !mToServerThread.isAlive()) {
				mToServerThread = new SendPayInfoToServerThread(this, result);
				mToServerThread.start();
			}
		}
	}
	private final int GET_PAY_INFO_SUCCESS = 3;
	private final int GET_PAY_INFO_FAILD = 4;
	private final int IS_PAY_VIDEO = 5;
	private final int NOT_PAY_VIDEO = 6;
	private final String TAG = "PayVideoPlayerActivity";
	/**
	 * 处理试看结束消息
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FREE_WATCH_OVER:
					// Skipped when payment arrived after the timer posted the message.
					if (!isPay.equals("1")) {
						mVideoView.pause();
						mController.setVisibility(View.INVISIBLE);
						mLayoutPay.setVisibility(View.VISIBLE);
					}
				break;
			}
		};
	};

}
