package cn.df.cameralive.entity;

import android.hardware.Camera;

/**
 * 编码时相关的参数实体
 *
 */
public class EncodeInfo implements Cloneable {

    /** 需要编码的视频分辨率是否要切割成正方形 */
    public Boolean video_resolution_cut_to_square = null;

    /** 视频的分辨率 */
    public Size video_resolution = null;

    /** 前置摄像头的视频分辨率 */
    public Size video_resolution_1 = null;

    /** 音频的采样率 */
    public Integer audio_sample_rate = null;
    /** 视频的帧率 */
    public Integer video_fps = null;
    /** 视频的码率 */
    public Integer video_bitrate = null;
    /** 音频的码率 */
    public Integer audio_bitrate = null;
    /** 是否开启音量的提升 */
    public Boolean audio_volume_enhancement = null;
    /** 音频的频道 */
    public Integer audio_channel = null;

    /**
     * Both dimensions are boxed and start as null, meaning not set.
     */
    public static class Size {
        public Integer width = null;
        public Integer height = null;

        public Size(Integer _w, Integer _h) {
            this.width = _w; this.height = _h;
        }

        /**
         * Copies the two ints out of the camera size, so later changes to _s do not reach this
         * object.
         */
        public Size(Camera.Size _s) {
            this.width = _s.width; this.height = _s.height;
        }
    }

    /**
     * Object.clone copies the fields one by one, so a clone shares the same Size objects with the
     * original, and changing a shared Size's width or height changes both copies. Because the
     * class implements Cloneable, the catch branch should not be reached; if it were, the method
     * would print the error and return null.
     */
    @Override
    public Object clone() {
        EncodeInfo o = null;
        try {
            o = (EncodeInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }

}
