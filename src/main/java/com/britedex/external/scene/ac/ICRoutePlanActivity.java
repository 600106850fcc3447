package com.britedex.external.scene.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.britedex.external.scene.entity.Po;
import com.britedex.external.scene.utils.Tools;
import com.britedex.icity.sdk.map.MapPathActivity;
import com.britedex.icity.sdk.map.MapUtils;

/**
 * 线路规划：把 gps 坐标反查成地址，交给应用的路线页 MapPathActivity（从当前位置出发）
 */
public class ICRoutePlanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Po po = Tools.getPo(getIntent().getStringExtra("gps"));
		if (po == null) {
			showPath(null);
			return;
		}
		MapUtils.reverseGeoCode(po.getLat(), po.getLon(), new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				showPath(result.getAddress());
			}
		});
	}

	/** address 为空时由路线页提示输入目的地 */
	private void showPath(String address) {
		Intent intent = new Intent(this, MapPathActivity.class);
		intent.putExtra(MapPathActivity.TARGET_POSITION, address);
		startActivity(intent);
		finish();
	}
}
