/*
 * Works out the audio and video encoding parameters for a capture session from shared preferences,
 * the cameras' supported preview sizes and the device's CPU. getInfo first loads the back and
 * front preview sizes into static sorted lists and builds the static quality presets from them,
 * then creates an instance and calls update. update reads the stored settings, overlays the
 * parameters for the chosen quality through updateFromQuality, and resolves audio and video effect
 * files under the configured root. A preset is picked by core count and maximum CPU frequency
 * unless a static OnParameterFromQuality listener returns one. The static lists and presets are
 * shared by all instances and filled only while null.
 */
package cn.solvovia.core;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.util.Pair;

import cn.df.cameralive.entity.CaptureInfo;
import cn.df.cameralive.entity.Context;
import cn.df.cameralive.entity.EncodeInfo;
import cn.df.cameralive.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CaptureContext extends CaptureInfo {
    /**
     * Presets keyed high, medium, medium2 and low, shared by every instance; once built they are
     * only read and cloned.
     */
    private static Map<String, EncodeInfo> qualityPresets = null;
    /**
     * Supplies the preferences (config) and the settings holding the effect root path and default
     * engine parameters and live address.
     */
    protected Context context;

    /**
     * Builds the four presets only while the map is null. Each resolution is the cached size at or
     * just below the limit on its shorter side, for the back list (index 0) and the front list
     * (index 1), so the size lists must be loaded first or those resolutions come back null.
     */
    private static void initQualityPresets() {
        if (qualityPresets == null) {
            qualityPresets = new HashMap<String, EncodeInfo>();

            EncodeInfo encInfo = new EncodeInfo();
            encInfo.video_resolution = getSupportedResolution(320, false, 0);
            encInfo.video_resolution_1 = getSupportedResolution(320, false, 1);
            encInfo.video_fps = 15;
            encInfo.video_bitrate = 360;
            encInfo.audio_volume_enhancement = true;
            encInfo.audio_sample_rate = 32000;
            encInfo.audio_bitrate = 32;
            qualityPresets.put("high", encInfo);

            encInfo = new EncodeInfo();
            encInfo.video_resolution = getSupportedResolution(240, false, 0);
            encInfo.video_resolution_1 = getSupportedResolution(240, false, 1);
            encInfo.video_fps = 13;
            encInfo.video_bitrate = 200;
            encInfo.audio_volume_enhancement = true;
            encInfo.audio_sample_rate = 22050;
            encInfo.audio_bitrate = 22;
            qualityPresets.put("medium", encInfo);

            encInfo = new EncodeInfo();
            encInfo.video_resolution = getSupportedResolution(240, false, 0);
            encInfo.video_resolution_1 = getSupportedResolution(240, false, 1);
            encInfo.video_fps = 13;
            encInfo.video_bitrate = 200;
            encInfo.audio_volume_enhancement = true;
            encInfo.audio_sample_rate = 11025;
            encInfo.audio_bitrate = 22;
            qualityPresets.put("medium2", encInfo);

            encInfo = new EncodeInfo();
            encInfo.video_resolution = getSupportedResolution(160, false, 0);
            encInfo.video_resolution_1 = getSupportedResolution(160, false, 1);
            encInfo.video_fps = 10;
            encInfo.video_bitrate = 160;
            encInfo.audio_volume_enhancement = true;
            encInfo.audio_sample_rate = 11025;
            encInfo.audio_bitrate = 11;
            qualityPresets.put("low", encInfo);
        }
    }

    /**
     * Fills the static back and front preview-size lists, each sorted ascending, then the presets.
     * The front list is only filled inside the back-list check, so once videoResolutions is set
     * neither camera is opened again. A camera that fails to open is logged and its list stays
     * null.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void getCameraResolution(){
        if (videoResolutions == null) {
            //获得背面的视频大小
            Camera camera = null;
            try {
                // Camera.open with an id needs Gingerbread, so older systems open the default
                // camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)

                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);

                else

                    camera = Camera.open();

            } catch (RuntimeException e) {

                e.printStackTrace();

            }

            if (camera != null) {

                Camera.Parameters parameters = camera.getParameters();

                // 获取摄像头支持的PreviewSize列表

                List<Camera.Size> tempsizes = parameters.getSupportedPreviewSizes();

                // Released as soon as the size list is read; only the sizes are kept.
                camera.release();

                camera = null;

                // 采用<width, height>来存放不同的预览效果
                List<Camera.Size> sizes = new ArrayList<Camera.Size>();

                // Copies the sizes into a list owned here before sorting.
                for (int num = 0; num < tempsizes.size(); num++)

                {
                    int width = tempsizes.get(num).width;
                    int height = tempsizes.get(num).height;
                    sizes.add(tempsizes.get(num));
                }

                // Ascending by width, then height: 640x480, 320x240, 640x360 sort to 320x240,
                // 640x360, 640x480. getSupportedResolution relies on this order to stop at the
                // first size that is too big.
                Collections.sort(sizes, new Comparator<Camera.Size>() {
                    public int compare(final Camera.Size a, final Camera.Size b) {
                        int w = a.width - b.width;
                        int h = a.height - b.height;
                        if ( w == 0)
                            return h;
                        return w;
                    }
                    private int compareSizes(Camera.Size a, Camera.Size b) {
                        int w = a.width - b.width;
                        int h = a.height - b.height;
                        if ( w == 0)
                            w = h;
                        return w;
                    }
                });
                videoResolutions = sizes;
            }

            //获得前置的视频大小
            if (videoResolutionsFront == null) {

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)

                        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);

                    else

                        camera = Camera.open();

                } catch (RuntimeException e) {

                    e.printStackTrace();

                }

                if (camera != null) {

                    Camera.Parameters parameters = camera.getParameters();

                    // 获取摄像头支持的PreviewSize列表

                    List<Camera.Size> tempsizes = parameters.getSupportedPreviewSizes();

                    camera.release();

                    // 采用<width, height>来存放不同的预览效果
                    List<Camera.Size> sizes = new ArrayList<Camera.Size>();

                    for (int num = 0; num < tempsizes.size(); num++)

                    {
                        int width = tempsizes.get(num).width;
                        int height = tempsizes.get(num).height;
                        sizes.add(tempsizes.get(num));
                    }

                    Collections.sort(sizes, new Comparator<Camera.Size>() {
                        public int compare(final Camera.Size a, final Camera.Size b) {
                            int w = a.width - b.width;
                            int h = a.height - b.height;
                            if ( w == 0)
                                return h;
                            return w;
                        }
                        private int compareSizes(Camera.Size a, Camera.Size b) {
                            int w = a.width - b.width;
                            int h = a.height - b.height;
                            if ( w == 0)
                                w = h;
                            return w;
                        }
                    });
                    videoResolutionsFront = sizes;
                }
            }
        }

        // Runs after the size lists are loaded so preset resolutions resolve against them; because
        // the map is non-null afterwards, presets built while a list was null keep null
        // resolutions.
        if (qualityPresets == null) {
            qualityPresets = new HashMap<String, EncodeInfo>();

            EncodeInfo encInfo = new EncodeInfo();
            encInfo.video_resolution = getSupportedResolution(320, false, 0);
            encInfo.video_resolution_1 = getSupportedResolution(320, false, 1);
            encInfo.video_fps = 15;
            encInfo.video_bitrate = 360;
            encInfo.audio_volume_enhancement = true;
            encInfo.audio_sample_rate = 32000;
            encInfo.audio_bitrate = 32;
            qualityPresets.put("high", encInfo);

            encInfo = new EncodeInfo();
            encInfo.video_resolution = getSupportedResolution(240, false, 0);
            encInfo.video_resolution_1 = getSupportedResolution(240, false, 1);
            encInfo.video_fps = 13;
            encInfo.video_bitrate = 200;
            encInfo.audio_volume_enhancement = true;
            encInfo.audio_sample_rate = 22050;
            encInfo.audio_bitrate = 22;
            qualityPresets.put("medium", encInfo);

            encInfo = new EncodeInfo();
            encInfo.video_resolution = getSupportedResolution(240, false, 0);
            encInfo.video_resolution_1 = getSupportedResolution(240, false, 1);
            encInfo.video_fps = 13;
            encInfo.video_bitrate = 200;
            encInfo.audio_volume_enhancement = true;
            encInfo.audio_sample_rate = 11025;
            encInfo.audio_bitrate = 22;
            qualityPresets.put("medium2", encInfo);

            encInfo = new EncodeInfo();
            encInfo.video_resolution = getSupportedResolution(160, false, 0);
            encInfo.video_resolution_1 = getSupportedResolution(160, false, 1);
            encInfo.video_fps = 10;
            encInfo.video_bitrate = 160;
            encInfo.audio_volume_enhancement = true;
            encInfo.audio_sample_rate = 11025;
            encInfo.audio_bitrate = 11;
            qualityPresets.put("low", encInfo);
        }
    }

    /**
     * Maps a frame width to a (video bitrate, audio bitrate) pair by tier, and height does not
     * change the result. Width 640 falls in the 500 tier and gives (300, 32); width 176 gives (64,
     * 11).
     */
    public static Pair<Integer, Integer> sBitrateMap(int width, int height) {
        if (width >= 900) {
            return new Pair<Integer, Integer>(500, 32);
        }
        else if (width >= 800) {
            return new Pair<Integer, Integer>(400, 32);
        }
        else if (width >= 500) {
            return new Pair<Integer, Integer>(300, 32);
        }
        else if (width >= 400) {
            return new Pair<Integer, Integer>(200, 32);
        }
        else if (width >= 350) {
            return new Pair<Integer, Integer>(160, 32);
        }
        else if (width >= 200) {
            return new Pair<Integer, Integer>(128, 22);
        }
        else {
            return new Pair<Integer, Integer>(64, 11);
        }
    }


    /**
     * Picks from the back list for index 0, or from the front list otherwise. lower is the last
     * size whose shorter side is at most sWidth, and upper is the first size past it. If none
     * fits, both are the smallest size, and if all fit, both are the largest. Returns null when
     * the list is not loaded; an empty list makes get(0) throw.
     */
    public static EncodeInfo.Size getSupportedResolution(int sWidth, boolean upperOrLower,
                                                         int camera_index) {
        List<Camera.Size> sizes;
        if (camera_index == 0){
            sizes = videoResolutions;
        }
        else{
            sizes = videoResolutionsFront;
        }

        if (sizes != null) {
            EncodeInfo.Size lower = new EncodeInfo.Size(sizes.get(0));
            EncodeInfo.Size upper = lower;
            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size curSize = sizes.get(i);
                int wd = curSize.width, hi = curSize.height;
                int shorterSide = Math.min(curSize.width, curSize.height);
                // With 176x144, 320x240, 640x480 and sWidth 240, sides 144 and 240 fit, so lower
                // ends at 320x240. 480 does not fit, so upper is 640x480 and the walk stops.
                if (shorterSide <= sWidth) {
                    upper = lower = new EncodeInfo.Size(curSize);
                }
                else {
                    upper = new EncodeInfo.Size(curSize);
                    break;
                }
            }
            return upperOrLower ? (upper) : (lower);
        }
        else
            return null;
    }

    /**
     * Like the static overload, but it takes the camera from this instance's camera_index and
     * compares width instead of the shorter side. It also skips sizes narrower than 4:3 in
     * landscape or wider than 3:4 in portrait. The first size seeds lower even if its aspect would
     * be skipped.
     */
    public EncodeInfo.Size getSupportedResolution(int sWidth, boolean upperOrLower) {
        List<Camera.Size> sizes;
        if (camera_index == 0){
            sizes = videoResolutions;
        }
        else{
            sizes = videoResolutionsFront;
        }

        if (sizes != null) {
            EncodeInfo.Size lower = new EncodeInfo.Size(sizes.get(0));
            EncodeInfo.Size upper = lower;
            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size curSize = sizes.get(i);
                float rate = (float) curSize.width / curSize.height;
                // 只考虑横向不窄于4:3或纵向不宽于3:4的尺寸
                if (rate >= 1.3333333333333333 || rate <= 0.75) {
                    if (curSize.width <= sWidth) {
                        upper = lower = new EncodeInfo.Size(curSize);
                    }
                    else {
                        upper = new EncodeInfo.Size(curSize);
                        break;
                    }
                }
            }
            return upperOrLower ? (upper) : (lower);
        }
        else
            return null;
    }

    /**
     * Hook that can replace the default preset choice; returning null falls back to
     * defaultParameterFromQuality.
     */
    public static interface OnParameterFromQuality {
        public EncodeInfo parameterFromQuality(CaptureContext ci, String quality);
    }

    /**
     * Static, so one listener applies to every CaptureContext.
     */
    private static OnParameterFromQuality parameterListener = null;

    public static void setOnParameterFromQuality(OnParameterFromQuality listener) {
        parameterListener = listener;
    }

    /**
     * Picks encoding parameters for a quality name. user and auto set only the two bitrates, from
     * preferences. Other names use a preset chosen by core count and maximum frequency, cloned so
     * callers can change it without touching the shared map. Needs a non-null quality and the
     * presets built by getCameraResolution.
     */
    public static EncodeInfo defaultParameterFromQuality(CaptureContext ci, String quality) {
        EncodeInfo encInfo = null;
        int cpuCoreNumber = Utility.cpuCoreNum();
        int cpuFreq = Utility.cpuMaxFreq();
        boolean isHigh = quality.equalsIgnoreCase("high");
        boolean isMedium = quality.equalsIgnoreCase("medium");
        boolean isUser = quality.equalsIgnoreCase("user");
        boolean isAuto = quality.equalsIgnoreCase("auto");
        if (isUser || isAuto) {
            encInfo = new EncodeInfo();
            // Stored as strings, so a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            encInfo.video_bitrate = Integer.valueOf(ci.context.config.getString("video_bitrate", "200"));
            encInfo.audio_bitrate = Integer.valueOf(ci.context.config.getString("audio_bitrate", "32"));
            if(null != ci.video_resolution) {
                // The table result fills only a bitrate that is still null.
                Pair<Integer, Integer> pair = sBitrateMap(ci.video_resolution.width, ci.video_resolution.height);
                if (encInfo.video_bitrate == null) {
                    encInfo.video_bitrate = pair.first;
                }
                if (encInfo.audio_bitrate == null) {
                    encInfo.audio_bitrate = pair.second;
                }
            }
        } else {
            // Four or more cores use the name directly; an unknown name such as ultra falls back
            // to medium.
            if (cpuCoreNumber >= 4) {
                encInfo = qualityPresets.get(quality);
                if (encInfo == null) {
                    encInfo = qualityPresets.get("medium");
                }
                encInfo = (EncodeInfo) encInfo.clone();
            } else if (cpuCoreNumber >= 2) {
                if (isMedium || isHigh) {
                    if (cpuFreq >= 1200000) {
                        encInfo = (EncodeInfo) qualityPresets.get("medium").clone();
                    } else {
                        encInfo = (EncodeInfo) qualityPresets.get("medium2").clone();
                    }
                } else {
                    encInfo = (EncodeInfo) qualityPresets.get("low").clone();
                }
            } else {
                if (isMedium || isHigh) {
                    if (cpuFreq >= 1400000) {
                        encInfo = (EncodeInfo) qualityPresets.get("medium2").clone();
                    } else {
                        encInfo = (EncodeInfo) qualityPresets.get("low").clone();
                    }
                } else {
                    encInfo = (EncodeInfo) qualityPresets.get("low").clone();
                }
            }

            // The front camera uses the size chosen from the front list.
            if(ci.camera_index == 1){               //front camera
                encInfo.video_resolution = encInfo.video_resolution_1;
            }

        }
        return encInfo;
    }

    public EncodeInfo parameterFromQuality(String quality) {
        if (parameterListener != null) {
            EncodeInfo encInfo = parameterListener.parameterFromQuality(this, quality);
            if (encInfo != null) {
                return encInfo;
            }
        }
        return defaultParameterFromQuality(this, quality);
    }


    /**
     * Returns the first name in root/effect ending in mp3, ignoring case. Returns null when the
     * root is unset, the folder cannot be listed or nothing matches. File.list has no fixed order,
     * so with several mp3 files the one returned is not fixed.
     */
    private String findAudioEffectFile(String effect) {
        if (context.setting.cfg_effect_root_path != null) {
            String[] files = null;
            try {
                // list returns null for a missing folder, and the catch also covers a
                // SecurityException.
                files = (new File(context.setting.cfg_effect_root_path, effect)).list();
            }
            catch (Exception e) {
            }
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    int len = files[i].length();
                    if (files[i].substring(len - 3).equalsIgnoreCase("mp3"))
                        return files[i];
                }
            }
        }
        return null;
    }

    /**
     * Chooses the file whose resolution tag is closest to targetRes. The tag is the third token
     * after splitting on _ and ., so name_x_480.mp4 has tag 480, and names without a numeric third
     * token are skipped. Ties keep the earlier file, and a file 10000 or more away is never
     * picked. With tags 480 and 720 and a target of 640, the distances are 160 and 80, so the 720
     * file is returned.
     */
    private String findVideoEffectFile(String effect, int targetRes) {
        if (context.setting.cfg_effect_root_path != null) {
            String[] files = null;
            try {
                files = (new File(context.setting.cfg_effect_root_path, effect)).list();
            }
            catch (Exception e) {
            }
            if (files != null && files.length > 0) {
                int minDis = 10000;
                String result = null;
                for (int i = 0; i < files.length; i++) {
                    String[] tags = files[i].split("[_\\.]");
                    int res = 0;
                    try {
                        res = Integer.parseInt(tags[2]);
                    }
                    catch (Exception e) {
                        res = 0;
                        continue;
                    }
                    int dis = targetRes - res;
                    if (Math.abs(dis) < minDis) {
                        result = files[i];
                        minDis = Math.abs(dis);
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * getCameraResolution must run first, since update ends in defaultParameterFromQuality, which
     * reads the presets.
     */
    public static CaptureContext getInfo(Context context) {
        getCameraResolution();
        CaptureContext ci = new CaptureContext();
        ci.context = context;
        ci.update();
        return ci;
    }

    /**
     * A null quality means the stored one, with auto swapped for the auto_quality preference
     * (default medium). Only non-null fields are copied, and audio fields are left alone when
     * force_config_audio is set, so the audio values update read from preferences survive.
     */
    public void updateFromQuality(String quality) {
        if (quality == null) {
            quality = this.quality;
            if (this.quality.equalsIgnoreCase("auto")) {
                quality = context.config.getString("auto_quality", "medium");
            }
        }
        EncodeInfo encInfo = parameterFromQuality(quality);
        if (force_config_audio == false) {
            if (encInfo.audio_sample_rate != null) {
                audio_sample_rate = encInfo.audio_sample_rate;
            }
            if (encInfo.audio_channel != null) {
                audio_channel = encInfo.audio_channel;
            }
            if (encInfo.audio_bitrate != null) {
                audio_bitrate = encInfo.audio_bitrate;
            }
            if (encInfo.audio_volume_enhancement != null) {
                audio_volume_enhancement = encInfo.audio_volume_enhancement;
            }
        }
        if (encInfo.video_fps != null) {
            video_fps = encInfo.video_fps;
        }
        // A preset's resolution replaces the video_resolution_N size that update read.
        if (encInfo.video_resolution != null) {
            video_resolution = encInfo.video_resolution;
        }

        if (encInfo.video_bitrate != null) {
            video_bitrate = encInfo.video_bitrate;
        }

    }

    /** 更新参数，只更新设置。
     *
     */
    public void update() {
        // Reads the preferences first, then overlays the quality parameters, then resolves effect
        // files, because the effect lookup uses the final video_resolution.
        SharedPreferences sp = context.config;
        // Stored as a string; a bad value leaves the field as it was.
        try {
            audio_sample_rate = Integer.valueOf(sp.getString("audio_sample_rate", "22050"));
        }
        catch (Exception e) {
        }
        audio_channel = sp.getInt("audio_channel", 2);

        force_config_audio = sp.getBoolean("force_config_audio", false);
        // getInt, getBoolean and getString throw ClassCastException when the key holds another
        // type, and these catches keep the current field value.
        try {
            camera_index = sp.getInt("camera_index", 0);
        }
        catch (Exception e) {
        }
        // The size is stored per camera as WxH: video_resolution_0 = 640x480 gives 640 by 480. An
        // empty or partial entry such as 640x splits into fewer than two parts and keeps the
        // current size.
        String resString = sp.getString("video_resolution_" + camera_index, "");
        String[] defaultResolution = resString.split("x");
        if (defaultResolution.length > 1) {
            video_resolution = new EncodeInfo.Size(Integer.valueOf(defaultResolution[0]), Integer.valueOf(defaultResolution[1]));
        }
        video_fps = Integer.valueOf(sp.getString("video_fps", "15"));
        engine_parameters = sp.getString("engine_parameters", context.setting.default_native_engine_parameters);
        live_address = sp.getString("live_address", context.setting.default_live_address);
        video_rotation = sp.getInt("video_rotation", 1);
        live_id = sp.getString("live_id", "");
        // The new id, "a" plus 0 to 999998, is kept and written to preferences.
        if (live_id.length() == 0) {
            Random rand = new Random(System.currentTimeMillis());
            live_id = "a" + rand.nextInt(999999);
            sp.edit().putString("live_id", live_id).commit();
        }
        try {
            audio_volume_enhancement = sp.getBoolean("audio_volume_enhancement", true);
        }
        catch (Exception e) {
        }

        try {
            live_audio_only = sp.getBoolean("live_audio_only", false);
        }
        catch (Exception e) {
        }

        try {
            // An unknown stored name makes valueOf throw, which falls back to ToServerOnly.
            live_mode = LiveMode.valueOf(sp.getString("live_mode", LiveMode.ToServerOnly.toString()));
        }
        catch (Exception e) {
            live_mode = LiveMode.ToServerOnly;
        }

        try {
            out_report = sp.getBoolean("out_report", false);
        }
        catch (Exception e) {
        }
        try {
            out_stat_info = sp.getBoolean("out_stat_info", false);
        }
        catch (Exception e) {
        }
        try {
            quality = sp.getString("quality", "low");
        }
        catch (Exception e) {
        }
        // A local copy, so auto is resolved through auto_quality without changing the stored
        // quality field.
        String quality = this.quality;
        if (this.quality.equalsIgnoreCase("auto")) {
            quality = context.config.getString("auto_quality", "medium");
        }

        try{
            video_resolution_cut_to_square = sp.getBoolean("video_resolution_cut_to_square", false);
        }catch (Exception e){

        }

        // Runs after all preference reads so preset values override them, and before the effect
        // lookup.
        updateFromQuality(quality);
        if (context.setting.cfg_effect_root_path != null) {
            video_effect = sp.getString("video_effect", "");
            if (video_effect != null && video_effect.length() > 0) {
                // The target is the longer side, for example 640 for both 640x480 and 480x640.
                String effect = new File(context.setting.cfg_effect_root_path, video_effect + "/" + findVideoEffectFile(video_effect, Math.max(video_resolution.width, video_resolution.height))).getPath();
                video_effect_path = effect;
            }
            audio_effect = sp.getString("audio_effect", "");
            if (audio_effect != null && audio_effect.length() > 0) {
                // The audio path is set only when a matching mp3 is found.
                String effect = findAudioEffectFile(audio_effect);
                if (effect != null) {
                    audio_effect_path = new File(context.setting.cfg_effect_root_path, audio_effect + "/" + effect).getPath();
                }
            }
        }
    }

}
