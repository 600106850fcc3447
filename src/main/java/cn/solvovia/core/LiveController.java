package cn.solvovia.core;

import cn.df.cameralive.ICameraLive;
import cn.df.cameralive.entity.Context;
import cn.df.cameralive.server.LiveServerController;

import java.util.Timer;

/**
 * 直播的共享状态; StartLiveCallback 及其定时任务经由它访问采集、编码和服务器
 */
class LiveController {
	interface OnStreamingListener {
		void onStreaming();
	}

	Context environment;
	MediaCapturer streamer;
	StreamCaptureController monitor;
	LiveServerController liveServer;
	ICameraLive.OnStatListener statListener;
	OnStreamingListener streamListener;
	Timer liveInfoTimer;
	Timer statTimer;
}
