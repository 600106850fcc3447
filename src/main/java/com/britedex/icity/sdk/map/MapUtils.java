/*
 * Static helpers around Baidu location and geocoding. One LocationClient is created on the first
 * startLocation call and reused, with one shared listener whose Handler is replaced on each call,
 * so only the latest caller receives fixes. stopLocation halts the client but keeps it, so a later
 * start reuses it with the same options. Each geocode call creates its own GeoCoder, and results
 * arrive through the listener passed in.
 */
package com.britedex.icity.sdk.map;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * 百度地图的工具类
 * 
 * @see Context
 */
public class MapUtils {

	/**
	 * Lives for the whole process and is built from the first caller's application context.
	 */
	private static LocationClient mLocationClient;
	private static CusLocationListener mListener = new CusLocationListener();

	/**
	 * 地址转经纬度
	 * 
	 * @param city
	 *            城市
	 * @param address
	 *            地址
	 * @param geoCodeResultListener
	 *            地址结果的接口
	 */
	public static void geocode(String city, String address,
			OnGetGeoCoderResultListener geoCodeResultListener) {

		// A new GeoCoder is made on every call, and the answer comes back asynchronously to
		// geoCodeResultListener.
		GeoCoder geoCoder = GeoCoder.newInstance();
		GeoCodeOption addressOption = new GeoCodeOption();
		addressOption.city(city).address(address);
		geoCoder.geocode(addressOption);
		geoCoder.setOnGetGeoCodeResultListener(geoCodeResultListener);
	}

	/**
	 * 经纬度的逆转换
	 * 
	 * @param centerLat
	 *            纬度
	 * @param centerLng
	 *            经度
	 * @param geoCodeResultListener
	 *            地址结果的接口
	 */
	public static void reverseGeoCode(double centerLat, double centerLng,
			OnGetGeoCoderResultListener geoCodeResultListener) {

		// 创建的GeoCoder的对象
		GeoCoder geoCoder = GeoCoder.newInstance();
		LatLng ptCenter = new LatLng((float) centerLat, (float) centerLng);

		// 逆地理编辑的option
		ReverseGeoCodeOption reverseOption = new ReverseGeoCodeOption();
		reverseOption.location(ptCenter);
		geoCoder.reverseGeoCode(reverseOption);
		geoCoder.setOnGetGeoCodeResultListener(geoCodeResultListener);
	}

	/**
	 * Turns on the map's my-location layer and then starts location as the overload below does.
	 */
	public static void startLocation(Context context, BaiduMap baiduMap,
			Handler handler) {
		baiduMap.setMyLocationEnabled(true);
		startLocation(context, handler);
	}

	public static void startLocation(Context context, Handler handler) {
		// 初始化参数
		if (mLocationClient == null) {
			// The options are set only on first creation, so later calls cannot change GPS,
			// address or interval settings.
			mLocationClient = new LocationClient(context.getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			// 打开GPS
			option.setOpenGps(true);
			// 坐标系
			option.setCoorType("bd09ll");
			// 需要地址字符串
			option.setIsNeedAddress(true);
			// 高精度模式
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// 扫描间隔时间
			option.setScanSpan(5000);

			mLocationClient.setLocOption(option);
			// 注册一个定位监听
			mLocationClient.registerLocationListener(mListener);
		}

		// Replaces the previous handler, so earlier callers stop getting fixes.
		mListener.setHandler(handler);

		// With a 5000 ms scan span the client keeps delivering fixes until stopLocation is called.
		mLocationClient.start();

	}

	/**
	 * 停止定位
	 * 
	 * @param baiduMap
	 *            the BaiduMap
	 */
	public static void stopLocation(BaiduMap baiduMap) {
		// Stops the shared client and also switches off the map's location layer when a map is
		// given.
		stopLocation();
		// 关闭定位图层
		if (baiduMap != null) {
			baiduMap.setMyLocationEnabled(false);
		}
	}

	/**
	 * 只停止定位
	 */
	public static void stopLocation() {
		// Does nothing when location was never started.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

}
