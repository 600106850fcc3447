/*
 * Drives one capture session by pairing a camera capturer with an audio capturer over a
 * CaptureContext built from preferences. start creates both and binds the camera to the surface.
 * startAsync begins audio, then video recording, once the Bluetooth SCO step calls back.
 * stopInternal ends both and clears lastFlvPlayback. stop also restarts the camera capturer and
 * releases audio, while pause only detaches the camera.
 */
package cn.solvovia.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.SurfaceView;
import android.widget.ImageView;

import cn.df.cameralive.entity.Context;

/**
 * 音视频总控制器
 * 
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public final class MediaCapturer {
	private Context context = null;
	private CaptureContext captureContext = null;

	public AudioCapturer audioCapturer;
	public CameraCapture capturer;
	private static boolean flag;

	private long startTime;
	private boolean started = false;

	public static class VideoCaptureStatInfo {
		public int fpc;
		public double avgFps;
		public long totalTimeMs;
		public long totalFrames;
		
	}
	private VideoCaptureStatInfo statInfo = new VideoCaptureStatInfo();

	public MediaCapturer(Context context) {
		this.context = context; 
	}
	
	/**
	 * Must run before startAsync, stop and getStatInfo, which use capturer and audioCapturer without
	 * a null check. Reloads preferences and camera sizes on every call.
	 */
	public final void start(SurfaceView videoSurfaceView, ImageView filterView, AudioDataSink audioSink) {
		captureContext =  CaptureContext.getInfo(context);
		
		capturer = new CameraCapture();
		audioCapturer = new AudioCapturer(captureContext, audioSink, videoSurfaceView.getContext());
		capturer.bind(videoSurfaceView, captureContext, audioSink);
		
	}
	public final void stop() {
		stopInternal();
		capturer.restart();
		audioCapturer.release();
	}
	public final void pause() {
		// pause checks capturer for null and stopInternal acts only when started, so pause can run
		// before start.
		stopInternal();
		if (capturer != null)
			capturer.detach();
	}
	public final boolean startAsync() {
		if (started == false) {
			audioCapturer.startBluetoothSco(new Runnable() {
				@Override
				public void run() {
					audioCapturer.start();
					capturer.startRecording();
				}
			});
			// Set before the callback runs, so isStarted reports true, and a second call does
			// nothing, even before recording has begun.
			started = true;
		}
		return true;
	}
	public final void stopInternal() {
		if (started) {
			capturer.stopRecording();
			audioCapturer.stop();

			started = false;
			context.config.edit().putString("lastFlvPlayback", StreamCaptureController.emptyString).commit();
		}
	}

	public final boolean isStarted() {
		return started;
	}

	public final VideoCaptureStatInfo getStatInfo() {
		VideoCaptureStatInfo statInfo = capturer.getStatInfo();
		// Elapsed time since the first recorded frame while started, otherwise 0.
		statInfo.totalTimeMs = started ? (System.currentTimeMillis() - capturer.getFirstRecordTime()) : 0;
		return statInfo;
	}
    private String getLiveId() {
    	return captureContext.live_id;
    }
    private boolean isStatInfoEnabled() {
    	return captureContext.out_stat_info;
    }

}
