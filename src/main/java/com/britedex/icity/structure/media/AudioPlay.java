/*
 * Wraps one shared MediaPlayer behind a singleton that plays a single audio Uri and forwards
 * player events to one IAudioPlayListener. play() stores the Uri, then prepares and starts the
 * player on an AsyncTask and reports success or failure to the listener on the UI thread. Once
 * registerReceiver() is called, music-service style broadcasts drive the same play() and pause()
 * methods and reuse the last Uri. The listener gates pause() and stop(), and stop() swaps in a
 * fresh player, so callers should fetch the player through getMediaPlayer() rather than keep a
 * reference.
 */
package com.britedex.icity.structure.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;

import com.britedex.unicorn.log.UinLog;

import java.io.IOException;

public class AudioPlay {

    private static final String TAG = "AudioPlay";
    /**
     * The action strings below are both added to the intent filter and compared against incoming
     * broadcast actions, while the CMD strings are matched against the "command" extra instead.
     */
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    public static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";
    public static final String PAUSE_ACTION = "com.android.music.musicservicecommand.pause";
    public static final String NEXT_ACTION = "com.android.music.musicservicecommand.next";
    public static final String PREVIOUS_ACTION = "com.android.music.musicservicecommand.previous";


    // Intent actions and commands handled by mReceiver.  For testing, you can use "adb shell am"
    // to send these intents.  For example, to simulate a Play button:
    //
    //   adb shell am broadcast -a com.android.music.musicservicecommand
    //       --es command play




    public final static String CMDNAME = "command";
    public final static String CMDPAUSE = "pause";
    public final static String CMDPLAY = "play";

    public final static String CMDSTOP = "stop";
    public final static String CMDTOGGLEPAUSE = "togglepause";
    public final static String CMDPREVIOUS = "previous";
    public final static String CMDNEXT = "next";

    public final static String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
    public final static String META_CHANGED = "com.android.music.metachanged";
    public final static String QUEUE_CHANGED = "com.android.music.queuechanged";

    /**
     * Last Uri passed to play(); the receiver replays it for play and toggle commands, and does
     * nothing for them while it is null.
     */
    private Uri mUri;

    private static AudioPlay mInstance;

    private IAudioPlayListener mAudioPlayListener;

    private MediaPlayer mMediaPlayer;

    private static Context mContext;

    private AudioPlay(Context context) {
        this.mContext = context;
        mMediaPlayer = new MediaPlayer();
        setListener();
    }

    /**
     * Each wrapper reads mAudioPlayListener when the event fires, so a listener set after
     * construction still gets events; this is a separate method so stop() can attach the same
     * wrappers to its replacement player.
     */
    private void setListener() {
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mAudioPlayListener != null) {
                    mAudioPlayListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // With no listener, returning false tells MediaPlayer the error was not handled,
                // so it goes on to call the completion listener.
                if (mAudioPlayListener == null) {
                    return false;
                }
                return mAudioPlayListener.onError(mp, what, extra);
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mAudioPlayListener != null) {
                    mAudioPlayListener.onPrepared(mp);
                }
            }
        });
    }

    public static AudioPlay getInstance(Context context) {
        // Double-checked creation: only the first call builds the instance, and the context passed
        // on any later call is ignored.
        if (mInstance == null) {
            synchronized (AudioPlay.class) {
                if (mInstance == null) {
                    mInstance = new AudioPlay(context);
                }
            }
        }
        return mInstance;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String cmd = intent.getStringExtra(CMDNAME);

            // Either a command extra or a matching action selects each branch, and next and
            // previous are only logged. Broadcasts that match no branch, such as the three change
            // notifications without a command extra, are ignored.
            if (CMDNEXT.equals(cmd) || NEXT_ACTION.equals(action)) {
                UinLog.i(TAG, "next music");
            }
            else if (CMDPREVIOUS.equals(cmd) || PREVIOUS_ACTION.equals(action)) {
                UinLog.i(TAG, "prev music");
            } else if (CMDTOGGLEPAUSE.equals(cmd) || TOGGLEPAUSE_ACTION.equals(action)) {
                if (mMediaPlayer.isPlaying()) {
                    UinLog.i(TAG, "pause music");
                    pause();
                } else if (mUri != null) {
                    UinLog.i(TAG, "play music");
                    play(mUri);
                }
            } else if (CMDPAUSE.equals(cmd)|| PAUSE_ACTION.equals(action)) {
                UinLog.i(TAG, "pause music");
                pause();
            } else if (CMDPLAY.equals(cmd) && mUri != null) {
                play(mUri);
            } else if (CMDSTOP.equals(cmd)) {
                // A stop command pauses rather than calling stop(), so the player keeps its data
                // source.
                pause();
            }
        }
    };

    public void unregisterReceiver() {
        // Exceptions are swallowed, including the one Android throws for a receiver that is not
        // registered, so this can be called more than once.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    public void registerReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(PLAYSTATE_CHANGED);
        iFilter.addAction(META_CHANGED);
        iFilter.addAction(QUEUE_CHANGED);
        iFilter.addAction(SERVICECMD);
        iFilter.addAction(TOGGLEPAUSE_ACTION);
        iFilter.addAction(PAUSE_ACTION);
        iFilter.addAction(NEXT_ACTION);
        iFilter.addAction(PREVIOUS_ACTION);
        mContext.registerReceiver(mReceiver,iFilter);
    }

    public void play(Uri uri) {
        // Each call starts a new task, and the Uri is saved first so broadcast commands can replay
        // it even if preparing fails.
        mUri = uri;
        AudioPlayTask task = new AudioPlayTask();

        task.execute(uri);
    }

    public void pause() {
        if (mMediaPlayer != null) {
            // The player is paused only when a listener is set, and the listener hears onPause
            // before the player actually pauses.
            if (mAudioPlayListener != null) {
                mAudioPlayListener.onPause();
                mMediaPlayer.pause();
            }
        }
    }

    /**
     * As with pause(), nothing happens without a listener; the released player is replaced by a
     * new one for later play() calls.
     */
    public void stop() {
        if (mMediaPlayer != null) {

            if (mAudioPlayListener != null) {
                mAudioPlayListener.onStop();
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
                setListener();
            }
        }
    }

    /**
     * Returns the current player, which stop() replaces with a new object.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setAudioPlayListener(IAudioPlayListener audioPlayListener) {
        mAudioPlayListener = audioPlayListener;
    }

    class AudioPlayTask extends AsyncTask<Uri, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Uri... params) {
            boolean isError = false;
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                try {
                    assert mMediaPlayer != null;
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mContext, params[0]);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                } catch (IOException e) {
                    isError = true;
                }
            }
            return isError;
        }

        @Override
        protected void onPostExecute(Boolean isError) {
            super.onPostExecute(isError);
            if (mAudioPlayListener != null) {
                if (isError) {
                    mAudioPlayListener.onPrepareError();
                } else {
                    mAudioPlayListener.onPlaying();
                }
            }
        }
    }
}
