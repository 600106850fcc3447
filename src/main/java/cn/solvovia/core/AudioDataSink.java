package cn.solvovia.core;

public class AudioDataSink {
    protected int init(CaptureContext cxt) { return -1; }
    protected int start3() { return -1; }
    protected int filterData(byte[] D) { return -1; }
    protected int handleData(byte[] data) { return -1; }

    public final int filter(byte[] D) { return filterData(D); }
    public final int handle(byte[] data) { return handleData(data); }
}
