/*
 * Feeds captured video frames and audio chunks into a native streaming engine whose encoding
 * command is built from the capture settings. Video arrives through filterData and passes through
 * FPSController, whose callback calls pushVideo; the first frame consumed after init starts
 * openTask on a new thread, which opens the engine buffers, builds the ffmpeg-style command and
 * starts the engine. Audio goes straight from handleData to the engine. The fields state,
 * engineState, frameCount and isStreaming are shared by these paths and by the open thread, and
 * decide which data is pushed. Calls are expected in the order init, then data, then stop; stop
 * returns the controller to idle so init can run again.
 */
package cn.solvovia.core;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;

import cn.df.cameralive.fps.FPSController;

import java.io.File;

@TargetApi(Build.VERSION_CODES.FROYO)
public final class StreamCaptureController extends AudioDataSink {

    public static String emptyString = "";
    /**
     * Opened on the open thread with the buffer sizes it accepts, given the built command by
     * start, and ended in stop.
     */
    private NativeEngine engine = new NativeEngine();

    // 状态控制
    private int state = 2;
    /**
     * Open progress of engine: 0 not yet opened, 2 opening, 1 opened, -1 failed; init resets it to
     * 0 so the next consumed video frame starts openTask.
     */
    private int engineState = 0;
    /**
     * Set when push_audio returns 2 while streaming, cleared just before engine.start, and
     * reported by getStatInfo.
     */
    private boolean engineDown = false;

    /**
     * Becomes true in filterData once the engine has started and the drop window is past; until
     * then pushVideo reports 0 whatever the engine returned.
     */
    private Boolean isStreaming = false;

    // 抛弃帧 控制
    private int frameCount = 0;
    /**
     * Frames 1 to dropStart are pushed, frames dropStart+1 to dropStart+dropSpan-1 are skipped,
     * and later frames are pushed again. pushVideo replaces these defaults with fps and 2*fps
     * before opening, so at 15 fps frames 16 to 44 are skipped.
     */
    private int dropStart = 1;
    private int dropSpan = 2;
    /**
     * Counts push_audio results of 1 while streaming; reset by init and stop.
     */
    private int audioDropFrames = 0;

    private CaptureContext captureContext = new CaptureContext();

    /**
     * Copied from settings in init; when false, the drop window skips no video or audio.
     */
    private boolean dropFramesToReduceDelay = true;

    private FPSController fpsController = new FPSController();

    boolean isStreaming() {
        return isStreaming;
    }

    /**
     * Takes the pacing stats from fpsController and adds the audio drop count, the engine-down
     * flag and the bytes still waiting in the native buffers.
     */
    public FPSController.FPSControllerStatInfo getStatInfo() {
        FPSController.FPSControllerStatInfo statInfo = fpsController.fetchStatInfo();
        statInfo.totalOutAudioDropFrames = audioDropFrames;
        statInfo.engineHasDown = engineDown;
        statInfo.bufferRemainingAudioDataLength = engine.get_audio_data_length();
        statInfo.bufferRemainingVideoDataLength = engine.get_video_data_length();
        // Percentage of the configured buffer sizes still filled, computed in long arithmetic. For
        // example, 100 audio plus 300 video bytes over sizes 400 plus 600 gives 40. The divisor is
        // the configured sizes, not the possibly smaller ones passed to open.
        statInfo.bufferRemainingRate = (int) (100L * (statInfo.bufferRemainingAudioDataLength + statInfo.bufferRemainingVideoDataLength) / (captureContext.audio_buffer_size + captureContext.video_buffer_size));
        return statInfo;
    }

    /**
     * Runs once per session on its own thread, started by pushVideo, and moves state to 1 on
     * success or -1 on failure.
     */
    private Runnable openTask = new Runnable() {
        public void run() {
        	int ret = 0;
        	
            engineState = 2;
            float zoomOutRate = 1.0f;
            long openStartMs = System.currentTimeMillis();
            // shrink the requested buffers until the native engine can open them
            while (zoomOutRate > 0.1) {
                // Sizes tried are 100%, 80%, 60%, 40% and 20% of the configured ones; after the
                // fifth failure the rate falls to about zero, so there are at most five attempts.
                ret = engine.open((int) (captureContext.video_buffer_size * zoomOutRate), (int) (captureContext.audio_buffer_size * zoomOutRate));
                if (ret == 0) break;
                zoomOutRate -= 0.2;
            }

            // After a total failure the logged rate is near zero, not the last rate tried.
            Log.d("NativeEngineDR", "NativeEngine.open buffer reduce = " + zoomOutRate);
            // State -1 blocks every later push, since pushVideo and handleData push only in state
            // 1.
            if (ret != 0) {
                state = -1;
                engineState = -1;
            } else {
                engineState = 1;
                Log.d("NativeEngineDR", "open:" + (System.currentTimeMillis() - openStartMs) + "ms");
                // The command is built and the engine started before state becomes 1, so no data
                // is pushed to an engine that has not started.
                buildCommand();
                state = 1;
            }
        }

        // Starts from engine_parameters as a template, picks the output target by live_mode, fills
        // each {placeholder} from captureContext and settings, adds video and audio filter graphs,
        // and then starts the engine.
        private int buildCommand() {
            String cmd;

            // Complete template for audio-only sessions: it reads only the audio buffer, drops
            // video with -vn and sends flv straight to the live address.
            String cmd_audioLive = "ffmpeg {report} -f s16le {ar} -ac 2 -i buffer:audio {volume} -acodec libfaac -b:a 48k -vn -f flv {rtmp2flv}" + captureContext.live_address + captureContext.live_id;

            cmd = "ffmpeg " + captureContext.engine_parameters + " ";
            switch (captureContext.live_mode){
                case ToServerOnly:
                    cmd = cmd + captureContext.live_address + captureContext.live_id;
                    break;
                case ToLocalOnly:
                    File videoFile;
                    //noinspection ResultOfMethodCallIgnored
                    new File(captureContext.context.setting.cfg_video_save_to_local_path).mkdirs();
                    videoFile = new File(captureContext.context.setting.cfg_video_save_to_local_path, captureContext.live_id + ".mp4");
                    cmd = cmd + videoFile.getPath();
                    // For a local MP4 the template's flv format flag becomes -y, so ffmpeg
                    // overwrites an existing file with the same live id.
                    cmd = cmd.replace("-f flv ", "-y ");
                    break;
                case ToServerAndLocal:
                    new File(captureContext.context.setting.cfg_video_save_to_local_path).mkdirs();
                    cmd = cmd + captureContext.live_address + captureContext.live_id;
                    cmd = cmd + " -rtmp2flv " + new File(captureContext.context.setting.cfg_video_save_to_local_path, captureContext.live_id + ".mp4").getPath();
                    break;
            }

            // Audio-only replaces everything built above, including the live_mode target;
            // directories already created stay in place.
            if (captureContext.live_audio_only) {
                cmd = cmd_audioLive;
            }

            cmd = cmd.replace("{ar}", "-ar " + Integer.toString(captureContext.audio_sample_rate));

            cmd = cmd.replace("{ac}", "-ac " + Integer.toString(captureContext.audio_channel));

            cmd = cmd.replace("{r}", "-r " + Integer.toString(captureContext.video_fps));

            cmd = cmd.replace("{g}", "-g " + Integer.toString(captureContext.video_fps));
            // GOP length equals the fps and the minimum key interval is half of it with integer
            // division, so 15 fps gives -g 15 -keyint_min 7.
            cmd = cmd.replace("{keyint_min}", "-keyint_min " + Integer.toString(captureContext.video_fps / 2));

            cmd = cmd.replace("{s}", "-s " + captureContext.video_resolution.width + "x" + captureContext.video_resolution.height);
            int width = captureContext.video_resolution.width;
            int height = captureContext.video_resolution.height;

            cmd = cmd.replace("{bv}", "-b:v " + captureContext.video_bitrate + "k");

            cmd = cmd.replace("{ba}", "-b:a " + captureContext.audio_bitrate + "k");

            cmd = cmd.replace("{report}", captureContext.out_report ? "-report" : "");
            cmd = cmd.replace("{volume}", !captureContext.audio_volume_enhancement ? "" : "-af volume=2");
            // Formats other than the five listed are written as the literal unknown.
            cmd = cmd.replace("{pix_fmt}", "-pix_fmt " + (
                    captureContext.video_format == ImageFormat.NV16 ? "nv16" :
                            (captureContext.video_format == ImageFormat.NV21 ? "nv21" :
                                    (
                                            captureContext.video_format == PixelFormat.RGB_565 ? "RGB_565" :
                                                    (
                                                            captureContext.video_format == ImageFormat.YV12 ? "yv12" :
                                                                    (
                                                                            captureContext.video_format == ImageFormat.YUY2 ? "yuy2" :
                                                                                    "unknown"))))));

            if (captureContext.context.setting.cfg_enabled_out_thumbnail) {
                String outJpegFilePath = captureContext.context.setting.cfg_local_cache_folder + "/thumbnails/" + captureContext.live_id + ".jpg";
                cmd = cmd.replace("{pic_file}", "-pic_file " + outJpegFilePath);
            } else {
                cmd = cmd.replace("{pic_file}", "");
            }

            // Always removed; in the audio-only template this puts the address directly after -f
            // flv.
            cmd = cmd.replace("{rtmp2flv}", "");

            int videoRotation = captureContext.video_rotation;

            // Overlay branch: the effect image becomes input 2, is scaled to the frame size, and
            // is laid over the cropped and rotated video, whose result is mapped as [vout].
            if (captureContext.video_effect != null && captureContext.video_effect.length() > 0) {
                String veffectCmd = "-f image2 -i {veffectpath} -filter_complex [2]scale={s}$^[wm];[0]{crop}{transpose}$^[wm]$^overlay=0:0$^[vout]";
                String transpose1 = "transpose=" + (videoRotation) + "$^[wm2];[wm2]";
                String transpose2 = "transpose=" + (videoRotation+1) + "$^[wm2];[wm2]";
                if (captureContext.video_resolution_cut_to_square) {
                    int rs = Math.min(height, width);
                    veffectCmd = veffectCmd.replace("{crop}", "crop=" + rs + ":" + rs + ":{cropLeft}:0[wm3];[wm3]");
                    // For 640x480 the square crop is crop=480:480:160:0 on camera 1 and
                    // crop=480:480:0:0 on other cameras.
                    veffectCmd = veffectCmd.replace("{cropLeft}", Integer.toString(captureContext.camera_index == 1 ? Math.abs(width-height) : 0));
                } else {
                    veffectCmd = veffectCmd.replace("{crop}", "");
                    veffectCmd = veffectCmd.replace("{overlayLeft}", Integer.toString(0));
                }
                veffectCmd = veffectCmd.replace("{veffectpath}", captureContext.video_effect_path);
                // The overlay is scaled to the square side, to height:width when a rotation is
                // set, or otherwise to width:height.
                veffectCmd = veffectCmd.replace("{s}", captureContext.video_resolution_cut_to_square ? (Math.min(height, width) + ":" + Math.min(height, width)) : (videoRotation != -1) ? (height + ":" + width) : (width + ":" + height));
                // Camera 0 uses transpose=videoRotation and other cameras use videoRotation+1; in
                // this branch that happens only when the rotation is 1.
                if (captureContext.camera_index == 0) {
                    veffectCmd = veffectCmd.replace("{transpose}", (videoRotation == 1) ? transpose1 : "");
                } else {
                    veffectCmd = veffectCmd.replace("{transpose}", (videoRotation == 1) ? transpose2 : "");
                }
                cmd = cmd.replace("-map 0", "-map [vout]").replace("{veffect}", veffectCmd);
            } else if (!captureContext.context.setting.cfg_enabled_watermark) {
                String veffectCmd = "";
                if (videoRotation != -1) {
                    if (captureContext.camera_index == 0) {
                        veffectCmd += "transpose=" + Integer.toString(videoRotation);
                    } else {
                        veffectCmd += "transpose=" + Integer.toString(videoRotation+1);
                    }
                }
                if (captureContext.video_resolution_cut_to_square) {
                    if(videoRotation != -1){
                        veffectCmd += ",";
                    }
                    int rs = Math.min(height, width);
                    veffectCmd += "crop=" + rs + ":" + rs + ":{cropLeft}:" + 0;
                    veffectCmd = veffectCmd.replace("{cropLeft}", Integer.toString(captureContext.camera_index == 1 ? Math.abs(width-height) : 0));
                }
                cmd = cmd.replace("{veffect}", veffectCmd.length() > 0 ? "-vf " + veffectCmd : "");
            } else {
                String veffectCmd = "-f image2 -loop 1 -r 5 -i {veffectpath} -filter_complex [2]scale={s}$^[wm];{transpose}$^[wm]$^overlay=main_w-overlay_w:main_h-overlay_h$^[out]";
                String transpose1 = "[0]transpose=" + (videoRotation) + "$^[wm2];[wm2]";
                String transpose2 = "[0]transpose=" + (videoRotation+1) + "$^[wm2];[wm2]";

                veffectCmd = veffectCmd.replace("{veffectpath}", captureContext.context.setting.cfg_local_storage_folder + "/watermark.png");

                // The watermark is a square of 20% of the longer side, so 640x480 gives 128:128.
                int rs = (int) Math.floor(Math.max(width, height) * 0.2);
                veffectCmd = veffectCmd.replace("{s}", (videoRotation != -1) ? (rs + ":" + rs) : (rs + ":" + rs));
                if (captureContext.camera_index == 0) {
                    veffectCmd = veffectCmd.replace("{transpose}", (videoRotation == 1) ? transpose1 : "[0]");
                } else {
                    veffectCmd = veffectCmd.replace("{transpose}", (videoRotation == 1) ? transpose2 : "[0]");
                }
                cmd = cmd.replace("{transpose}", "");
                cmd = cmd.replace("-map 0", "-map [out]").replace("{veffect}", veffectCmd);
            }

            // Runs only when both the effect name and its path are non-empty.
            if (captureContext.audio_effect != null && captureContext.audio_effect.length() > 0 && captureContext.audio_effect_path != null && captureContext.audio_effect_path.length() > 0) {
                // The effect file's input index is 3 when an image input is already in the command
                // and 2 otherwise; the live audio on input 1 is doubled, and amix keeps the length
                // of that first input.
                String aeffectCmd = "-i " + captureContext.audio_effect_path + " -filter_complex [1:a]volume=2[a1];[a1][" + (cmd.contains("-f image2") ? 3 : 2) + ":a]amix=inputs=2:duration=first:dropout_transition=3[aout]";
                // The standalone volume filter is removed, since the doubling now happens inside
                // the mix graph.
                cmd = cmd.replace("-af volume=2", "");
                cmd = cmd.replace("-map 1", "-map [aout]").replace("{aeffect}", aeffectCmd);
            } else {
                cmd = cmd.replace("{aeffect}", "");
            }

            // The thumbnail and engine-down flag are reset before start, so stats of a new session
            // do not carry over the previous one.
            engine.reset_thumbnail();
            engineDown = false;
            engine.start(cmd);

            return 0;
        }
    };

    /**
     * Called by fpsController for each consumed frame. It returns the engine result only while
     * streaming, 0 otherwise, and -1 when a frame is skipped or the push is skipped.
     */
    private int pushVideo(byte[] data) {
        int r = -1;
        if(state == 0 && engineState == 0){
            // The drop window is sized from the fps just before the engine opens: one second is
            // pushed, then the next two seconds are largely skipped.
            dropStart = captureContext.video_fps;
            dropSpan = captureContext.video_fps << 1;
            engineState = 2;
            new Thread(openTask).start();
        }

        if(state == 1 && !captureContext.live_audio_only) {
            frameCount++;
            if(!dropFramesToReduceDelay || frameCount <= dropStart || frameCount >= dropStart + dropSpan) {
                r = engine.push_video(data);
            }
        } else {
            r = 0;
        }
        if(!isStreaming){
            r = 0;
        }

        return r;
    }

    @Override
    protected final int init(final CaptureContext captureContext) {
        // Only accepted from the idle state 2. A second init without stop returns -1.
        if (state != 2) return -1;
        state = 0;
        engineState = 0;
        this.captureContext = captureContext;
        dropFramesToReduceDelay = captureContext.context.setting.cfg_drop_video_frame_to_reduce_delay;
        frameCount = 0;
        audioDropFrames = 0;
        isStreaming = false;

        // This callback is the only link from pacing to the engine, and the first frame it
        // delivers after init triggers the open.
        fpsController.setFrameCallback(new FPSController.FrameCallback() {
            @Override
            public int consumeFrame(byte[] data) {
                return pushVideo(data);
            }
        });

        fpsController.setFps(captureContext.video_fps);
        fpsController.start();
        return 1;
    }

    @Override
    protected final int stop() {
        // Stops any session begun by init, opened or not. This returns the controller to idle
        // state 2, and stops pacing before ending the engine.
        if (state == 2) return 0;
        state = 2;
        audioDropFrames = 0;
        isStreaming = false;
        fpsController.stop();
        return engine.end();
    }

    @Override
    protected final int filterData(byte[] data) {
        if(data == null) return 0;

        int r = fpsController.offerFrame(data);
        // Returns 2 once the engine has started and the drop window has passed (frame 46 onward at
        // 15 fps; audio-only counts no frames, so at once). This also marks the session as streaming.
        if (r > 0 && engine.hasStarted() > 0 && (!dropFramesToReduceDelay || captureContext.live_audio_only || (frameCount > dropStart + dropSpan))) {
            isStreaming = true;
            return 2;
        }
        return r;
    }

    @Override
    protected final int handleData(byte[] data) {
        if(data == null) return 0;
        // Audio uses the same window, keyed on the video frame count; in audio-only mode
        // frameCount stays 0, so every chunk is pushed.
        if(state == 1 && (!dropFramesToReduceDelay || frameCount <= dropStart || frameCount >= dropStart + dropSpan)) {
            int r = engine.push_audio(data);
            // A push_audio result of 1 counts as a dropped chunk and 2 marks the engine down, but
            // only once streaming has begun.
            if(r == 1 && isStreaming) {
                audioDropFrames++;
            } else if(r == 2 && isStreaming) {
                engineDown = true;
                Log.d("NativeDR", "r:" + r + ";isStreaming:" + isStreaming);
            }
        }
        // Returns -1 whether or not the chunk was pushed.
        return -1;
    }
}
