/*
 * Shows a single place on a Baidu map. initView reads the position, title, name and address from
 * the intent extras, drops a marker and centres on it. The activity lifecycle forwards pause,
 * resume and destroy to the map view. The location button starts a fix that moves the map to the
 * device's position once.
 */
package com.britedex.icity.sdk.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.britedex.icity.core.BaseActivity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;

/**
 * 地图位置展示页面
 */
public class MapActivity extends BaseActivity {

	@UinInjectView(id=R.id.map)
	private MapView mMapView = null;
	
	@UinInjectView(id=com.britedex.ui.R.id.title)
	private TextView mTitle;
	
	@UinInjectView(id=R.id.name)
	private TextView mName;
	
	@UinInjectView(id=R.id.address)
	private TextView mAddress;
	
	
	/**
	 * Fallback coordinates, used when the extras carry no POSITION parcel.
	 */
	private MapPosition mMapPosition = new MapPosition(30.664288, 104.072522);
	
	//百度地图操作对象
	private BaiduMap mBaidumap = null;
	
	//传递参数
	public static final String POSITION = "position";
	/**
	 * TITLE, NAME and ADDRESS, together with POSITION, are the intent extra keys that initView
	 * reads.
	 */
	public static final String TITLE = "title";
	public static final String NAME = "name";
	
	public static final String ADDRESS = "address";
	
	
	
	
	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		// mBaidumap is set only here, so initView and location rely on onDataFinish having run
		// first.
		mBaidumap = mMapView.getMap();
		mMapView.showZoomControls(false);//设置无缩放按钮
		initView();//初始化
	}

	private void initView() {
		// Without extras, nothing is drawn or filled in and the map keeps its default view; with
		// extras but no POSITION, the fallback point is marked.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			//清除所有的标记点
			mBaidumap.clear();
			//获取位置实体
			MapPosition mapPosition = bundle.getParcelable(POSITION);
			if(null == mapPosition){
				mapPosition = mMapPosition;
			}
			LatLng latlng = new LatLng(mapPosition .getLatitude(), mapPosition .getLongitude());
			//将图标添加到地图上
			mBaidumap.addOverlay(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_position)));
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latlng);
			//移动到该点
			mBaidumap.setMapStatus(update);
			//显示名称地址
			mTitle.setText(bundle.getString(TITLE));
			mName.setText(bundle.getString(NAME));
			mAddress.setText(bundle.getString(ADDRESS));
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	
	@Override
	protected void onPause() {
		//在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// The map view resumes ahead of the base class, the mirror of onPause, which pauses it
		// before super.
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		//退出时销毁定位
		MapUtils.stopLocation(mBaidumap);
		//在Activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_map;
	}
	/**
	 * 跳转到路线页面
	 * @param v
	 */
	
	public void showPath(View v){
		Intent intent = new Intent(this, MapPathActivity.class);
		// The route screen receives the address text as displayed, under "target_position", not
		// coordinates.
		intent.putExtra("target_position", mAddress.getText().toString());
		startActivity(intent);
	}
	
	/**
	 * 定位当前位置并移动地图
	 * @param v
	 */
	@SuppressLint("HandlerLeak") 
	public void location(View v){
		// The Handler is created on the UI thread, so the map update runs there. It stops location
		// on its first message, so only one fix moves the map, and msg.obj is cast to BDLocation,
		// the type CusLocationListener places there.
		MapUtils.startLocation(this, mBaidumap, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//取消定位
				MapUtils.stopLocation();
				//地图定位到此处
				MapHelper.animateMapStatus(mBaidumap, (BDLocation) msg.obj);
			}
		});
	}

}
