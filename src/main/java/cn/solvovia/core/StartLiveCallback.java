/*
 * Handles the live server's reply to a start request. It rejects a code that fails the local
 * checksum and reports expiry from the remote flag. When the server is enabled but returned no
 * data, it reports a start error. Otherwise it reports Started, starts the streamer asynchronously
 * and polls with StreamCheckTask once per second.
 */
package cn.solvovia.core;

import android.util.Log;

import cn.df.cameralive.ICameraLive;
import cn.df.cameralive.entity.CaptureInfo;
import cn.df.cameralive.server.LiveServerController;

import java.util.Timer;

final class StartLiveCallback implements LiveServerController.Callback {
	private final ICameraLive.OnStartLiveListener callback;
	private final Boolean enabledLiveServer;
	private final CaptureInfo.LiveMode liveMode;
	LiveController owner;

	StartLiveCallback(LiveController ref, ICameraLive.OnStartLiveListener callback, Boolean enabledLiveServer, CaptureInfo.LiveMode liveMode) {
		owner = ref;
		this.callback = callback;
		this.enabledLiveServer = enabledLiveServer;
		this.liveMode = liveMode;
	}

	@Override
	public final void execute(Object data) {
		if (!LicenseManager.isLicenseValid(owner.environment.setting.license_code)) {
			Log.d("CameraLive", "授权码不正确");
			callback.onStarted(ICameraLive.OnStartLiveListener.OnStartLiveStat.LicenseNotValid);
		} else {
			// The remote check runs on a worker thread. The isLicenseExpired read below therefore
			// sees the value stored by an earlier finished check, which is false if none has
			// finished in this process.
			new LicenseManager()
					.verifyRemote(owner.environment.setting.license_code, true, null);

			if (LicenseManager.isLicenseExpired()) {
				Log.d("CameraLive", "授权码无效");
				callback.onStarted(ICameraLive.OnStartLiveListener.OnStartLiveStat.LicenseExpired);
			} else {
				if (data == null && enabledLiveServer) {
					callback.onStarted(ICameraLive.OnStartLiveListener.OnStartLiveStat.ErrorOnStart);
				} else {
					callback.onStarted(ICameraLive.OnStartLiveListener.OnStartLiveStat.Started);

					owner.streamer.startAsync();
					new Timer().schedule(new StreamCheckTask(StartLiveCallback.this, callback, enabledLiveServer, liveMode), 1000, 1000);
				}
			}
		}
	}
}
