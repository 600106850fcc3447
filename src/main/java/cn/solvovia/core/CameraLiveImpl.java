package cn.solvovia.core;

import android.content.SharedPreferences;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.df.cameralive.ICameraLive;
import cn.df.cameralive.entity.CaptureInfo;
import cn.df.cameralive.entity.Context;
import cn.df.cameralive.entity.Settings;
import cn.df.cameralive.server.LiveServerController;

public class CameraLiveImpl extends LiveController implements ICameraLive {

	public CameraLiveImpl(Settings setting, SharedPreferences config) {
		environment = new Context(config, setting);
		liveServer = new LiveServerController(environment);
		liveServer.Init();
		monitor = new StreamCaptureController();
		streamer = new MediaCapturer(environment);
	}

	@Override
	public void create(SurfaceView cameraView, ImageView filterView, SeekBar videoQualitySeekBar) {
		streamer.start(cameraView, filterView, monitor);
		streamer.capturer.bindZoomBar(videoQualitySeekBar);
	}

	/** 前后摄像头切换 */
	@Override
	public void cameraSwap() {
		int index = environment.config.getInt("camera_index", 0);
		environment.config.edit().putInt("camera_index", index == 0 ? 1 : 0).commit();
		streamer.capturer.restart();
	}

	@Override
	public void cameraFlashOn(Boolean open) {
		streamer.capturer.setTorch(open);
	}

	@Override
	public boolean cameraIsFlashSupported() {
		return streamer.capturer.hasTorch();
	}

	@Override
	public Context getContext() {
		return environment;
	}

	@Override
	public LiveServerController getLiveServerController() {
		return liveServer;
	}

	@Override
	public boolean getIsStarted() {
		return streamer.isStarted();
	}

	/** 先登录直播服务器(本地模式除外), 授权检查通过后开始采集 */
	@Override
	public void startLive(OnStartLiveListener listener) {
		CaptureContext ci = CaptureContext.getInfo(environment);
		String address = environment.setting.live_server_address;
		boolean enabledLiveServer = address != null && address.length() > 0
				&& ci.live_mode != CaptureInfo.LiveMode.ToLocalOnly;
		StartLiveCallback cb = new StartLiveCallback(this, listener, enabledLiveServer, ci.live_mode);
		if (enabledLiveServer)
			liveServer.startLive(ci, cb);
		else
			cb.execute(null);
	}

	/** 停止直播, 保留预览 */
	@Override
	public void stopLive() {
		endLive();
		streamer.stop();
	}

	/** 停止直播并释放摄像头 */
	@Override
	public void close() {
		endLive();
		streamer.pause();
	}

	/** 按当前配置重新初始化摄像头 */
	@Override
	public void reset() {
		streamer.capturer.restart();
	}

	@Override
	public void setOnStatListener(OnStatListener statListener) {
		this.statListener = statListener;
	}

	private void endLive() {
		if (liveInfoTimer != null) liveInfoTimer.cancel();
		liveInfoTimer = null;
		if (statTimer != null) statTimer.cancel();
		statTimer = null;
		liveServer.endLive(null);
	}
}
