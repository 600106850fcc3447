/*
 * Base sink whose hooks all return -1; subclasses override the hooks, and callers reach them
 * through the final filter and handle wrappers.
 */
package cn.solvovia.core;

public class AudioDataSink {
    protected int init(CaptureContext cxt) { return -1; }
    protected int stop() { return -1; }
    protected int filterData(byte[] data) { return -1; }
    protected int handleData(byte[] data) { return -1; }

    public final int filter(byte[] data) { return filterData(data); }
    public final int handle(byte[] data) { return handleData(data); }
}
