// Stand-in for the Baidu Map SDK's MapView: draws its BaiduMap plainly (markers as dots, my location, centre and zoom) and hands marker taps on.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap mMap = new BaiduMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPaint.setTextSize(12 * mDensity);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** This map draws no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	/** This map draws no scale bar. */
	public void showScaleControl(boolean show) {
	}

	/** The map keeps its state across pause, resume and destroy. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mMap.laidOut();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 240, 226));
		MyLocationData me = mMap.myLocationData;
		if (mMap.myLocationEnabled && me != null) {
			Point p = mMap.toScreenLocation(new LatLng(me.latitude, me.longitude));
			mPaint.setColor(Color.BLUE);
			canvas.drawCircle(p.x, p.y, 7 * mDensity, mPaint);
		}
		mPaint.setColor(Color.RED);
		for (Marker m : mMap.markers) {
			Point p = mMap.toScreenLocation(m.getPosition());
			canvas.drawCircle(p.x, p.y, 6 * mDensity, mPaint);
		}
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(String.format("%.5f, %.5f  z%.1f", mMap.center.latitude, mMap.center.longitude, mMap.zoom), 4 * mDensity, getHeight() - 6 * mDensity, mPaint);
	}

	/**
	 * Only taps reach the map: dragging and pinching move nothing, unlike the SDK's MapView, which
	 * pans and zooms with them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mMap.tap(event.getX(), event.getY(), 16 * mDensity);
		}
		return true;
	}
}
