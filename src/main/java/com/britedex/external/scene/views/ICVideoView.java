/*
 * Drives a VideoView together with a play button, an ad overlay and a loading bar, switching their
 * visibility and enablement as playback starts, becomes visible, fails or stops. startPlay stops
 * any current playback, loads a URL and starts it on a worker thread. onPrepared then begins a 100
 * ms poll that, once the player reports progress, posts to loadingHandler so handleMessage updates
 * the views. On an error the first attempt is retried once with the m3u8 URL set through
 * setVideoUrl, and a later error stops playback and shows a toast.
 */
package com.britedex.external.scene.views;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.VideoView;

import com.icity.activity.R;

import java.util.Timer;
import java.util.TimerTask;

public class ICVideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        Handler.Callback {
    static final String TAG = "ICVideoView";
    private VideoView mVideoView;
    private ImageButton playButton;
    private View adView;
    private View loadingBarView;
    private String m3u8;
    private String video;
    public boolean isPlaying = false;
    /**
     * Counts startPlay calls; onError reads it to choose between one retry and giving up.
     */
    int playCount = 0;
    /**
     * Built with the constructing thread's Looper, so handleMessage runs on that thread and not on
     * the timer thread.
     */
    Handler loadingHandler = new Handler(this);

    public ICVideoView(VideoView videoView, ImageButton playButton,
            View adView, View loadingBarView) {
        mVideoView = videoView;
        this.playButton = playButton;
        this.adView = adView;
        this.loadingBarView = loadingBarView;
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
    }

    /**
     * Call this before playback can fail, because onError passes the stored m3u8 URL to startPlay
     * for the retry.
     */
    public void setVideoUrl(String m3u8, String video) {
        this.m3u8 = m3u8;
        this.video = video;
    }

    public void startPlay(String url) {
        playCount++;
        playButton.setEnabled(false);
        loadingBarView.setVisibility(View.VISIBLE);
        // stopPlay also cancels any running poll timer and shows the ad view again before the new
        // URI is set.
        stopPlay();
        mVideoView.setVideoURI(Uri.parse(url));

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    mVideoView.start();
                } catch (Exception e) {
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

    }

    public void stopPlay() {
        stopTimer();
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        mVideoView.stopPlayback();
                    }
                } catch (Exception e) {
                }
                isPlaying = false;
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
        playButton.setBackgroundResource(R.drawable.ictity_scene_btn_play);
        playButton.setEnabled(true);
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            initClock();
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isPlaying = false;
        playButton.setBackgroundResource(R.drawable.ictity_scene_btn_play);
        playButton.setEnabled(true);
        loadingBarView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
        // Example: the first startPlay sets playCount to 1, so an error retries with m3u8 and
        // raises it to 2; a second error then stops playback and shows the toast.
        if (playCount == 1) {
            startPlay(m3u8);
        } else if (playCount >= 2) {
            stopPlay();
            Toast.makeText(mVideoView.getContext(), "播放出错了请稍后再试!", Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the error as handled, so the VideoView does not show its own error
        // dialog.
        return true;
    }

    private Timer clock;

    // Polls until playback has actually started, then hides the loading views
    private void initClock() {
        if (clock != null) {
            clock.cancel();
        }
        clock = new Timer();
        clock.schedule(new TimerTask() {
            public void run() {
                try {
                    if (mVideoView != null && mVideoView.isPlaying()
                            && mVideoView.getCurrentPosition() > 0) {

                        // Any message triggers the view update, since handleMessage ignores the
                        // what code.
                        loadingHandler.sendEmptyMessage(0);
                        // Cancelling here keeps later ticks from sending the message again for
                        // this prepare.
                        if (clock != null) {
                            clock.cancel();
                        }

                    }
                } catch (Exception e) {
                }
            }
        }, 0, 100);
    }

    private void stopTimer() {
        if (clock != null) {
            clock.cancel();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        adView.setVisibility(View.GONE);
        loadingBarView.setVisibility(View.GONE);
        playButton.setBackgroundResource(R.drawable.ictity_scene_btn_pause);
        playButton.setEnabled(true);
        isPlaying = true;
        return false;
    }

}
