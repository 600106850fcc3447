package com.icity.activity;

/**
 * 构建配置（aapt 不生成本类）
 */
public final class BuildConfig {
	public static final boolean DEBUG = true;
}
