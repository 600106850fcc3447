/*
 * Java side of the streaming engine's native code. Both libraries load in this order when the
 * class is first used, before any native method can run, and every new instance calls the native
 * init. getCpuUsage samples overall CPU load from /proc/stat.
 */
package cn.solvovia.core;

import java.io.IOException;
import java.io.RandomAccessFile;

public class NativeEngine {
	static {
		System.loadLibrary("cameralive-engine");
		System.loadLibrary("cameralive-engine-jni");
	}

	public NativeEngine() {
        init();
    }

    private static void placeholder() { }

    private static float getCpuUsage() {
        float cpuUsage = 0f;
        try {
            // Splitting the aggregate cpu line on single spaces leaves an empty token after cpu.
            // Indexes 2 to 8 are therefore user, nice, system, idle, iowait, irq and softirq; idle
            // is kept apart and the rest are summed as busy time.
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String strs[] = reader.readLine().split(" ");

            long idle1 = Long.parseLong(strs[5]);
            long cpu1 = Long.parseLong(strs[2])
                    + Long.parseLong(strs[3]) + Long.parseLong(strs[4])
                    + Long.parseLong(strs[6]) + Long.parseLong(strs[7])
                    + Long.parseLong(strs[8]);
            try {
                Thread.sleep(360);
            } catch (Exception e) {
            }
            reader.seek(0);
            String load = reader.readLine();
            reader.close();
            strs = load.split(" ");

            long idle2 = Long.parseLong(strs[5]);
            long cpu2 = Long.parseLong(strs[2])
                    + Long.parseLong(strs[3]) + Long.parseLong(strs[4])
                    + Long.parseLong(strs[6]) + Long.parseLong(strs[7])
                    + Long.parseLong(strs[8]);
            // The busy share of all ticks over the 360 ms gap, truncated: 30 busy and 70 idle
            // ticks give 30.
            cpuUsage = (int) (100L * (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1)));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return cpuUsage;
    }

    public native int init();
    public native int start(String url);
    public native int push_audio(byte[] data);
    public native int push_video(byte[] data);
    public native int end();
    public native int reset_thumbnail();
    public native int get_audio_data_length();
    public native int get_video_data_length();
    public native int open(int width, int height);
    public native void reset_buffer();
    public native int isStreaming();
    public native int hasStarted();

}
