/*
 * Once-a-second task that passes the monitor's and the streamer's current stat info to the stat
 * listener, if one is set.
 */
package cn.solvovia.core;

import java.util.TimerTask;

final class StatReportTask extends TimerTask {
	private StreamCheckTask owner;

	StatReportTask(StreamCheckTask ref) {
		super();
		owner = ref;
	}

	@Override
	public final void run() {
		if (owner.outer.owner.statListener != null) {
			owner.outer.owner.statListener.onStat(owner.outer.owner.monitor.getStatInfo(), owner.outer.owner.streamer.getStatInfo());
		}
	}
}
