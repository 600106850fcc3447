/*
 * Bundles the SharedPreferences config and the Settings object into one holder, so both can be
 * passed around together.
 */
package cn.df.cameralive.entity;

import android.content.SharedPreferences;

/**
 * 上下文；持有系统的配置对象和设置，
 * 便于在程序范围内传递
 *
 */
public class Context {

    /** 系统配置文件 */
    public SharedPreferences config;

    /** 应用的设置 */
    public Settings setting;

    public Context(SharedPreferences _config,
                   Settings _setting) {
        this.config = _config;
        this.setting = _setting;
    }
}
