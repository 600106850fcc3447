/*
 * Polls once per second after a start until the monitor reports streaming or the checks run out.
 * On the first streaming check it sends the first live info and thumbnail when the server is
 * enabled, and copies the thumbnail into the local video folder in the local modes. It then
 * cancels itself, notifies both listeners and replaces the owner's stat and live-info timers. When
 * the checks run out it reports ErrorOnStream.
 */
package cn.solvovia.core;

import cn.df.cameralive.ICameraLive;
import cn.df.cameralive.entity.CaptureInfo;
import cn.df.cameralive.util.Utility;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

final class StreamCheckTask  extends TimerTask {
	final StartLiveCallback outer;
	private final ICameraLive.OnStartLiveListener callback;
	private final Boolean enabledLiveServer;
	private final CaptureInfo.LiveMode liveMode;

	StreamCheckTask(StartLiveCallback ref, ICameraLive.OnStartLiveListener callback, Boolean enabledLiveServer, CaptureInfo.LiveMode liveMode) {
		super();
		outer = ref;
		this.callback = callback;
		this.enabledLiveServer = enabledLiveServer;
		this.liveMode = liveMode;
	}

	/**
	 * Decremented at the end of each run and tested at the start. With the first run at 1 s, the
	 * tenth run leaves 0, and the error is reported on the eleventh run at about 11 s.
	 */
	private int remainingChecks = 10;

	@Override
	public final void run() {
		if (remainingChecks <= 0) {
			callback.onStarted(ICameraLive.OnStartLiveListener.OnStartLiveStat.ErrorOnStream);
			cancel();
		} else {
			if (outer.owner.monitor.isStreaming()) {
				if (enabledLiveServer) {
					outer.owner.liveServer.streamingLive(null);
					outer.owner.liveServer.updateThumbnailImage(null);/* 首次更新封面 */
				}

				/* 复制首幅缩略图到本地视频目录 */
				if (this.liveMode == CaptureInfo.LiveMode.ToLocalOnly || this.liveMode == CaptureInfo.LiveMode.ToServerAndLocal) {
					String liveId = outer.owner.environment.config.getString("live_id", "");
					File srcFile = new File(outer.owner.environment.setting.cfg_local_cache_folder, "/thumbnails/" + liveId + ".jpg");
					String srcPath = srcFile.getPath();
					String destPath = new File(outer.owner.environment.setting.cfg_video_save_to_local_path, "/" + liveId + ".jpg").getPath();

					/* 等待截图 */
					int checkTimes = 5;
					// Waits up to five 200 ms sleeps, about one second, for the thumbnail to
					// appear, then copies whether or not it exists yet.
					while(true) {
						if (checkTimes-- <= 0 || srcFile.exists()) {
							Utility.copyFile(srcPath, destPath);
							break;
						}
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				cancel();

				if(outer.owner.streamListener!=null) {
					outer.owner.streamListener.onStreaming();
				}

				callback.onStarted(ICameraLive.OnStartLiveListener.OnStartLiveStat.Streaming);

				// Old timers are cancelled before new ones are made, so the owner keeps one stat
				// timer and at most one live-info timer.
				if (outer.owner.liveInfoTimer != null) outer.owner.liveInfoTimer.cancel();
				outer.owner.liveInfoTimer = null;
				if (outer.owner.statTimer != null) outer.owner.statTimer.cancel();
				outer.owner.statTimer = null;
				outer.owner.statTimer = new Timer();

				//推流状态反馈
				outer.owner.statTimer.scheduleAtFixedRate(new StatReportTask(StreamCheckTask.this), 0, 1000);

				// Live info goes to the server every 10 s, starting 10 s after streaming is
				// detected.
				if (enabledLiveServer) {
					outer.owner.liveInfoTimer = new Timer();
					//实时更新推流信息到服务器
					outer.owner.liveInfoTimer.scheduleAtFixedRate(new LiveInfoUpdateTask(StreamCheckTask.this), 10000, 10000);
				}
			}
			remainingChecks--;// 每隔次秒检查一次，如果出错，则报告错误
		}
	}
}
