/*
 * Periodic task that sends a streamingLive update to the live server through the owning
 * StreamCheckTask's controller, but only while the monitor reports streaming.
 */
package cn.solvovia.core;

import java.util.TimerTask;

final class LiveInfoUpdateTask extends TimerTask {
	private StreamCheckTask owner;

	LiveInfoUpdateTask(StreamCheckTask ref) {
		super();
		owner = ref;
	}

	@Override
	public final void run() {
		if (owner.outer.owner.monitor.isStreaming()) {
			owner.outer.owner.liveServer.streamingLive(null);
		}
	}
}
