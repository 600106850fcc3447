/*
 * Callback that reports a share's outcome as one of three state codes, plus a data string.
 */
package com.britedex.icity.structure.share;

public interface IShareCallback {

    public static final int STATE_SUCCESS = 1;

    public static final int STATE_FAIL = 2;

    public static final int STATE_CANCEL = 3;

    public void onShareCallback(int state, String data);
}
