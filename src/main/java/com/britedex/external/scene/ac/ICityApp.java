package com.britedex.external.scene.ac;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.britedex.external.scene.entity.Po;
import com.britedex.external.scene.utils.BaseData;

/**
 * 景区模块的 Application：百度地图初始化，定位结果写入 BaseData.po
 */
public class ICityApp extends Application {

	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
					Po po = new Po();
					po.setLat(location.getLatitude());
					po.setLon(location.getLongitude());
					BaseData.po = po;
				}
			}
		});
	}
}
