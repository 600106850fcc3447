// Stand-in for the maker's framework class com.britedex.unicorn.http.IProgressListener.
package com.britedex.unicorn.http;

/**
 * 上传/下载进度监听；onProgress 在工作线程，onComplete/onFail 在UI线程
 */
public interface IProgressListener {

    /**
     * @param total   总字节数（未知时为 -1）
     * @param current 已完成字节数
     */
    void onProgress(long total, long current);

    void onComplete(Object result);

    void onFail(Object error);
}
