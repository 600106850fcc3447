/*
 * Holds the parameters for one live capture session as public mutable fields, adding stream
 * address, live mode, camera index, effects, thumbnail and buffer sizes to the encoding settings
 * inherited from EncodeInfo. The two static lists of Camera.Size belong to the class rather than
 * to an instance, so an assignment to either is seen by every reader. Defaults: audio-only off,
 * camera index 0, quality "low", NV21 frames, rotation -1 (parameter disabled) and buffer sizes 0.
 * The clone inherited from EncodeInfo is shallow, so a copy shares these String and enum
 * references with the original.
 */
package cn.df.cameralive.entity;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;

import java.util.List;

/**
 * 视频直播相关的参数实体
 *
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class CaptureInfo extends EncodeInfo {

    /**
     * 全局变量，用于共享摄像头支持的分辨率列表
     */
    public static List<Camera.Size> videoResolutions = null;
    /**
     * Kept separately from videoResolutions, and likewise null until something assigns it.
     */
    public static List<Camera.Size> videoResolutionsFront = null;

    /** 流地址 */
    public String live_address;
    /**
     * No default, so it stays null until set.
     */
    public String live_id;
    /**
     * 模式
     */
    public LiveMode live_mode;
    /** 仅直播语音 */
    public Boolean live_audio_only = false;
    /** 摄像头的索引 */
    public int camera_index = 0;
    /** 是否输出调试日志 */
    public Boolean out_report = false;
    /** 是否输出统计信息 */
    public Boolean out_stat_info = false;
    /** 视频质量，默认为low */
    public String quality = "low";
    /**
     * 强制配置录音参数，默认为false
     * */
    public Boolean force_config_audio = false;
    /** 视频角度参数; 如果为-1,则不开启该参数 */
    public int video_rotation = -1;
    /** 引擎参数 */
    public String engine_parameters;
    /** 视频缩略图的路径 */
    public String thumbnail_path;
    /**  是否要输出的缩略图 */
    public Boolean out_thumbnail = false;
    /** 回调的视频帧的格式 */
    public int video_format = ImageFormat.NV21;
    /** 视频帧的缓冲区要多大 */
    public int video_buffer_size = 0;
    /** 音频的缓冲区要多大 */
    public int audio_buffer_size = 0;
    /** 音效 */
    public String audio_effect;
    /** 视频特效 */
    public String video_effect;
    /**
     * 视频特效文件的地址
     */
    public String video_effect_path;
    /**
     * 音效文件的地址
     */
    public String audio_effect_path;

    /** 直播的三种模式; 服务器,本地,两者的结合 */
    public enum LiveMode{
        /**
         * Selects where the stream goes: the server only, local storage only, or both.
         */
        ToServerOnly, ToLocalOnly, ToServerAndLocal;
    }

}
