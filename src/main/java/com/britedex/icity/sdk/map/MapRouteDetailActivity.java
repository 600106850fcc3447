/*
 * Shows one route picked on the path screen by drawing it on a Baidu map and listing its steps.
 * onDataFinish reads the mode from the Intent and the route from the application object, where
 * MapPathActivity stored them. setMap then uses the mode to choose an overlay, and initListView
 * fills the title and the step list. The lifecycle overrides pass resume, pause and destroy on to
 * the MapView.
 */
package com.britedex.icity.sdk.map;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.sdk.map.adapter.RouteDetailAdapter;
import com.britedex.icity.sdk.map.overly.CusDrivingRouteOverlay;
import com.britedex.icity.sdk.map.overly.CusTransitRouteOverlay;
import com.britedex.icity.sdk.map.overly.CusWalkingRouteOverlay;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;

import java.util.List;

/**
 * 交通路线详情界面
 * 
 * @see OverlayManager
 * @see RouteLine
 */
public class MapRouteDetailActivity extends BaseActivity {
	@UinInjectView(id = R.id.map_view)
	private MapView mMapView;
	// 百度地图的控制类
	private BaiduMap mBaiduMap;
	// 百度路线的base类
	private RouteLine mRouteLine;
	// 路线类型：1 驾车，2 公交，3 步行
	private int mType;
	@UinInjectView(id = android.R.id.text1)
	private TextView mRouteTitle;
	@UinInjectView(id = android.R.id.list)
	private ListView mListView;
	private List<String> mData;

	@Override
	public int getContentView() {
		return R.layout.activity_map_route_detail;
	}

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		// mBaiduMap has to be set before setMapSetting, which reads its UI settings.
		mBaiduMap = mMapView.getMap();
		setMapSetting(mMapView);
		// 获得控制类型
		mType = getIntent().getIntExtra("type", 2);
		// Reads back the route last stored by MapPathActivity.onItemClick.
		mRouteLine = ContextApplication.getApp().getBaiduMapRouteLine();
		setMap(mType, mBaiduMap, mRouteLine);
		// 设置listView
		initListView();

	}

	/**
	 * 相关生命周期
	 */
	@Override
	protected void onResume() {
		// Forwards the lifecycle to the MapView before the base class handles it.
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 重写父类的方法，配合百度地图的生命周期。
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * 重写父类的方法，配合百度地图的生命周期。
	 */
	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 初始化路线listView
	 */
	private void initListView() {
		// Integer division truncates minutes while distance keeps decimals. For example, 1530 s
		// and 12345 m show as "25分钟 | 12.345公里".
		mRouteTitle.setText((mRouteLine.getDuration() / 60) + "分钟" + " | "
				+ (mRouteLine.getDistance() / 1000f) + "公里");
		// 获取所有的路线规划
		mData = RoutePlanHelper.getRouteList(mRouteLine);
		mListView.setAdapter(new RouteDetailAdapter(this, mData));

	}

	/**
	 * 设置地图的显示效果
	 * 
	 * @param mapView
	 *            MapView
	 */
	private void setMapSetting(MapView mapView) {
		if (mapView != null) {
			// 不显示缩放button
			mapView.showZoomControls(false);
			// Each overlay class expects its own route line subclass, so the mode must match the
			// route's actual class or the cast fails.
			BaiduMap baiduMap = mapView.getMap();
			if (baiduMap != null) {
				UiSettings uiSettings = mBaiduMap.getUiSettings();
				// 不允许3D俯视
				uiSettings.setOverlookingGesturesEnabled(false);

			}
		}
	}

	/**
	 * 设置地图
	 * 
	 * @param searchType
	 *            搜索类型
	 * @param baiduMap
	 *            BaiduMap 类
	 * @param routeLine
	 *            RouteLine 类
	 */
	private void setMap(int searchType, BaiduMap baiduMap, RouteLine routeLine) {
		if (baiduMap != null && routeLine != null) {
			OverlayManager overlayManager = null;
			switch (searchType) {
			case 2:
				overlayManager = new CusTransitRouteOverlay(baiduMap);
				CusTransitRouteOverlay transitRouteOverlay = (CusTransitRouteOverlay) overlayManager;
				transitRouteOverlay.setData((TransitRouteLine) routeLine);
				break;
			case 1:
				overlayManager = new CusDrivingRouteOverlay(baiduMap);
				CusDrivingRouteOverlay drivingRouteOverlay = (CusDrivingRouteOverlay) overlayManager;
				drivingRouteOverlay.setData((DrivingRouteLine) routeLine);
				break;
			case 3:
				overlayManager = new CusWalkingRouteOverlay(baiduMap);
				CusWalkingRouteOverlay walkingRouteOverlay = (CusWalkingRouteOverlay) overlayManager;
				walkingRouteOverlay.setData((WalkingRouteLine) routeLine);
				break;
			default:
				break;
			}
			// The overlay manager receives marker clicks, after which the route is drawn and the
			// map zooms to fit it.
			baiduMap.setOnMarkerClickListener(overlayManager);
			overlayManager.addToMap();
			overlayManager.zoomToSpan();
		}
	}

}
