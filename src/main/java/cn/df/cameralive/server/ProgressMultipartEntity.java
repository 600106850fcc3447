/*
 * Extends MultipartEntity so that writing the request body reports upload progress. writeTo wraps
 * the target stream in ProgressOutputStream, which forwards each write and then passes the running
 * byte total, not the increment, to the listener. Only the constructor taking a mode and a
 * listener is public. A null listener makes the first write throw NullPointerException.
 */
package cn.df.cameralive.server;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * ProgressMultipartEntity是一个扩展类，这里主要是对上传的文件进行监听
 *
 */

public final class ProgressMultipartEntity extends MultipartEntity {

    /**
     * 用于监听的接口
     *
     */
    public interface ProgressListener {
        /**
         * 当上传文件时
         * @param num 已传输的字节数
         */
        void transferred(long num);
    }

    /**
     * 监听属性
     */
    private final ProgressListener listener;

    /**
     * 构造函数
     */
    private ProgressMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * 扩展构造函数
     */
    public ProgressMultipartEntity(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    /**
     * 构造函数
     */
    private ProgressMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    /**
     * 将数据写入到监听的输出流中
     */
    private void writeToWithProgress(OutputStream outstream) throws IOException {
        // Wraps the stream so that every byte written is counted.
        super.writeTo (new ProgressOutputStream(outstream, listener));
    }

    /**
     * Each call wraps the stream anew, so the count restarts at 0 for every writeTo.
     */
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        writeToWithProgress(outstream);
    }

    /**
     * Works as a FilterOutputStream that counts bytes; bytesWritten holds the running total for
     * this wrapper only.
     */
    public static final class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long bytesWritten;

        public ProgressOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.bytesWritten = 0;
        }

        @Override
        public final void write(byte[] buffer, int offset, int length) throws IOException {
            // Writes the whole block in one call, where FilterOutputStream would otherwise write
            // byte by byte. The count is added only after the write succeeds, so a throwing write
            // is not counted.
            out.write(buffer, offset, length);
            this.bytesWritten += length;
            listener.transferred(this.bytesWritten);
        }

        @Override
        public final void write(int oneByte) throws IOException {
            // Same order for a single byte: write first, then count and report.
            out.write(oneByte);
            this.bytesWritten++;
            listener.transferred(this.bytesWritten);
        }
    }

}
