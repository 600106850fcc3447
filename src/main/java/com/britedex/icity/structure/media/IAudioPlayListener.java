/*
 * Callbacks through which AudioPlay reports playback results and forwards MediaPlayer prepared,
 * completion and error events.
 */
package com.britedex.icity.structure.media;

import android.media.MediaPlayer;

public interface IAudioPlayListener {

    public void onPrepareError();

    public void onPrepared(MediaPlayer mp);

    public void onPlaying();

    public void onPause();

    public void onStop();

    public void onCompletion(MediaPlayer mp);

    public boolean onError(MediaPlayer mp, int what, int extra);
}
