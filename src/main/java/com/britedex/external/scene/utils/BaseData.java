package com.britedex.external.scene.utils;

import com.britedex.external.scene.cache.CacheInfo;
import com.britedex.external.scene.entity.Po;

/**
 * 全局数据
 */
public class BaseData {
	/** 设备号 */
	public static String deviceId;
	/** 服务器地址，以设备号参数结尾；ICHomeActivity 启动时接上设备号 */
	public static String BASE_URL = System.getProperty("scene.base_url",
			"http://scene-server.example/index.php?device_id=");
	/** 当前位置，由 ICityApp 的定位监听更新 */
	public static Po po;
	/** 上传图片是否来自相机 */
	public static boolean isFromCamera;
	public static CacheInfo cacheInfo;
}
