/*
 * Does nothing for every callback, so a caller can extend it and override only the AudioPlay
 * events it needs.
 */
package com.britedex.icity.structure.media;

import android.media.MediaPlayer;

public class SimpleAudioPlayListener implements IAudioPlayListener{
    @Override
    public void onPrepareError() {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // False leaves the error unhandled, so MediaPlayer then calls the completion listener.
        return false;
    }
}
