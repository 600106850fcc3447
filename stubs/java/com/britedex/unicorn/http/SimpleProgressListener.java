// Stand-in for the maker's framework class com.britedex.unicorn.http.SimpleProgressListener.
package com.britedex.unicorn.http;

/**
 * 空实现，按需覆盖
 */
public class SimpleProgressListener implements IProgressListener {

    @Override
    public void onProgress(long total, long current) {
    }

    @Override
    public void onComplete(Object result) {
    }

    @Override
    public void onFail(Object error) {
    }
}
