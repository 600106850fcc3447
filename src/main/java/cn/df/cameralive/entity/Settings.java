/*
 * Holds application-wide defaults: the engine command template, default addresses, the share-text
 * template, cfg_ feature switches and storage paths. Every field is public and initialised inline,
 * so a new Settings starts with these defaults until a caller changes them.
 */
package cn.df.cameralive.entity;

/**
 * Application设置的实体
 *
 */
public class Settings {

    /**
     * Empty string by default rather than null.
     */
    public String license_code = "";
    /** 默认的编码引擎参数 */
    public String default_native_engine_parameters =
            "{report} " +
            "-f rawvideo {r} {s} {pix_fmt} -i buffer:video -f s16le {ar} {ac} -i buffer:audio " +
            "{veffect} {aeffect} " +
            "-map 0 -map 1 {g} {keyint_min} -threads 8 -profile baseline -level 20 -preset veryfast -rc-lookahead 3 -vcodec libx264 {bv} -pix_fmt yuv420p " +
            "-acodec libfaac {ba} " +
            "{pic_file} " +
            "-f flv ";
    /** 默认直播的地址 */
    public String default_live_address = null;
    /**
     * 默认的分享文本
     * 其中{url}表示将被替换为实际的地址
     */
    public String default_share_text_template = "邀请您观看视频直播 {url}";

    /** 视频编码服务器地址 */
    public String live_server_address = null;
    /**
     * The cfg_ Boolean switches in this group are boxed. All of them default to false except
     * cfg_auto_live_address, which defaults to true.
     */
    public Boolean cfg_enabled_out_thumbnail = false;
    public Boolean cfg_auto_live_address = true;
    public Boolean cfg_enabled_veffect = false;
    public Boolean cfg_enabled_save_video_to_local = false;
    public Boolean cfg_force_login = false;
    public Boolean cfg_enabled_watermark = false;
    public Boolean cfg_enabled_sms_sharing = false;

    /** 本地视频存储的文件夹 */
    public String cfg_local_storage_folder = null;


    /** 本地缓存的文件夹 */
    public String cfg_local_cache_folder = null;
    /** 音效和水印储存的目录 */
    public String cfg_effect_root_path = null;
    /** 缓存的时长(秒) */
    public int cfg_buffer_size_sec = 2;
    /** 是否丢帧以减少延迟 */
    public boolean cfg_drop_video_frame_to_reduce_delay = true;
    /** 本地视频存储文件的路径 */
    public String cfg_video_save_to_local_path = null;

}
