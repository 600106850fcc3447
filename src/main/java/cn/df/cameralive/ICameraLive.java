/*
 * Contract for a camera live-streaming session. create binds the preview surface, the filter view
 * and the video-quality seek bar. startLive reports start and stream outcomes, including license
 * failures, to an OnStartLiveListener, and an OnStatListener receives frame-rate controller stats
 * paired with capture stats.
 */
package cn.df.cameralive;

import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.solvovia.core.MediaCapturer;
import cn.df.cameralive.entity.Context;
import cn.df.cameralive.fps.FPSController;
import cn.df.cameralive.server.LiveServerController;

public interface ICameraLive {

    public interface OnStatListener {
        void onStat(FPSController.FPSControllerStatInfo fpsStat, MediaCapturer.VideoCaptureStatInfo statInfo);
    }

    public interface OnStartLiveListener {
        enum OnStartLiveStat {
            Started, Streaming, ErrorOnStart, ErrorOnStream, LicenseNotValid, LicenseExpired
        }
        void onStarted(OnStartLiveStat result);
    }

    void cameraSwap();
    void cameraFlashOn(Boolean open);
    boolean cameraIsFlashSupported();
    Context getContext();
    LiveServerController getLiveServerController();
    boolean getIsStarted();
    void close();
    void reset();
    void startLive(OnStartLiveListener listener);
    void stopLive();
    void setOnStatListener(OnStatListener statListener);
    void create(SurfaceView cameraView, ImageView filterView, SeekBar videoQualitySeekBar);

}
