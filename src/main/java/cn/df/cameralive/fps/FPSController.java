/*
 * Outputs camera frames at a fixed rate by dropping surplus frames or repeating the last one.
 * offerFrame keeps at most one pending frame. A single-threaded scheduled executor runs onTick
 * every frameIntervalNs, and each tick passes the pending frame to the FrameCallback. About once a
 * second, onTick checks drift against the wall clock and reschedules when needed. setFps must be
 * called before start, and stop resets fps, so setFps is needed again before a restart.
 */
package cn.df.cameralive.fps;

import android.util.Log;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 帧率的控制, 跳帧或者补帧, 以固定帧率输出视频帧
 */
public class FPSController {

    /**
     * A return value of 0 means the frame was accepted; any other value counts as an output drop.
     */
    public interface FrameCallback {
        public int consumeFrame(byte[] frame);
    }

    /**
     * The buffer-remaining fields and engineHasDown are not written by this class.
     */
    public class FPSControllerStatInfo {
        public long fpc = 0; // frames output since the last fetch
        public double avgFps = 0; // average fps
        public long totalOutFrames = 0;
        public long totalDropCameraFrames = 0;
        public long totalDuplicateFrames = 0;
        public long totalOutVideoDropFrames = 0;
        public long totalOutAudioDropFrames = 0;
        public long bufferRemainingAudioDataLength = 0;
        public long bufferRemainingVideoDataLength = 0;
        public int bufferRemainingRate = 0;
        public boolean engineHasDown = false;
    }

    ScheduledFuture<?> scheduledTask;

    /**
     * It has one worker thread, so ticks from an old task and from a rescheduled task never run at
     * the same time.
     */
    ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    long fps = 0; // the target fps
    long frameIntervalNs = 0; // the interval between two frames
    long tickCount = 0;

    long lastTickNs = 0;
    long driftNs = 0;

    private FrameCallback frameCallback; // the frame consumer, can be null
    private byte[] pendingFrame;  // the frame waiting for output
    private FPSControllerStatInfo statInfo = new FPSControllerStatInfo();

    private Runnable tickTask;

    private long framesSinceReport = 0; // the frames output since the last fetch

    private long startTimeMs = 0; // the start timestamp(in ms) of this FPSController

    private boolean running = false;
    private boolean readyForFrame = true; // ready for a new frame

    /**
     * Returns the live object rather than a copy, so later ticks keep changing its counters.
     * Example for avgFps: 300 frames over 10000 ms gives 30.0. Before the first output,
     * startTimeMs is 0, so the divisor is the whole epoch time in seconds and the result is near
     * 0.
     */
    public final FPSControllerStatInfo fetchStatInfo() {
        statInfo.fpc = framesSinceReport;
        framesSinceReport = 0;
        statInfo.avgFps = statInfo.totalOutFrames / ((System.currentTimeMillis() - startTimeMs) / 1000.0);
        return statInfo;
    }

    private void onTick() {
        tickCount++;
        // With fps 25, each tick is 40 ms apart, so this branch runs on every 25th tick, about
        // once a second.
        if (tickCount >= fps) {
            tickCount = 0;

            // once per second: output a frame and check the clock drift
            long tickTimeNs = System.nanoTime();
            outputFrame();

            if (lastTickNs == 0) {
                // On the first check, the previous check is treated as exactly one second earlier,
                // so drift starts at 0.
                lastTickNs = tickTimeNs-1000000000;
            }
            // Adds the gap between checks minus one second. For example, a gap of 1.05 s adds 50
            // ms.
            driftNs += tickTimeNs-(lastTickNs+1000000000);
            lastTickNs = tickTimeNs;

            // The tolerance is one frame interval. With an interval of 40 ms and drift of 90 ms,
            // the loop outputs 3 extra frames and leaves drift at -30 ms. The task is then
            // rescheduled to start after 30 ms. Negative drift outputs no extra frames and only
            // delays the restart.
            if (driftNs > frameIntervalNs || driftNs < -frameIntervalNs) {
                // Clock skew, need to re-sync the clock
                while (driftNs > 0) {
                    outputFrame(); // catch up
                    driftNs-=frameIntervalNs;
                }
                Log.v("videocapture", Long.toString(driftNs));
                scheduledTask.cancel(false);
                // align to next second
                scheduledTask = executor.scheduleAtFixedRate(new Runnable() {
                    public final void run() {
                        onTick();
                    }
                }, -driftNs, frameIntervalNs, TimeUnit.NANOSECONDS);
                driftNs = 0;
            }
        } else { // ready for next video frame
            outputFrame();
        }
    }

    final void outputFrame() {
        // Nothing is output until a callback is set and a first frame has been offered.
        if (frameCallback == null || pendingFrame == null) return;

        // The start time is set at the first delivered frame, so avgFps is measured from that
        // frame.
        if (startTimeMs == 0) {
            startTimeMs = System.currentTimeMillis();
        }
        if (frameCallback.consumeFrame(pendingFrame) == 0) {
            statInfo.totalOutFrames++;
            framesSinceReport++;
            // If readyForFrame is still true, no new frame arrived since the last output, so the
            // same array is sent again.
            if (readyForFrame) {
                // no new frame since the last output
                statInfo.totalDuplicateFrames++;
            }
        } else {
            statInfo.totalOutVideoDropFrames++;
        }
        // Reopens the slot even when the callback rejected the frame.
        readyForFrame = true;
    }

    public final int start() {
        // Returns 0 when setFps has not been called.
        if (frameIntervalNs <= 0) {
            return 0;
        }
        // Clears any old frame so it is not sent after a restart.
        pendingFrame = null;
        running = true;
        scheduledTask = executor.scheduleAtFixedRate(new Runnable() {
            public final void run() {
                onTick();
            }
        }, 0, frameIntervalNs, TimeUnit.NANOSECONDS);
        return 1;
    }

    public final int stop() {
        if (!running) {
            return 0;
        }
        // With cancel(false), a tick that is already running finishes. The executor is kept so a
        // later start can reuse it.
        scheduledTask.cancel(false);
        fps = 0;
        frameIntervalNs = 0;
        tickCount = 0;
        lastTickNs = 0;
        driftNs = 0;
        scheduledTask = null;
        // Holders of the old stats object keep their counters; new counts go to a fresh object.
        statInfo = new FPSControllerStatInfo();
        framesSinceReport = 0;
        startTimeMs = 0;
        running = false;
        readyForFrame = true;
        return 1;
    }

    /**
     * Stores the caller's array itself, so changes made to it before output show up in the output.
     * Returns 0 when stopped, on null, or when the earlier frame has not been output yet; only
     * that last case is counted as a camera drop.
     */
    public final int offerFrame(byte[] frame) {
        if (!running || frame == null) return 0;
        if (readyForFrame) {
            readyForFrame = false;
            pendingFrame = frame;
            return 1;
        }
        else {  // drop frame
            statInfo.totalDropCameraFrames++;
            return 0;
        }
    }

    public final void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    public final int setFps(int _fps) {
        if (_fps <= 0) {
            return 0;
        }
        long oldIntervalNs = frameIntervalNs;
        fps = _fps;
        // Integer division; for example, 30 fps gives 33,333,333 ns.
        frameIntervalNs = 1000000000 / fps;
        // The task is restarted only when running and the interval actually changed.
        if (running && oldIntervalNs != frameIntervalNs) {
            // 重启任务
            scheduledTask.cancel(false);
            scheduledTask = executor.scheduleAtFixedRate(new Runnable() {
                public final void run() {
                    onTick();
                }
            }, 0, frameIntervalNs, TimeUnit.NANOSECONDS);
        }
        return 1;
    }
}
