// Stand-in for the maker's framework class com.britedex.unicorn.thread.inf.ICallback.
package com.britedex.unicorn.thread.inf;

/**
 * 任务完成回调
 */
public interface ICallback {

    void onFinish(Object result);

    /**
     * 空实现
     */
    class SimpleCallback implements ICallback {
        @Override
        public void onFinish(Object result) {
        }
    }
}
