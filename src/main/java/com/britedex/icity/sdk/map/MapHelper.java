/*
 * Sets the map's own-location data from a location fix and animates the camera to it, doing
 * nothing when either argument is null.
 */
package com.britedex.icity.sdk.map;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图帮助类
 */
public class MapHelper {
	
	
	/**
	 * 设置定位数据并将地图移动到该位置
	 * @param baiduMap
	 * @param location
	 */
	public static void animateMapStatus(BaiduMap baiduMap, BDLocation location){
		if(location == null || baiduMap == null){
			return;
		}
		// Accuracy comes from the fix's radius and the coordinates from the fix itself, while
		// direction is fixed at 100 rather than read from the device.
		MyLocationData locData = new MyLocationData.Builder()
        .accuracy(location.getRadius())//设置精度值
        // 此处设置开发者获取到的方向信息，顺时针0-360
        .direction(100).latitude(location.getLatitude())
        .longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(locData);
		LatLng latLng = new LatLng(location.getLatitude(),
		    location.getLongitude());
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
		if(update != null){
			baiduMap.animateMapStatus(update);
		}
	}
}
