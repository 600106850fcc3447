/*
 * Hands out ICameraLive sessions, each a new CameraLiveImpl built from the given settings and
 * preferences.
 */
package cn.df.cameralive;

import android.content.SharedPreferences;

import cn.solvovia.core.CameraLiveImpl;
import cn.df.cameralive.entity.Settings;

public class CameraLiveFactory {
    private static String version = "1.0";

    public static ICameraLive creator(Settings setting, SharedPreferences config) {
        return new CameraLiveImpl(setting, config);
    }
}
